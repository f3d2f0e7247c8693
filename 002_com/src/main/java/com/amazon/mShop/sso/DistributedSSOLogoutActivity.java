package com.amazon.mShop.sso;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.amazon.identity.auth.device.api.Callback;
import com.amazon.identity.auth.device.api.MAPAccountManager;
import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.AmazonAlertDialog;
import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.platform.Platform;
import com.amazon.mShop.push.registration.PushNotificationManager;
import com.amazon.mShop.util.AppUtils;
import com.amazon.mShop.push.registration.utils.MShopPushNotificationUtils;
import com.amazon.mShop.util.Util;

/**
 * This is the entry point for the logout flow in Distributed SSO. Use this
 * Logout Activity to deregister device from MAP and sign out.
 */
public class DistributedSSOLogoutActivity extends AmazonActivity {

    // Alert dialog displayed on logout, to confirm from user
    private AmazonAlertDialog mLogoutMessageDialog;
    // Progress dialog shown while the sign out action is running
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only the confirmation dialog is shown here. The activity sets no content view of its
        // own.
        createSignOutDialog();
    }

    @Override
    public boolean onSearchRequested() {
        // prevent search
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        return false;
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Logout can still be running when the activity is destroyed. A progress dialog left
        // showing past that point would leak its window.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void onCreateContextMenu(final ContextMenu menu, final View v, final ContextMenu.ContextMenuInfo menuInfo) {
        // Context menu disabled for this activity
    }

    /**
     * Create the dialog to be shown before sign out.
     */
    private void createSignOutDialog() {
        final DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                switch (which) {
                // The negative button carries the sign-out label (see the builder below), so
                // NEGATIVE starts the logout.
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    logout();
                    break;
                // The positive button carries the cancel label. It closes the dialog and leaves
                // the activity.
                case DialogInterface.BUTTON_POSITIVE:
                    dialog.dismiss();
                    finish();
                    break;
                default:
                    break;
                }
            }

        };

        final String userName = SSOUtil.peekCustomerAttribute(getApplicationContext(), "com.amazon.dcp.sso.property.username");

        final String message;
        // The confirmation text has a separate variant for when the package named by
        // amazon_appstore_package_name is installed. Both variants take the user name.
        if (AppUtils.isAppInstalled(this, getString(R.string.amazon_appstore_package_name))) {
            message = getString(R.string.sign_out_confirm_message_with_appstore_installed, userName);
        } else {
            message = getString(R.string.sign_out_confirm_message, userName);
        }

        // Positive and negative are deliberately mapped to cancel and sign out. Keep this in step
        // with the switch in clickListener.
        mLogoutMessageDialog = new AmazonAlertDialog.Builder(this).setTitle(getString(R.string.sign_out_confirm_title))
                .setMessage(message).setPositiveButton(R.string.alert_cancel_button, clickListener)
                .setNegativeButton(R.string.sign_out_button, clickListener)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    // Back or an outside tap counts as cancel and finishes the activity, the same
                    // as the cancel button.
                    @Override
                    public void onCancel(final DialogInterface dialog) {
                        dialog.dismiss();
                        finish();
                    }
                }).create();

        mLogoutMessageDialog.show();
    }

    /**
     * Logout the user. Deregister device from Map for DistributedSSO.
     */
    private void logout() {
        // The flag is raised before deregistration starts and is reset in onError or when there
        // is no current account.
        SSOUtil.setLogoutTriggeredFromApplication(true);
        final String userID = SSOUtil.getCurrentAccount(getApplicationContext());
        mProgressDialog = new ProgressDialog(DistributedSSOLogoutActivity.this);
        // The dialog is not cancelable, so the user cannot leave the screen while deregistration
        // is in flight.
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage(getString(R.string.signout_progress_message));
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.show();

        final MAPAccountManager mapAccountManager = SSOUtil.getMAPAccountManager(getApplicationContext());
        // Deregistration only runs when there is a current account.
        if (!Util.isEmpty(userID)) {
            mapAccountManager.deregisterDevice(new Callback() {
                @Override
                public void onSuccess(final Bundle arg0) {
                    // Clear the MAP SSO user data in all locales
                    SSOUtil.clearMapSSOUserDataInAllLocales(getApplicationContext());

                    // Sync the account cookies and wait for completion
                    AccountCookiesSyncManager.syncAndWait(getApplicationContext(), true);

                    // After cleaning up the user data, restart the app
                    Platform.Factory.getInstance().invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            // The restart is posted through invokeLater, so it runs only after the
                            // user data has been cleared and the cookie sync has returned.
                            AppUtils.restartApp();

                            if (MShopPushNotificationUtils.isPushNotificationAvailable()) {
                                final PushNotificationManager pushNotificationMgr = PushNotificationManager.getInstance();
                                pushNotificationMgr.enbleNotificationForAnonymousCustomer();
                            }
                        }
                    });
                }

                @Override
                public void onError(final Bundle arg0) {
                    // On logout error, reset the flag and dismiss the progress dialog
                    SSOUtil.setLogoutTriggeredFromApplication(false);
                    // The dialog must be touched on the UI thread, and the MAP callback is not
                    // guaranteed to arrive there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mProgressDialog != null) {
                                mProgressDialog.dismiss();
                            }
                        }
                    });
                }
            });
        } else {
            SSOUtil.setLogoutTriggeredFromApplication(false);
            mProgressDialog.dismiss();
            finish();
        }
    }
}
