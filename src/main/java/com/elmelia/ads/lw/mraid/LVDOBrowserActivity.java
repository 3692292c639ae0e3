package com.elmelia.ads.lw.mraid;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmelia.ads.lw.LVDOConstants;

/**
 * The in-app browser for ad clicks: a title bar (LVDOConstants.titleTxt in txtColor on bgColor)
 * over a WebView showing the URL passed in the "extra_url" extra. Pages it links to open in the
 * same WebView; Back closes it.
 */
public class LVDOBrowserActivity extends Activity {
    
    static final String EXTRA_URL = "extra_url";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        
        TextView title = new TextView(this);
        title.setText(LVDOConstants.titleTxt);
        title.setTextColor(LVDOConstants.txtColor);
        title.setBackgroundColor(LVDOConstants.bgColor);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        title.setPadding(padding, padding, padding, padding);
        layout.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        layout.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        
        setContentView(layout);
        
        String url = getIntent().getStringExtra(EXTRA_URL);
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
