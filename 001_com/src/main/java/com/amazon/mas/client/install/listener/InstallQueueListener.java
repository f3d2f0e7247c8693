/*
 * Writes each state change and the final result of a request into the install queue through
 * InstallQueueProvider, keyed by the request id.
 */
package com.amazon.mas.client.install.listener;

import android.content.Context;

import com.amazon.mas.client.install.InstallRequest;
import com.amazon.mas.client.install.InstallResult;
import com.amazon.mas.client.install.InstallState;
import com.amazon.mas.client.install.Installer;
import com.amazon.mas.client.install.queue.InstallQueueProvider;

/**
 * Keeps the install queue's row of a request up to date: its state and, at the end, its result.
 */
public class InstallQueueListener implements Installer.InstallListener {

    private final Context context;

    public InstallQueueListener(final Context context) {
        this.context = context;
    }

    @Override
    public void onStateChange(final InstallRequest request, final InstallState oldState, final InstallState newState) {
        // Only newState is written; the queue row is updated to the state the request has just
        // entered.
        InstallQueueProvider.setState(context, request.getRequestId(), newState);
    }

    @Override
    public void onResult(final InstallRequest request, final InstallResult result) {
        // The result goes under the same request id as the states, so a request's state and result
        // end up in one row.
        InstallQueueProvider.setResult(context, request.getRequestId(), result);
    }
}
