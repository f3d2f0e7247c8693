package com.amazon.mas.client.ui.myapps;

import android.content.Context;
import android.content.Intent;

import com.amazon.mas.client.pdiservice.PdiService;
import com.amazon.mas.client.purchaseservice.PurchaseRequest;

/**
 * What the buttons of the My Apps rows do: open an installed app, have PDI download and install an app
 * of the cloud, and ask the update service to update one app or all.
 */
public final class MyAppsAppActions {

    private MyAppsAppActions() {
    }

    public static void launchApp(final AppRow app, final Context context) {
        final Intent launch = context.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (launch != null) {
            context.startActivity(launch);
        }
    }

    public static void installApp(final AppRow app, final Context context) {
        final Intent download = new Intent(context, PdiService.class);
        download.setAction("com.amazon.mas.client.pdiservice.PdiService.downloadAsin");
        download.putExtra(PurchaseRequest.EXTRA_ASIN, app.getAsin());
        download.putExtra(PurchaseRequest.EXTRA_VERSION, app.getLatestVersion());
        context.startService(download);
    }

    public static void checkUpdate(final AppRow app, final Context context) {
        final Intent update = new Intent("com.amazon.mas.client.appupdateservice.UPDATE_APP");
        update.setPackage(context.getPackageName());
        update.putExtra(PurchaseRequest.EXTRA_ASIN, app.getAsin());
        update.putExtra(PurchaseRequest.EXTRA_VERSION, app.getLatestVersion());
        context.sendBroadcast(update);
    }

    /**
     * Asks for every update; the rows that have one show it queued.
     */
    public static void handleUpdateAll(final Context context, final MyAppsAdapter adapter) {
        context.sendBroadcast(new Intent("com.amazon.mas.client.appupdateservice.UPDATE_ALL")
                .setPackage(context.getPackageName()));
        for (final AppRow app : adapter.getRows()) {
            if (app.getState() == AppRowView.UpdateState.UPDATEABLE) {
                app.setState(AppRowView.UpdateState.DOWNLOAD_ENQUEUED);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Takes the share of the download done from a download progress broadcast.
     */
    public static void handleProgressUpdate(final AppRow app, final Intent intent) {
        final long total = intent.getLongExtra("MACS.downloadservice.totalBytes", 0L);
        final long done = intent.getLongExtra("MACS.downloadservice.cumulativeBytes", 0L);
        app.setState(AppRowView.UpdateState.DOWNLOADING);
        app.setProgress(total > 0 ? (int) (done * 100 / total) : 0);
    }
}
