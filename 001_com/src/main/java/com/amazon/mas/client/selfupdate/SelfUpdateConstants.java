package com.amazon.mas.client.selfupdate;

/**
 * Intent actions and the category of the app store client's own update: the requests that
 * {@link SelfUpdateService} handles and the broadcasts that it sends back.
 */
public final class SelfUpdateConstants {
    /** Asks whether an update of this client is offered. */
    public static final String ACTION_CHECK_FOR_UPDATE = "com.amazon.mas.client.selfupdate.CHECK_FOR_UPDATE";
    /** Downloads the offered update, unless it is downloaded already. */
    public static final String ACTION_FETCH_UPDATE = "com.amazon.mas.client.selfupdate.FETCH_UPDATE";
    /** Installs the downloaded update. */
    public static final String ACTION_APPLY_UPDATE = "com.amazon.mas.client.selfupdate.APPLY_UPDATE";
    /** The download service's broadcast of a finished download, handed on to the service. */
    public static final String ACTION_HANDLE_DOWNLOAD_COMPLETE = "com.amazon.mas.client.download.DOWNLOAD_COMPLETE";
    /** The download service's broadcast of a failed download, handed on to the service. */
    public static final String ACTION_HANDLE_DOWNLOAD_FAILED = "com.amazon.mas.client.download.DOWNLOAD_FAILED";
    /** The install service's broadcast of a failed install. */
    public static final String ACTION_HANDLE_INSTALL_FAILED = "com.amazon.mas.client.install.INSTALL_FAILED";

    public static final String ACTION_UPDATE_AVAILABLE = "com.amazon.mas.client.selfupdate.UPDATE_AVAILABLE";
    public static final String ACTION_NO_UPDATE = "com.amazon.mas.client.selfupdate.NO_UPDATE_AVAILABLE";
    public static final String ACTION_UPDATE_READY = "com.amazon.mas.client.selfupdate.UPDATE_READY";
    public static final String ACTION_UPDATE_FAILED = "com.amazon.mas.client.selfupdate.UPDATE_FAILED";

    /** Marks the downloads and installs of the update, so that their broadcasts come back here. */
    public static final String CATEGORY_SELF_UPDATE = "com.amazon.mas.client.selfupdate.category.SELF_UPDATE";

    /** The extra of {@link #ACTION_UPDATE_FAILED} that names the error. */
    public static final String EXTRA_ERROR = "com.amazon.mas.client.selfupdate.error";

    private SelfUpdateConstants() {
    }
}
