/*
 * Runs a sign-out flow for the current account from a fragment. On creation it starts a task for
 * the user's full name, and that task calls back through the listener methods: a spinner shows
 * while loading, then a confirmation dialog appears, worded for the primary-account, app-store or
 * non-primary case. Choosing sign out calls logout. It deregisters the device or the account and
 * then either clears cached identity data and restarts the app, or reports a cancelled result on
 * error. One lazily built progress dialog is shared by the loading, signing-out and teardown
 * steps.
 */
package com.amazon.mShop.sso;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.VisibleForTesting;

import com.amazon.identity.auth.device.api.Callback;
import com.amazon.identity.auth.device.api.MAPAccountManager;
import com.amazon.mShop.AmazonAlertDialog;
import com.amazon.mShop.model.auth.User;
import com.amazon.mShop.parentalControlsServiceApi.AppType;
import com.amazon.mShop.platform.Platform;
import com.amazon.mShop.push.registration.utils.NotificationUtil;
import com.amazon.mShop.push.registration.PushNotificationManager;
import com.amazon.mShop.push.registration.NotificationService;
import com.amazon.mShop.rendering.MShopBaseFragment;
import com.amazon.mShop.util.AppUtils;
import com.amazon.mShop.push.registration.utils.MShopPushNotificationUtils;
import com.amazon.mShop.util.ResourcesUtils;
import com.amazon.mShop.util.Util;
import com.amazon.mShop.weblab.WeblabDebugUtil;
import com.amazon.rio.j2me.client.persistence.DataStore;

