/*
 * Each constant carries the string its metric is published under; getName returns it. Enum.name()
 * still gives the constant's own identifier, so code that publishes must call getName to get these
 * names.
 */
package com.amazon.mShop.runtimeconfig.metrics;

/**
 * The names of the counter and timer metrics that the config service publishes.
 */
public enum RCSMetrics {
    BUILD_IN_CONFIG_NOT_EXIST("BuildInConfigNotExist"),
    DOWNLOAD_CONFIG_CALLBACK_ERROR("DownloadConfigCallbackError"),
    DOWNLOAD_CONFIG_CALLBACK_SUCCESS("DownloadConfigCallbackSuccess"),
    DOWNLOAD_CONFIG_IO_EXCEPTION("DownloadConfigIOException"),
    DOWNLOAD_CONFIG_REQUEST_CANCEL("DownloadConfigRequestCancel"),
    DOWNLOAD_CONFIG_REQUEST_DUPLICATE("DownloadConfigRequestDuplicate"),
    DOWNLOAD_CONFIG_REQUEST_FAULT("DownloadConfigRequestFault"),
    DOWNLOAD_CONFIG_REQUEST_INVALID_JSON("DownloadConfigRequestInvalidJSON"),
    DOWNLOAD_CONFIG_REQUEST_LATENCY("DownloadConfigRequestLatency"),
    DOWNLOAD_CONFIG_REQUEST_SUCCESS("DownloadConfigRequestSuccess");

    /**
     * For example, this holds DownloadConfigRequestLatency while name() gives
     * DOWNLOAD_CONFIG_REQUEST_LATENCY.
     */
    private final String name;

    RCSMetrics(final String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
