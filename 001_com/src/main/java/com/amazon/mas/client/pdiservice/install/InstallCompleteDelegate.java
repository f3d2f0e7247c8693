package com.amazon.mas.client.pdiservice.install;

import android.content.Context;
import android.content.Intent;

import com.amazon.logging.Logger;
import com.amazon.mas.client.install.service.InstallService;
import com.amazon.mas.client.security.broadcast.SecureBroadcastManager;

import java.io.File;

import javax.inject.Inject;

/**
 * Handles successful installations. The apk is deleted from the file system
 * and the corresponding install is removed from the install queue.
 */
public class InstallCompleteDelegate {
    private static final Logger LOG = Logger.getLogger(InstallCompleteDelegate.class);

    private final SecureBroadcastManager secureBroadcastManager;

    @Inject
    public InstallCompleteDelegate(SecureBroadcastManager secureBroadcastManager) {
        this.secureBroadcastManager = secureBroadcastManager;
    }

    /**
     * Handler logic for install complete intents
     *
     * @param context Calling context
     * @param intent  Install complete intent
     */
    public void handleIntent(Context context, Intent intent) {
        String apkPath = intent.getStringExtra("com.amazon.mas.client.install.file_location");
        if (apkPath != null) {
            LOG.i("Deleting the APK since installation has completed");
            File apk = new File(apkPath);
            // The queue entry is kept when deletion fails. Its COMPLETE status lets
            // InstallCleanupDelegate try again later.
            if (apk.delete()) {
                LOG.i("The install has completed and can be removed from the install queue.");
                intent.setAction("com.amazon.mas.client.install.REMOVE");
                intent.setClass(context, InstallService.class);
                context.startService(intent);
            } else {
                LOG.e("Could not delete the APK. Bypassing removal from the install queue");
            }
        }
        //Broadcast the pdi complete
        intent.setComponent(null);
        // The pdiComplete broadcast goes out in every case, even with no file location or a failed
        // delete. The component is cleared first because setClass above may have aimed the intent
        // at InstallService.
        intent.setAction("com.amazon.mas.client.pdiservice.PdiService.pdiComplete");
        secureBroadcastManager.sendBroadcast(intent);
    }
}
