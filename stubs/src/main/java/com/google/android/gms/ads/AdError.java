// A plain stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads), because that SDK is not
// served by the registries here. No ad server is contacted: every banner and interstitial load reports "no fill".

package com.google.android.gms.ads;

/**
 * An error code with its message.
 */
public class AdError {

    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /** The error underneath this one; a no-fill has none, so null. */
    public AdError getCause() {
        return null;
    }
}
