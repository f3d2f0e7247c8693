/*
 * Startup listener that, when the app becomes ready for user interaction, asks the startup
 * sequence executor to run its pending startup tasks.
 */
package com.amazon.mShop.startup;

import androidx.annotation.Keep;

import com.amazon.mShop.startup.sequence.api.StartupSequenceProvider;

@Keep
public class AppStartRunBackgroundTask extends AppStartupListener {
    @Override
    public void onReadyForUserInteraction() {
        StartupSequenceProvider.getSequenceExecutor().executeAllPendingStartupTasks();
    }
}
