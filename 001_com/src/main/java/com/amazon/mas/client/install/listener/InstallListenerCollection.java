/*
 * Lets a list of listeners stand as one InstallListener, calling each of them in turn on the
 * caller's thread.
 */
package com.amazon.mas.client.install.listener;

import com.amazon.mas.client.install.InstallRequest;
import com.amazon.mas.client.install.InstallResult;
import com.amazon.mas.client.install.InstallState;
import com.amazon.mas.client.install.Installer;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands each install event to every listener of the collection, in their order.
 */
public class InstallListenerCollection implements Installer.InstallListener {

    private final List<Installer.InstallListener> listeners;

    public InstallListenerCollection(final List<Installer.InstallListener> listeners) {
        // The list is copied, so later changes to the caller's list don't change who is told; a
        // null list throws here.
        this.listeners = new ArrayList<Installer.InstallListener>(listeners);
    }

    @Override
    public void onStateChange(final InstallRequest request, final InstallState oldState, final InstallState newState) {
        // Listeners run in list order; an exception from one ends the loop, so the listeners after
        // it miss that event.
        for (final Installer.InstallListener listener : listeners) {
            listener.onStateChange(request, oldState, newState);
        }
    }

    @Override
    public void onResult(final InstallRequest request, final InstallResult result) {
        for (final Installer.InstallListener listener : listeners) {
            listener.onResult(request, result);
        }
    }
}
