package com.amazon.mas.bamberg.settings.selfupdate;

import android.content.Context;
import android.content.Intent;

import com.amazon.logging.Logger;

/**
 * Base state of the self update state machine; every action does nothing by default.
 */
abstract class SelfUpdateState {
    protected static final Logger LOG = Logger.getLogger("BambergSelfUpdate", SelfUpdateManager.class);

    /**
     * Used to check for self-update.
     */
    void checkForSelfUpdate() {
        LOG.i("checkForSelfUpdate, do nothing in this state.");
    }

    /**
     * Used to apply downloaded self-update.
     * 
     * @param context
     *            Context
     * @param intent
     *            The received intent.
     */
    void applyDownloadedSelfUpdate(Context context, Intent intent) {
        LOG.i("applyDownloadedSelfUpdate, do nothing in this state.");
    }

    /**
     * Used to show self-update error.
     * 
     * @param context
     *            Context
     * @param intent
     *            The received intent.
     */
    void showSelfUpdateError(Context context, Intent intent) {
        LOG.i("showSelfUpdateError, do nothing in this state.");
    }

    /**
     * Used to start self-update.
     * 
     * @param context
     *            Context
     * @param intent
     *            The received intent.
     */
    void startSelfUpdateFlow(Context context, Intent intent) {
        LOG.i("showSelfUpdateDialog, do nothing in this state.");
    }

    /**
     * Used to prepare for self-update.
     * 
     * @param context
     *            Context
     * @param intent
     *            The received intent.
     */
    void prepareForSelfUpdate(Context context, Intent intent) {
        LOG.i("prepareForSelfUpdate, do nothing in this state.");
    }

    /**
     * Used to initialize self-update state.
     */
    public void initializeState() {
        LOG.i("initializeState, do nothing for this state.");
    }

    /**
     * Called when no update is found and the Waiting state needs to be initialized.
     * 
     * @param context
     *            Context
     * @param intent
     *            The received intent.
     */
    public void noUpdateAvailable(Context context, Intent intent) {
        LOG.i("noUpdateAvailable, do nothing for this state.");
    }

    /**
     * Used to force check for self-update.
     */
    public void forceCheckForSelfUpdate() {
        LOG.i("forceCheckForSelfUpdate, do nothing for this state.");
    }
}
