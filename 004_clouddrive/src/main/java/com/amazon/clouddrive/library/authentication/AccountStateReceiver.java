/*
 * Clears local account state when an account is removed, and bootstraps a newly registered account
 * through chained background network calls. removeAccount resets the network executor and the
 * client, clears stored preferences, cancels the auto-save alarm and notifies the metadata
 * database. initialAccountSetup resets the same components, then picks an endpoint path: in debug
 * "Devo" mode it sets a fixed development endpoint, when no usable endpoint is held it fetches one
 * first, and otherwise it goes straight to account setup. The caller's callback runs only after
 * the setup request succeeds; failures at any step are logged and end the chain without it.
 */
package com.amazon.clouddrive.library.authentication;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.amazon.clouddrive.library.ServiceManager;
import com.amazon.clouddrive.library.alarms.RepeatingAutoSaveAlarm;
import com.amazon.clouddrive.library.service.http.AccountDetails;
import com.amazon.clouddrive.library.service.http.Endpoint;
import com.amazon.clouddrive.library.service.http.InvalidParameterException;
import com.amazon.clouddrive.library.service.http.SennaClient;
import com.amazon.clouddrive.library.service.http.TerminalException;
import com.amazon.clouddrive.library.utils.Log;
import com.amazon.clouddrive.library.utils.NetworkExecutor;

public class AccountStateReceiver extends BroadcastReceiver {

    private static final String TAG = AccountStateReceiver.class.getSimpleName();
    /**
     * Used only when the debug service mode "Devo" is enabled, in place of a fetched customer
     * endpoint.
     */
    private static final String SENNA_DEVO_ENDPOINT = "http://development.example/photos/api/";

    /** {@inheritDoc} */
    @Override
    public void onReceive(Context context, Intent intent) {
    }

    /**
     * Runs entirely on the calling thread; only the preference writes are applied asynchronously,
     * since each edit uses apply().
     */
    private static void removeAccount(Context context){
        Log.i(TAG, "Received account de-registered broadcast.");
        Log.i(TAG, "Resetting the Network executor");
        // Uses plain reset(), whereas initialAccountSetup uses resetWithInterrupt().
        NetworkExecutor.getInstance().reset();
        Log.i(TAG, "Notifying SennaClient of account change.");
        ServiceManager.getSennaClient().onAccountChanged();
        Log.i(TAG, "Resetting SennaClient to default endpoint.");
        // A freshly constructed Endpoint replaces the customer endpoint, so a later
        // initialAccountSetup will find customerExists() false and fetch a new one.
        ServiceManager.getSennaClient().setEndpoint(new Endpoint());

        // Mode 0 is Context.MODE_PRIVATE. Each setting gets its own editor and apply(), and
        // request timestamps are set to 0 and the sign-in id to an empty string rather than
        // removed.
        SharedPreferences settings = context.getSharedPreferences("CDUploadLibSharedPrefs", 0);
        settings.edit().remove("ack_auto_save").apply();
        settings.edit().putLong("auto_upload_last_photo_request_time", 0).apply();
        settings.edit().putLong("auto_upload_last_video_request_time", 0).apply();
        settings.edit().putString("signin_id","").apply();
        settings.edit().remove("key_autosave").apply();
        settings.edit().remove("key_autosave_wifi_only").apply();
        ServiceManager.getCloudDrivePreferencesManager().clearUserLevelPrefs();

        // The pending intent is built the same way the alarm was scheduled, so it matches that
        // alarm and can be used to cancel it.
        final PendingIntent pendingAlarm = RepeatingAutoSaveAlarm.createPendingAutoUploadIntent(context);
        RepeatingAutoSaveAlarm.cancelPendingAlarm(pendingAlarm, context);

        Log.i(TAG, "Notifying MetadataDB of account change.");
        ServiceManager.getLocalMetadataDB().onAccountChanged();
    }

    /**
     * Public entry point for the de-registration cleanup in removeAccount.
     */
    public static void clearAccountData(Context context){
        removeAccount(context);
    }

