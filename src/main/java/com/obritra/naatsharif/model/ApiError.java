package com.obritra.naatsharif.model;

/**
 * The code and first reason of an error body returned by the YouTube Data API.
 */
public class ApiError {

    /**
     * Both are null when the error body lacks the field. The code is held as a string, so compare
     * it as one.
     */
    private String code;
    private String reason;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
