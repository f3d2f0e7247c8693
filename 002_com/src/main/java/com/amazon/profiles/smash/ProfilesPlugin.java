/*
 * Handles two actions from the Cordova web layer: syncing MAP account cookies into the WebView and
 * reporting the Profiles API version. Both run on Cordova's thread pool, so execute returns true
 * at once and the CallbackContext is completed later from a background thread. After a cookie
 * sync, one count metric is recorded through a Minerva client built just for that event.
 */
package com.amazon.profiles.smash;

import android.content.Context;
import android.os.Build;

import com.amazon.identity.auth.device.api.MAPAccountManager;
import com.amazon.mShop.sso.AccountCookiesSyncManager;
import com.amazon.mShop.minerva.MShopChildProfileVerifier;
import com.amazon.mShop.minerva.MShopOAuthProvider;
import com.amazon.mShop.minerva.MShopUserControlVerifier;
import com.amazon.mShop.minerva.MinervaWrapperMAPClient;
import com.amazon.minerva.client.common.api.AmazonMinerva;
import com.amazon.minerva.client.common.api.AmazonMinervaClientBuilder;
import com.amazon.minerva.client.common.api.MetricEvent;
import com.amazon.mobile.mash.api.MASHCordovaPlugin;
import com.amazon.profiles.common.ProfilesModuleVersion;
import com.google.common.base.Strings;

import javax.annotation.Nonnull;

import org.apache.cordova.CallbackContext;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This Cordova plugin interfaces with Profiles commands
 */
public class ProfilesPlugin extends MASHCordovaPlugin {

    @Override
    public boolean execute(String action, JSONObject data, final CallbackContext callbackContext) throws JSONException {

        // A null or empty action is reported as unhandled before the activity is touched.
        if (Strings.isNullOrEmpty(action)){
            return false;
        }
        // The application context is read once here and used by the sync task and its metric.
        final Context context =  this.cordova.getActivity().getApplicationContext();
        switch (action) {
            case "syncMAPCookies":
                // syncAndWait blocks until the cookies are copied, so it runs off the calling
                // thread; success is sent only after it returns, and the metric is logged after
                // that.
                cordova.getThreadPool().execute(() -> {
                    AccountCookiesSyncManager.syncAndWait(context, true, false,
                            new MAPAccountManager(context).getAccount());
                    callbackContext.success();
                    logSyncMapCookiesInvokeMetric(context);
                });
                return true;
            case "getApiVersion":
                cordova.getThreadPool().execute(() -> {
                    // Resolves "1" when the weblab treatment is "T1" and "0" otherwise, including
                    // when the weblab lookup throws.
                    callbackContext.success(ProfilesModuleVersion.getApiVersion());
                });
                return true;
            default:
                // Any other action name returns false, which tells Cordova the action was not
                // handled.
                return false;
        }
    }

    void logSyncMapCookiesInvokeMetric(@Nonnull Context context) {
        // A fresh client is built on every call and shut down right after recording, so no client
        // state carries over between syncs.
        final AmazonMinerva amazonMinerva = AmazonMinervaClientBuilder.standard(context)
                .withRegion("us-east-1")
                .withDeviceType(Build.DEVICE)
                .withOAuthProvider(new MShopOAuthProvider())
                .withChildProfileVerifier(new MShopChildProfileVerifier(MinervaWrapperMAPClient.getInstance()))
                .withUserControlVerifier(new MShopUserControlVerifier())
                .build();

        final MetricEvent metricEvent = new MetricEvent("6yl9rpth",
                "0lk9/2/03330400");
        // Each sync records a count of 1, tagged with the operation name.
        metricEvent.addLong("count", 1);
        metricEvent.addString("Operation", "syncMAPCookies");
        amazonMinerva.record(metricEvent);
        amazonMinerva.shutdown();
    }

}