public class DistributedSSOLogoutFragment extends MShopBaseFragment
        implements SSOUtil.FetchUserFullNameListener {

    /**
     * Tag equal to the class's simple name, "DistributedSSOLogoutFragment".
     */
    public static final String TAG = DistributedSSOLogoutFragment.class.getSimpleName();
    /**
     * Null until getProgressDialog first builds it, then reused for both the loading and the
     * signing-out messages.
     */
    private ProgressDialog mProgressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starting the fetch here begins the whole flow as soon as the fragment is created;
        // everything after is driven by the listener callbacks below.
        new SSOUtil.FetchUserFullNameTask(this).execute();
    }

    /**
     * Treats a detached fragment with no activity the same as a finishing activity, so late
     * callbacks skip dialog work.
     */
    private boolean isActivityFinishing() {
        return getActivity() == null || getActivity().isFinishing();
    }

    @Override
    public void beforeFetchingFullname() {
        // Guarded because the fetch calls back later and the activity may already be gone by then.
        if (!isActivityFinishing()) {
            getProgressDialog().setMessage(ResourcesUtils.getMarketplaceSpecificString("com.amazon.mShop.android.lib:string/loading"));
            getProgressDialog().show();
        }
    }

    @Override
    public void afterFullnameFetched(String fullname) {
        if (!isActivityFinishing()) {
            dismissProgressDialog();
            // The fetched name is passed as a format argument into the confirmation message
            // strings.
            createSignOutDialog(fullname);
        }
    }

    private void createSignOutDialog(final String fullName) {
        final DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // NEGATIVE is the button labelled sign out, so it triggers logout; POSITIVE
                // carries the cancel label and leaves the screen via onBackPressed.
                if( which == DialogInterface.BUTTON_NEGATIVE ){
                    dialog.dismiss();
                    logout();
                } else if (which == DialogInterface.BUTTON_POSITIVE) {
                    dialog.dismiss();
                    getActivity().onBackPressed();
                }
            }
        };

        // Stays null when there is no current account, and the dialog is then built with a null
        // message.
        String logoutMessage = null;
        String currentAccount = SSOUtil.getCurrentAccount(getActivity().getApplicationContext());
        if (currentAccount != null) {
            boolean isPrimaryAccount = currentAccount.equals(SSOUtil.getMAPAccountManager(getActivity().getApplicationContext()).getPrimaryAccount());
            if(isPrimaryAccount) {
                // For the primary account, whether the app store package is installed picks
                // between two messages; a non-primary account gets a third.
                if(AppUtils.isAppInstalled(getActivity(), AppType.APP_STORE.getPackageName())){
                    logoutMessage = ResourcesUtils.getMarketplaceSpecificString("com.amazon.mShop.android.lib:string/sign_out_confirm_message_with_appstore_installed", fullName);
                }else {
                    logoutMessage = ResourcesUtils.getMarketplaceSpecificString("com.amazon.mShop.android.lib:string/sign_out_confirm_message", fullName);
                }
            }else {
                logoutMessage = ResourcesUtils.getMarketplaceSpecificString("com.amazon.mShop.android.lib:string/sign_out_your_app_confirm_message", fullName);
            }
        }
        final AmazonAlertDialog logoutMessageDialog = new AmazonAlertDialog.Builder(getActivity())
                .setTitle(ResourcesUtils.getMarketplaceSpecificString("com.amazon.mShop.android.lib:string/sign_out_confirm_title"))
                .setMessage(logoutMessage)
                .setPositiveButton(ResourcesUtils.getMarketplaceSpecificText("com.amazon.mShop.android.lib:string/alert_cancel_button"), clickListener)
                .setNegativeButton(ResourcesUtils.getMarketplaceSpecificText("com.amazon.mShop.android.lib:string/sign_out_button"), clickListener)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                        getActivity().onBackPressed();
                    }

                })
                .create();

        logoutMessageDialog.show();
    }

    /**
     * Lazily creates an indeterminate spinner bound to the current activity; it is non-cancelable
     * so the user cannot dismiss it mid-fetch or mid-sign-out.
     */
    private ProgressDialog getProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setCancelable(false);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setIndeterminate(true);
        }
        return mProgressDialog;
    }

    /**
     * Does nothing when the dialog was never created or is not showing, which lets onDestroy and
     * the error paths call it without checks.
     */
    private void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Signs the user out
     */
    @VisibleForTesting
    void logout() {
        // Set before deregistering; reset to false on error or when there is no current account.
        SSOUtil.setLogoutTriggeredFromApplication(true);

        // Read before the spinner is shown; a null or empty value skips deregistration and takes
        // the else branch.
        String currentAccount = SSOUtil.getCurrentAccount(getActivity().getApplicationContext());

        getProgressDialog().setMessage(ResourcesUtils.getMarketplaceSpecificString("com.amazon.mShop.android.lib:string/signout_progress_message"));
        getProgressDialog().show();

        if (!Util.isEmpty(currentAccount)) {
            // Primary status and beta build together choose between deregisterDevice and
            // deregisterAccount below.
            boolean isPrimaryAccount = currentAccount.equals(SSOUtil.getPrimaryAccount(getActivity().getApplicationContext()));
            boolean isBeta = AppUtils.isBetaApp();

            Callback logoutCallback = new Callback() {
                @Override
                public void onSuccess(Bundle result) {
                    // Local overrides are saved before the user data for all marketplaces is
                    // cleared.
                    WeblabDebugUtil.saveLocalOverridesToDatastore();
                    SSOUtil.clearMapSSOUserDataInAllMarketplaces(getActivity().getApplicationContext());

                    // Clears the cached directed id so later lookups don't return the signed-out
                    // user's id.
                    DirectedIdProvider.setCachedDirectedId(null);

                    String primaryAccount = SSOUtil.getPrimaryAccount(getActivity().getApplicationContext());

                    // If a primary account still exists after deregistration, the flag for the
                    // current auth pool is written as false. For pool id "X" the key is
                    // "ignoreOptOutFirstLaunch_X".
                    if (!Util.isEmpty(primaryAccount)) {
                        final String authPoolId = SSOUtil.getAuthPoolForCurrentMarketplace();

                        final DataStore datastore = Platform.Factory.getInstance().getDataStore();
                        datastore.putBoolean(
                                "ignoreOptOutFirstLaunch_" + authPoolId,
                                false, false);
                    }

                    AccountCookiesSyncManager.fetchNonAuthCookies(getActivity().getApplicationContext());
                    NotificationService.Factory.createNotificationService().updateAppInfo(getActivity().getApplicationContext(), NotificationUtil.createDefaultNotificationServiceUpdateCallback());

                    // The final steps are posted through invokeLater rather than run inside the
                    // callback. They mark the user signed out, set RESULT_OK, restart the app and
                    // finish the activity, then enable notifications for anonymous customers when
                    // push is available.
                    Platform.Factory.getInstance().invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            User.userSignedOut();

                            getActivity().setResult(Activity.RESULT_OK);
                            AppUtils.restartApp();
                            getActivity().finish();
                            // enable opt in for anonymous user
                            if(MShopPushNotificationUtils.isPushNotificationAvailable()){
                                PushNotificationManager mPushManager = PushNotificationManager.getInstance();
                                mPushManager.enbleNotificationForAnonymousCustomer();
                            }
                        }
                    });
                }

                @Override
                public void onError(Bundle result) {
                    //Set the logout triggered by an application to false if the logout operation failed.
                    SSOUtil.setLogoutTriggeredFromApplication(false);

                    // Posting to the UI thread keeps the result change and dialog dismissal on the
                    // activity's thread, whatever thread delivers the error.
                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            getActivity().setResult(Activity.RESULT_CANCELED);
                            dismissProgressDialog();
                        }

                    });

                }
            };

            // Both deregistration calls share logoutCallback, so success and failure handling is
            // the same either way.
            MAPAccountManager mapAccountManager = SSOUtil.getMAPAccountManager(getActivity().getApplicationContext());
            // Beta builds deregister the whole device when the primary account signs out
            if (isPrimaryAccount && isBeta){
                mapAccountManager.deregisterDevice(logoutCallback);
            } else {
                mapAccountManager.deregisterAccount(currentAccount, logoutCallback);
            }
        } else {
            // With no account to sign out, this undoes the flag set at the start, reports a
            // cancelled result and hides the spinner that was just shown.
            SSOUtil.setLogoutTriggeredFromApplication(false);
            getActivity().setResult(Activity.RESULT_CANCELED);
            dismissProgressDialog();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Keeps the progress dialog from outliving the fragment.
        dismissProgressDialog();
    }

    /**
     * Takes no arguments and sets no bundle; the fragment reads the current account itself when it
     * runs.
     */
    public static DistributedSSOLogoutFragment newInstance() {
        return new DistributedSSOLogoutFragment();
    }
}
