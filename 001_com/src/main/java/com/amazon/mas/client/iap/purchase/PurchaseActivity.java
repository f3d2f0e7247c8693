/*
 * Hosts the in-app purchase screen; Dagger injects the web view fragment, and the activity hands
 * that fragment to its base class as the purchase content. On creation it finishes at once unless
 * the intent carries a nonce that NonceGenerator accepts and all six purchase extras. When the web
 * view reports an error, a connectivity screen is swapped in on the back stack; a retry pops it
 * and reloads the fragment. On destroy it asks IapService to finish the purchase named by the
 * intent's requestId and appPackage.
 */
package com.amazon.mas.client.iap.purchase;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.logging.Logger;
import com.amazon.mas.client.iap.R;
import com.amazon.mas.client.iap.service.IapService;
import com.amazon.mas.client.iap.util.IapLogger;
import com.amazon.mas.client.iap.util.LoadingFragment;
import com.amazon.mas.client.iap.util.NonceGenerator;
import com.amazon.mas.client.iap.wifi.ConnectivityFragment;
import com.amazon.mas.util.StringUtils;

import javax.inject.Inject;

public class PurchaseActivity extends AbstractPurchaseActivity implements LoadingFragment.OnWebViewEventListener, ConnectivityFragment.OnConnectivityFragmentRetryListener {
    private static final Logger LOG = IapLogger.getLogger(PurchaseActivity.class);

    @Inject
    AbstractPurchaseWebViewFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the fragment field through the inject adapter; before this call the field is null.
        DaggerAndroid.inject(this);

        Intent intent = getIntent();
        String nonce = intent.getStringExtra("com.amazon.mas.client.iap.service.nonce");
        if (nonce == null || !NonceGenerator.getInstance().validate(nonce)) {
            finish();
        } else {
            String appAsin = intent.getStringExtra("com.amazon.mas.client.iap.service.appAsin");
            String appVersion = intent.getStringExtra("com.amazon.mas.client.iap.service.appVersion");
            String contentId = intent.getStringExtra("com.amazon.mas.client.iap.service.contentId");
            String requestId = intent.getStringExtra("com.amazon.mas.client.iap.service.requestId");
            String sdkVersion = intent.getStringExtra("com.amazon.mas.client.iap.service.sdkVersion");
            String sku = intent.getStringExtra("com.amazon.mas.client.iap.service.sku");

            // One missing extra is enough to finish, and the values are not used further here;
            // appPackage is checked only in onDestroy.
            if (appAsin == null
                    || appVersion == null
                    || contentId == null
                    || requestId == null
                    || sdkVersion == null
                    || sku == null) {
                finish();
            }
        }
    }

    @Override
    protected Fragment createPurchaseFragment() {
        return fragment;
    }

    @Override
    public void onBackPressed() {
        // Default back handling runs only when there is no fragment or the fragment's
        // onBackPressed returns false.
        if (fragment == null || !fragment.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onDestroy also runs after an early finish in onCreate, so a bad nonce with requestId and
        // appPackage set still sends the finish request to IapService.
        Intent intent = getIntent();
        String requestId = intent.getStringExtra("com.amazon.mas.client.iap.service.requestId");
        String appPackage = intent.getStringExtra("com.amazon.mas.client.iap.service.appPackage");

        if (StringUtils.isBlank(requestId)) {
            LOG.e("Blank requestId encountered in purchase intent.");
        } else if (StringUtils.isBlank(appPackage)) {
            LOG.e("Blank appPackage encountered in purchase intent.");
        } else {
            Intent finishPurchaseIntent = new Intent(this, IapService.class);
            finishPurchaseIntent.setAction("com.amazon.mas.client.iap.service.finishPurchase");
            finishPurchaseIntent.putExtra("com.amazon.mas.client.iap.service.requestId", requestId);
            finishPurchaseIntent.putExtra("com.amazon.mas.client.iap.service.appPackage", appPackage);
            startService(finishPurchaseIntent);
        }
    }

    @Override
    public void onWebViewErrorReceived() {
        // This local shadows the injected field, which stays untouched; a connectivity fragment
        // already registered under the tag is reused rather than duplicated.
        ConnectivityFragment fragment = (ConnectivityFragment) getSupportFragmentManager().findFragmentByTag(
                "connectivityFragment");

        if (fragment == null) {
            fragment = new ConnectivityFragment();
        }

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.frame_layout, fragment, "connectivityFragment");
        // The back stack entry is what lets the retry handler pop back to the purchase content.
        ft.addToBackStack(null);
        // Allowing state loss avoids the exception a plain commit throws after the activity state
        // has been saved.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onConnectivityFragmentRetryClick() {
        getSupportFragmentManager().popBackStackImmediate();

        if (fragment != null) {
            fragment.reload();
        }
    }

}
