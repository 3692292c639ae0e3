package com.elmelia.ads.lw;

import java.util.HashSet;
import java.util.Set;

/**
 * One ad request: the test devices, the user agent and the RTB values sent with the ad fetch.
 * Unset RTB values are sent empty.
 */
public class LVDOAdRequest {
    
    /**
     * Why an ad could not be delivered.
     */
    public enum LVDOErrorCode {
        /**
         * An unexpected or unreadable response, or a failure inside the library.
         */
        INTERNAL_ERROR,
        /**
         * No network connection, or the resolver request timed out.
         */
        NETWORK_ERROR,
        /**
         * The server rejected the request, for example an unknown app id.
         */
        INVALID_REQUEST,
        /**
         * The server had no ad to deliver.
         */
        NO_FILL
    }
    
    private Set<String> testDevices = new HashSet<String>();
    private String userAgent;
    private String requester;
    private String appDomain;
    private String appBundle;
    private String appName;
    private String appStoreUrl;
    private String category;
    private String publisherDomain;
    private Integer adPosition;
    
    /**
     * Replaces the test devices with a copy of the given set. A device id, or "emulator" for the
     * emulator, marks requests from that device as test requests.
     */
    public void setTestDevices(Set<String> testDevices) {
        this.testDevices = new HashSet<String>(testDevices);
    }
    
    public void addTestDevice(String testDevice) {
        testDevices.add(testDevice);
    }
    
    Set<String> getTestDevices() {
        return testDevices;
    }
    
    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }
    
    public String getUserAgent() {
        return userAgent;
    }
    
    public String getRequester() {
        return requester;
    }
    
    public String getAppDomain() {
        return appDomain;
    }
    
    public String getAppBundle() {
        return appBundle;
    }
    
    public String getAppName() {
        return appName;
    }
    
    public String getAppStoreUrl() {
        return appStoreUrl;
    }
    
    public String getCategory() {
        return category;
    }
    
    public String getPublisherDomain() {
        return publisherDomain;
    }
    
    /**
     * The ad position on screen; null is sent as "0".
     */
    public Integer getAdPosition() {
        return adPosition;
    }
}
