package com.amazon.mas.client.selfupdate.action;

import android.content.Intent;

/**
 * Handles one action of the self-update service.
 */
public interface IntentDelegate {
    void handle(Intent intent);
}
