package com.elmelia.ads.lw;

/**
 * The contents of an error response from the ad server (&lt;ad type='error'&gt;).
 */
public class LVDOErrorData {
    
    private String errorCode;
    private String errorMessage;
    
    /**
     * The server's code as text, for example "201" (invalid request) or "203" (no fill); null when
     * the response carried none.
     */
    public String getErrorCode() {
        return errorCode;
    }
    
    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }
    
    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