    /**
     * Resets state for the newly registered account and sets up the Senna account, fetching the
     * customer's endpoint first if it is not yet known.
     * @param onComplete callback to be run on completion of setupSennaAccount(), may be null
     */
    public static void initialAccountSetup(final Runnable onComplete) {
        Log.i(TAG, "Initial Account Setup - checkiing if needed");
        Log.i(TAG, "Received account registered broadcast.");
        SennaClient sennaClient = ServiceManager.getSennaClient();
        NetworkExecutor networkExecutor = NetworkExecutor.getInstance();

        Log.i(TAG, "Resetting the Network executor");
        // Interrupting the executor's work, and notifying the client and database before any
        // endpoint decision, means the new account's requests start from reset state.
        networkExecutor.resetWithInterrupt();
        Log.i(TAG, "Notifying SennaClient of account change.");
        sennaClient.onAccountChanged();
        Log.i(TAG, "Notifying MetadataDB of account change.");
        ServiceManager.getLocalMetadataDB().onAccountChanged();

        boolean configADriveDevo = ServiceManager.getCloudDrivePreferencesManager()
            .checkDebugConfigureServiceMode("Devo");
        // A debug "Devo" setting skips the endpoint lookup entirely and goes straight to account
        // setup against the development endpoint.
        if (configADriveDevo) {
            Log.d(TAG, "Senna configured to hit devo");
            String defaultMarketplace = "www.amazon.com";
            sennaClient.setEndpoint(
                    new Endpoint(SENNA_DEVO_ENDPOINT, defaultMarketplace, true));
            setupSennaAccount(onComplete);
        } else {
            final Endpoint endpoint = sennaClient.getEndpoint();

            // Example: a null endpoint, or one whose customerExists() is false, triggers
            // getSennaEndpoint; a held endpoint with an existing customer goes directly to
            // setupSennaAccount.
            if (endpoint == null || !endpoint.customerExists()) {
                getSennaEndpoint(onComplete);
            } else {
                setupSennaAccount(onComplete);
            }
        }
    }

    /**
     * Make an account setup call to senna
     * @param onComplete runnable to execute on successful completion of account setup. Can be null.
     */
    private static void setupSennaAccount(final Runnable onComplete) {
        final SennaClient sennaClient = ServiceManager.getSennaClient();
        final NetworkExecutor networkExecutor = NetworkExecutor.getInstance();

        try {
            networkExecutor.executeBackground(sennaClient.setupAccount(),
                    new NetworkExecutor.ResultHandler() {

                @Override
                public void onSuccess(Object result) {
                    // The cast relies on the setup operation producing AccountDetails; any other
                    // result type throws ClassCastException here.
                    AccountDetails details = (AccountDetails) result;
                    Log.d(TAG, "Received account details: %s", details);
                    if (onComplete != null) {
                        onComplete.run();
                    }
                }

                @Override
                public void onFailure(TerminalException e) {
                    // A failed setup is only logged, so onComplete never runs and account setup is
                    // not marked finished.
                    Log.w(TAG, "TerminalException while setting up customer's account");
                    Log.dx(TAG, "TerminalException while setting up customer's account", e);
                }
            });
        } catch (InvalidParameterException e) {
            // Raised by executeBackground when the operation is rejected; it is logged and nothing
            // is scheduled.
            Log.e(TAG, "Shouldn't happen since setupAccount has no parameters");
            Log.dx(TAG, "Shouldn't happen since setupAccount has no parameters", e);
        }
    }

    /**
     * Makes a senna call to get the customer's endpoint, sets it on SennaClient and then
     * sets up the account.
     */
    private static void getSennaEndpoint(final Runnable onComplete) {
        final SennaClient sennaClient = ServiceManager.getSennaClient();
        final NetworkExecutor networkExecutor = NetworkExecutor.getInstance();

        try {
            networkExecutor.executeBackground(sennaClient.getEndpointSennaOperation(),
                    new NetworkExecutor.ResultHandler() {

                @Override
                public void onSuccess(Object result) {
                    Endpoint endpoint = (Endpoint) result;
                    Log.i(TAG, "Received endpoint %s; customer exists: %s", endpoint.getEndpoint(),
                            endpoint.customerExists());
                    // The endpoint is stored before setupSennaAccount builds its operation from
                    // the client.
                    sennaClient.setEndpoint(endpoint);
                    setupSennaAccount(onComplete);
                }

                @Override
                public void onFailure(TerminalException e) {
                    // A lookup failure ends the chain here, so account setup is never requested
                    // and onComplete does not run.
                    Log.w(TAG, "TerminalException while getting the customer's endpoint");
                    Log.dx(TAG, "TerminalException while getting the customer's endpoint", e);
                }
            });
        } catch (InvalidParameterException e) {
            Log.e(TAG, "Shouldn't happen since getEndpoint has no parameters");
            Log.dx(TAG, "Shouldn't happen since getEndpoint has no parameters", e);
        }
    }
}
