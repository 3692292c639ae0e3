package com.elmelia.ads.lw;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Use to parse XML.
 */
public class LVDOAdParser {
    
    private static String LOG_TAG = "LVDOAdParser";
    
    /**
     * This method parses ad MRAID or HTML content.
     * 
     * @param xmlString
     *            This is a parameter of type string that contains ad MRAID or HTML content.
     * @return LVDOAdConfig This returns parsed ad config object.
     * @throws XmlPullParserException
     * @throws IOException
     */
    public static LVDOAdConfig parse(String xmlString) throws XmlPullParserException, IOException {
        
        // Keeps the text of the last xhtml and isMraid elements seen. If a tag is absent, adHtml
        // stays null and isMraid stays false.
        LVDOAdConfig adConfig = new LVDOAdConfig();
        
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        // With namespace awareness, getName returns the local name without any prefix.
        factory.setNamespaceAware(true);
        XmlPullParser parser = factory.newPullParser();
        // Holds the most recent start tag's name and is cleared at every end tag. Text that
        // follows a closed child element is ignored until the next start tag.
        String nodeName = null;
        
        xmlString.replace("<![CDATA[", "");
        xmlString.replace("]]>", "");
        parser.setInput(new StringReader(xmlString));
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            
            switch (eventType) {
            
                case XmlPullParser.START_TAG:
                    try {
                        nodeName = parser.getName();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                
                case XmlPullParser.TEXT:
                    // Tag names are compared ignoring case.
                    if ("xhtml".equalsIgnoreCase(nodeName)) {
                        LVDOAdUtil.log(LOG_TAG, "text: " + parser.getText());
                        adConfig.setAdHtml(parser.getText());
                    } else if ("isMraid".equalsIgnoreCase(nodeName)) {
                        // Only the exact text "1" enables MRAID. Surrounding whitespace or "true"
                        // gives false.
                        if (parser.getText().equals("1")) {
                            adConfig.setMraid(true);
                        } else {
                            adConfig.setMraid(false);
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    nodeName = null;
                    break;
            }
            eventType = parser.next();
        }
        
        return adConfig;
    }
    
    /**
     * This method parse error response and fill into LVDOErrorData object.
     * 
     * @param xmlString
     *            This is a parameter of type string that contains error response text.
     * @return LVDOErrorData This returns parsed response wrapped into LVDOErrorData object.
     * @throws XmlPullParserException
     * @throws IOException
     */
    public static LVDOErrorData parseError(String xmlString) throws XmlPullParserException, IOException {
        // Only errorCode and errorReason text are read. A missing element leaves that field unset,
        // which the fetcher maps to INTERNAL_ERROR.
        LVDOErrorData errorData = new LVDOErrorData();
        
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XmlPullParser parser = factory.newPullParser();
        String nodeName = null;
        
        parser.setInput(new StringReader(xmlString));
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            
            switch (eventType) {
            
                case XmlPullParser.START_TAG:
                    try {
                        nodeName = parser.getName();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                
                case XmlPullParser.TEXT:
                    if ("errorCode".equalsIgnoreCase(nodeName)) {
                        errorData.setErrorCode(parser.getText());
                    } else if ("errorReason".equalsIgnoreCase(nodeName)) {
                        errorData.setErrorMessage(parser.getText());
                    }
                    break;
                case XmlPullParser.END_TAG:
                    nodeName = null;
                    break;
            }
            eventType = parser.next();
        }
        
        return errorData;
    }
}
