package com.obritra.naatsharif.model;

/**
 * JSON body of GetAppDataByPackageID1_6: credentials, the app's package, the page of panels
 * wanted, and the device's push registration key and country code.
 */
public class DataModelForAppsCountryCodeRequest {

    /**
     * No getters: these fields reach the server only as the JSON body.
     */
    private String username;
    private String password;
    private String packageName;
    /**
     * Kept as a String, so it is written as JSON text such as "1", not as a number.
     */
    private String pageNumber;
    private String registrationKey;
    private String countryCode;

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPageNumber(String pageNumber) {
        this.pageNumber = pageNumber;
    }

    public void setRegistrationKey(String registrationKey) {
        this.registrationKey = registrationKey;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }
}
