package com.obritra.naatsharif.model;

/**
 * Reply of AppSuspendCheck: a status with the title, message and upgrade link to show.
 */
public class AppSuspendResponse {

    /**
     * No setters. A status missing from the reply reads as 0, and the strings as null.
     */
    private int status;
    private String title;
    private String message;
    private String upgradeUrl;

    public int getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getUpgradeUrl() {
        return upgradeUrl;
    }
}
