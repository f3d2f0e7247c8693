/*
 * Hosts the in-app purchase flow and decides on each resume what to show. It starts a client
 * blocking activity if the preferences produce one, adds the subclass's purchase fragment if IAP
 * is enabled, and shows a not-enabled dialog otherwise. enablePurchase turns IAP on, first going
 * through a parental controls activity when the helper returns an intent. The pending action waits
 * in parentalControlsCallback until onActivityResult reports the outcome. The tags "purchase" and
 * "purchase_not_enabled" keep each UI from being added twice.
 */
package com.amazon.mas.client.iap.purchase;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.logging.Logger;
import com.amazon.mas.bamberg.settings.iap.IapSettings;
import com.amazon.mas.client.iap.common.R;
import com.amazon.mas.client.iap.util.IAPClientPreferences;
import com.amazon.mas.client.iap.util.IapLogger;
import com.amazon.mas.client.parentalcontrols.ParentalControlsHelper;
import com.amazon.venezia.connectivity.noconnection.NoConnectionFragmentBase;

import javax.inject.Inject;

/**
 * Base class for purchase activity containing IAP 1.0 logic.
 */
public abstract class AbstractPurchaseActivity extends FragmentActivity {
    private static final Logger LOG = IapLogger.getLogger(AbstractPurchaseActivity.class);

    /* (non-Javadoc)
     * @see com.amazon.android.dagger.DaggerAndroid
     */
    @Inject ParentalControlsHelper parentalControlsHelper;

    /* (non-Javadoc)
     * @see com.amazon.android.dagger.DaggerAndroid
     */
    @Inject NoConnectionFragmentBase noConnectionFragment;

    @Inject IAPClientPreferences iapClientPrefs;

    /**
     * Created directly, not injected. onResume reads it and the enablePurchase callback writes it.
     */
    private final IapSettings iapSettings = new IapSettings();

    /**
     * Non-null only while a parental controls request from enablePurchase is waiting for its
     * result.
     */
    private Runnable parentalControlsCallback;

    enum RequestCode {
        PARENTAL_CONTROLS, CLIENT_IAP_BLOCK;
    }

    /**
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.purchase_activity);
        // Must come before the transaction below, because noConnectionFragment stays null until
        // injected.
        DaggerAndroid.inject(this);

        // add the no-connection fragment
        final FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Added without a container id, so it lives under its tag and is not placed in the layout.
        fragmentTransaction.add(noConnectionFragment, "NoConnectionFragment");
        fragmentTransaction.commit();
    }

    /**
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Once the purchase fragment exists, later resumes skip these checks; the not-enabled
        // dialog has its own guard.
        final Fragment fragment = getSupportFragmentManager().findFragmentByTag("purchase");
        if (fragment == null) {
            final Bundle iapPurchaseInfo = getIntent().getExtras();
            // A non-null intent is started before anything else, and its result returns as
            // CLIENT_IAP_BLOCK.
            final Intent iapBlockingIntent = iapClientPrefs.createClientBlockingIntent(iapPurchaseInfo);
            if (iapBlockingIntent != null) {
                LOG.i("Starting client intent to block IAP");
                // Request codes are enum ordinals: PARENTAL_CONTROLS is 0 and CLIENT_IAP_BLOCK is
                // 1, so reordering the constants changes the codes.
                startActivityForResult(iapBlockingIntent, RequestCode.CLIENT_IAP_BLOCK.ordinal());
            } else if (iapSettings.isIapEnabled()) {
                showPurchaseFragment();
            } else {
                showPurchaseNotEnabledFragment();
            }
        }
    }

    void showPurchaseFragment() {
        final Fragment purchaseFragment = getSupportFragmentManager().findFragmentByTag("purchase");
        // Guarded again because enablePurchase also calls this.
        if (purchaseFragment == null) {
            final FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.frame_layout, createPurchaseFragment(), "purchase");
            fragmentTransaction.commit();
        }
    }

    void showPurchaseNotEnabledFragment() {
        final Fragment fragment = getSupportFragmentManager().findFragmentByTag("purchase_not_enabled");
        if (fragment == null) {
            new PurchaseNotEnabledFragment().show(getSupportFragmentManager(), "purchase_not_enabled");
        }
    }

    abstract protected Fragment createPurchaseFragment();

    /**
     * The callback is stored in a field so that onParentalControlsCompleted can run it after the
     * parental controls activity returns.
     */
    void enablePurchase() {
        parentalControlsCallback = new Runnable() {
            @Override
            public void run() {
                iapSettings.setIapEnabled(true);
            }
        };

        // A null intent means no check applies, so the setting is flipped at once and the fragment
        // is shown. After approval in the other branch, showing it is left to the next onResume,
        // which reads the setting again.
        final Intent intent = parentalControlsHelper.createIntentForDefaultParentalControls();
        if (intent != null) {
            startActivityForResult(intent, RequestCode.PARENTAL_CONTROLS.ordinal());
        } else {
            parentalControlsCallback.run();
            // Cleared after running so that a later activity result cannot run it again.
            parentalControlsCallback = null;
            showPurchaseFragment();
        }
    }

    /**
     * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes that match neither ordinal are ignored.
        if (requestCode == RequestCode.PARENTAL_CONTROLS.ordinal()) {
            onParentalControlsCompleted(resultCode);
        } else if (requestCode == RequestCode.CLIENT_IAP_BLOCK.ordinal()) {
            onClientBlockIAPCompleted(resultCode);
        }
    }

    void onParentalControlsCompleted(final int resultCode) {
        // Any result other than RESULT_OK leaves IAP disabled. The null check covers a result that
        // arrives when no request is pending, for example after the activity was recreated and the
        // field reset.
        if (resultCode == RESULT_OK && parentalControlsCallback != null) {
            parentalControlsCallback.run();
        }
        // Cleared on every outcome, so one approval runs at most one pending callback.
        parentalControlsCallback = null;
    }

    void onClientBlockIAPCompleted(final int resultCode) {
        // Any non-OK result from the blocking activity ends the purchase flow. On RESULT_OK the
        // activity stays, and onResume runs its checks again.
        if (resultCode != RESULT_OK) {
            finish();
        }
    }
}
