package com.amazon.mas.client.ui.myapps;

import android.content.Intent;

/**
 * Hears the download, install and update broadcasts that change the apps' rows.
 */
public interface BroadcastChangeListener {
    void onBroadcastChange(Intent intent);
}
