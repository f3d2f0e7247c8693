package com.amazon.mas.client.ui.myapps;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hands each broadcast it is registered for to its listener.
 */
public class MyAppsBroadcastReceiver extends BroadcastReceiver {

    private final BroadcastChangeListener listener;

    public MyAppsBroadcastReceiver(final BroadcastChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        listener.onBroadcastChange(intent);
    }
}
