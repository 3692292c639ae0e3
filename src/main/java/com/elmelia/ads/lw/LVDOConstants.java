package com.elmelia.ads.lw;

import android.graphics.Color;

/**
 * Settings shared by the ad classes. The server addresses and the embedded browser settings are
 * plain static fields, so an app, a test or the app resolver response can change them.
 */
public class LVDOConstants {
    
    /**
     * How the ad view was started: directly by the app, or through DFP mediation (which turns
     * banner refresh off).
     */
    public enum LVDOInvocationType {
        LVDOInvocationDirect, LVDOInvocationDFPMediation
    }
    
    /**
     * Events reported through the resolver's "basetracker" URL; the name is sent as the measure.
     */
    public enum TrackerType {
        AD_FETCH_TIMEOUT, INVENTORY_UNAVAILABLE
    }
    
    /**
     * App resolver address. LVDOUrlBuilder fills the [vdo_*] placeholders, then replaces
     * [vdo_sign] with the MD5 of the query text between '?' and "&t=", so "t" must stay the last
     * parameter. The host is a placeholder (.example is a reserved domain); an app or test points
     * this at its server.
     */
    public static String URL_APP_RESOLVER = "http://ads.lw.example/appresolver?ak=[vdo_ak]"
            + "&ver=[vdo_ver]&dt=[vdo_dt]&di=[vdo_di]&dnt=[vdo_dnt]&nt=[vdo_nt]&st=[vdo_st]"
            + "&du=[vdo_du]&os=[vdo_os]&t=[vdo_sign]";
    
    /**
     * Fixed ad address fetched instead of the resolver's adURL while isTestAdFetchURL is set. It is
     * fetched as it is, without placeholders. The host is a placeholder, as above.
     */
    public static String URL_AD_FETCHER = "http://ads.lw.example/adfetcher";
    
    /**
     * Fetch ads from URL_AD_FETCHER and accept every response as a valid ad.
     */
    public static boolean isTestAdFetchURL = false;
    
    /**
     * Show every fetched ad in the MRAID view.
     */
    public static boolean isAlwaysMraid = false;
    
    /**
     * Title bar of the embedded browser (LVDOBrowserActivity); the app resolver response may
     * replace these through embededBrowserSettings.
     */
    public static String titleTxt = "Advertisement";
    public static int txtColor = Color.WHITE;
    public static int bgColor = Color.BLACK;
}
