/*
 * Wraps HTTP access and connectivity queries. doGet issues a GET through the Apache HTTP client
 * with fixed timeouts and returns the body as an in-memory stream. isInternetAvailable and
 * getNetworkType read ConnectivityManager state for a Context and fall back to false or "unknown"
 * on any exception.
 */
package com.elmelia.ads.lw;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class LVDONetworkManager {
    /**
     * Both timeouts are in milliseconds: 30 seconds to connect and 30 seconds of socket inactivity
     * while reading.
     */
    private static final int TIMEOUT_CONN = 30000;
    private static final int TIMEOUT_READ = 30000;
    private static String LOG_TAG = "LVDONetworkManager";

    /**
     * Returns the response body whatever its status code, or null when there is no entity. The
     * body is read in full and the client shut down before returning. The caller owns the stream.
     * Timeouts surface as ConnectTimeoutException or SocketTimeoutException.
     */
    public static InputStream doGet(String url) throws ClientProtocolException, IOException,
            ConnectTimeoutException, SocketTimeoutException {
        InputStream str = null;
        HttpGet httpGet = new HttpGet(url);
        HttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, TIMEOUT_CONN);
        HttpConnectionParams.setSoTimeout(httpParameters, TIMEOUT_READ);
        DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
        try {
            HttpResponse response = httpClient.execute(httpGet);
            HttpEntity entity = response.getEntity();
            if (entity != null) {
                // The entity is copied into a byte array so the stream stays readable after the
                // connection manager is shut down in the finally block.
                str = new ByteArrayInputStream(EntityUtils.toByteArray(entity));
            }
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
        return str;
    }

    public static boolean isInternetAvailable(Context activity) {
        try {
            ConnectivityManager conMgr = (ConnectivityManager) activity
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
            // Requires an active network that is connected; an available but unconnected network
            // counts as offline. An exception, such as a missing permission, also gives false.
            if (netInfo != null && netInfo.isConnected()) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    public static String getNetworkType(Context context) {
        String type = "unknown";

        try {
            ConnectivityManager connManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            NetworkInfo mCar = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            // Wi-Fi takes precedence, so when both Wi-Fi and mobile are available the result is
            // "wifi". This checks availability, not an active connection.
            if (mWifi.isAvailable())
            // conn but not sure its enable or not
            {
                type = "wifi";
            } else if (mCar.isAvailable()) {
                type = "carrier";
            } else {
                type = "unknown";
            }
        } catch (Exception e) {
            // Any exception, including a null NetworkInfo on a device without that network type,
            // leaves type as "unknown".
            LVDOAdUtil.log(LOG_TAG, "No permission to access network state");
        }
        return type;
    }
}
