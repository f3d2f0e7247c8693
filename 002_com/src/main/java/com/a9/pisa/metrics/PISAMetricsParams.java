/*
 * Value holder for the metrics data that PISAMetricsManager reads: session id, device id and
 * platform name are fixed at construction, and query metadata is set later.
 */
package com.a9.pisa.metrics;

public class PISAMetricsParams {
    private String sessionId;
    private String uniqueDeviceId;
    private String appPlatform;
    private String queryMetadata;

    /**
     * Null until set; while it is null or empty, requests add no query_metadata POST field.
     */
    public void setQueryMetadata(String queryMetadata) {
        this.queryMetadata = queryMetadata;
    }

    public PISAMetricsParams(String sessionId, String uniqueDeviceId, AppPlatform appPlatform) {
        this.sessionId = sessionId;
        this.uniqueDeviceId = uniqueDeviceId;
        // Stores the enum's string, "AndroidPhone" or "AndroidTablet", which is what the
        // appPlatform query pair sends.
        this.appPlatform = appPlatform.value;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getUniqueDeviceId() {
        return uniqueDeviceId;
    }

    public String getAppPlatform() {
        return appPlatform;
    }

    public String getQueryMetadata() {
        return queryMetadata;
    }

    public static enum AppPlatform {
        PHONE("AndroidPhone"),TABLET("AndroidTablet");

        private String value;
        AppPlatform(String value){
            this.value = value;
        }

    }
}
