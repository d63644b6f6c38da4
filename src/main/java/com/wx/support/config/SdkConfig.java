/*
 * A lazily created process-wide holder of the API base address and the buoy margin.
 */
package com.wx.support.config;

/**
 * The API base address (from the domain file) and the buoy's edge margin.
 */
public class SdkConfig {

    public static SdkConfig instance;
    public String baseUrl = "";
    /**
     * The margin starts at 10 px, and no setter changes it.
     */
    public int maskPx = 10;

    public static SdkConfig getInstance() {
        if (instance == null) {
            synchronized (SdkConfig.class) {
                if (instance == null) {
                    instance = new SdkConfig();
                }
            }
        }
        return instance;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        // A null argument is stored as an empty string, so this setter never leaves baseUrl null.
        this.baseUrl = baseUrl == null ? "" : baseUrl;
    }

    public int getMaskPx() {
        return maskPx;
    }
}
