package com.amazon.mas.bamberg.settings.selfupdate;

import android.content.Context;
import android.content.Intent;

public interface SelfUpdateListener {

    /**
     * Used to apply a downloaded update.
     * 
     * @param context
     *            Context
     * @param intent
     *            The received intent.
     */
    void onApplyUpdate(Context context, Intent intent);

    /**
     * Used to show a self update error.
     * 
     * @param context
     *            Context
     * @param intent
     *            The received intent.
     */
    void onShowError(Context context, Intent intent);

    /**
     * Used to start the self update flow.
     * 
     * @param context
     *            Context
     * @param intent
     *            The received intent.
     */
    void startUpdateFlow(Context context, Intent intent);

    /**
     * Used to show the installing dialog.
     * 
     * @param context
     *            Context
     * @param intent
     *            The received intent.
     */
    void onInstalling(Context context, Intent intent);

    /**
     * Called when no update is found and the Waiting state needs to be initialized.
     * 
     * @param context
     *            Context
     * @param intent
     *            The received intent.
     */
    void onNoUpdateAvailable(Context context, Intent intent);
}
