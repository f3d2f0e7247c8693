package com.amazon.mas.client.selfupdate;

import android.content.Intent;
import android.os.Bundle;

/**
 * The update of the client that the store offers: its version name and where to download it.
 * It travels in the extras of the self-update intents.
 */
public class UpdateDetails {
    static final String EXTRA_VERSION_NAME = "com.amazon.mas.client.selfupdate.versionName";
    static final String EXTRA_DOWNLOAD_URL = "com.amazon.mas.client.selfupdate.downloadUrl";

    private final String versionName;
    private final String downloadUrl;

    /** An offered update; null values mean that none is offered. */
    public UpdateDetails(final String versionName, final String downloadUrl) {
        this.versionName = versionName;
        this.downloadUrl = downloadUrl;
    }

    /** The details that an intent's extras carry. */
    public UpdateDetails(final Intent intent) {
        this(intent.getStringExtra(EXTRA_VERSION_NAME), intent.getStringExtra(EXTRA_DOWNLOAD_URL));
    }

    public boolean updateExists() {
        return versionName != null && downloadUrl != null;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    /** An intent with the given extras and these details. */
    public Intent toIntent(final Bundle extras) {
        final Intent intent = new Intent();
        if (extras != null) {
            intent.putExtras(extras);
        }
        intent.putExtra(EXTRA_VERSION_NAME, versionName);
        intent.putExtra(EXTRA_DOWNLOAD_URL, downloadUrl);
        return intent;
    }
}
