/*
 * Hosts an SSNAP feature for the appgrade flow inside an Amazon activity. The feature name and
 * application component come from intent extras. A fragment for them is placed in the layout's
 * container, and the inflated layout is pushed as the view. Lifecycle and back-press callbacks
 * notify a controller from the CompositionRoot provider before the superclass runs. A new intent
 * replaces the stored intent and swaps in a freshly fetched controller.
 */
package com.amazon.mShop.appgrade.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.actionBar.ActionBarHelper;
import com.amazon.mShop.appgrade.R;
import com.amazon.mShop.appgrade.infrastructure.CompositionRoot;
import com.amazon.mShop.appgrade.ui.controller.Controller;
import com.amazon.mShop.util.ActivityUtils;
import com.amazon.mobile.ssnap.api.SsnapDefaultHardwareBackBtnHandler;
import com.amazon.mobile.ssnap.api.SsnapFragment;
import com.amazon.mobile.ssnap.api.SsnapService;
import com.amazon.platform.service.ShopKitProvider;

public class AppgradeSsnapActivity extends AmazonActivity implements SsnapDefaultHardwareBackBtnHandler {

    private static final String FEATURE_NAME_KEY = "featureName";
    private static final String APPLICATION_COMPONENT_KEY = "applicationComponent";

    private Controller controller;

    public static Intent createIntent(Context context, String featureName, String applicationComponent) {
        Intent intent = ActivityUtils.getStartActivityIntent(context, AppgradeSsnapActivity.class, true, -1);
        intent.putExtra(FEATURE_NAME_KEY, featureName);
        intent.putExtra(APPLICATION_COMPONENT_KEY, applicationComponent);
        return intent;
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        getController().onBackPressed();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The controller is told of creation before the SSNAP check, so it is notified even when
        // the activity finishes immediately below.
        getController().onCreate(this);
        String featureName = getIntent().getStringExtra(FEATURE_NAME_KEY);
        String applicationComponent = getIntent().getStringExtra(APPLICATION_COMPONENT_KEY);
        SsnapService ssnapService = ShopKitProvider.getService(SsnapService.class);
        // Without an available SSNAP service the activity finishes, and no fragment or view is set
        // up.
        if (!ssnapService.isAvailable()) {
            finish();
            return;
        }
        SsnapFragment ssnapFragment = ssnapService.getLaunchManager().fragmentForFeature(featureName, applicationComponent, null);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.appgrade_ssnap_fragment_container, ssnapFragment)
                .commit();
        View view = getLayoutInflater().inflate(R.layout.appgrade_ssnap_layout, null);
        pushView(view, false);
    }

    @Override
    protected void onStart() {
        getController().onStart();
        super.onStart();
    }

    @Override
    protected void onResume() {
        getController().onResume();
        super.onResume();
        // The action bar is hidden after the superclass resume has run, so this call comes last.
        ActionBarHelper.hideActionBar(this);
    }

    @Override
    protected void onPause() {
        getController().onPause();
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        getController().onBackPressed();
        super.onBackPressed();
    }

    @Override
    protected void onStop() {
        getController().onStop();
        super.onStop();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the new intent instead of the one that
        // created the activity.
        setIntent(intent);
        // Dropping the old controller makes getController fetch a new one from the provider. That
        // new controller receives onCreate and all later callbacks.
        clearController();
        getController().onCreate(this);
    }

    private void clearController() {
        controller = null;
    }

    private Controller getController() {
        // Creation is lazy, so whichever callback runs first fetches the controller, and
        // clearController forces a refetch.
        if (controller == null) {
            controller = CompositionRoot.getInstance().getControllerProvider().getController();
        }
        return controller;
    }

}
