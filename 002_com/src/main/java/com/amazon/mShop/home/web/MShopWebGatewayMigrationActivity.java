/*
 * Hosts the gateway fragment in an activity. createFragment stores the navigation parameters and
 * any source of origin in the GatewayFragmentGenerator from getInstance(), then asks it for the
 * fragment; GatewayMigrationFragment reads those same values back in checkSignIn, verifyGatewayUrl
 * and reset. onCreate, onStart and onResume wrap their super calls in startup latency events.
 * initLayout inflates the gateway layout, hands its fragment stack to the parent and pushes the
 * view. onDestroy clears the HomeController instance, and finish returns a cancelled result and
 * also finishes the task's affinity.
 */
package com.amazon.mShop.home.web;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.android.platform.dex.SecondDexEntry;
import com.amazon.mShop.canary.api.CanaryPage;
import com.amazon.mShop.control.home.HomeController;
import com.amazon.mShop.gno.NavMenuUtils;
import com.amazon.mShop.latency.EventLogger;
import com.amazon.mShop.latency.StartupLatencyLogger;
import com.amazon.mShop.lowerNaviBar.LowerNaviBarHelper;
import com.amazon.mShop.metrics.MetricsDcmWrapper;
import com.amazon.mShop.startup.latency.UserStartupTimeDetector;
import com.amazon.mShop.startup.sequence.api.StartupSequenceProvider;
import com.amazon.mShop.util.Util;
import com.amazon.mShop.web.MShopWebMigrationActivity;
import com.amazon.mShop.web.MShopWebMigrationFragment;
import com.amazon.mShop.weblab.Weblab;
import com.amazon.mobile.mash.navigate.FragmentStack;
import com.amazon.mobile.mash.transition.TransitionManager;
import com.amazon.platform.navigation.util.useraction.UserActionTimeProvider;
import com.amazon.platform.service.ShopKitProvider;

/**
 * Gateway activity hosting the MASH gateway fragment ({@link GatewayMigrationFragment}).
 *
 **/
public class MShopWebGatewayMigrationActivity extends MShopWebMigrationActivity implements CanaryPage {
    private int mCanaryContainerId = -1;

    /**
     * Creates an instance of the {@link GatewayMigrationFragment}.
     *
     * @param extras Any extras that should be provided with the Intent used to launch the {@link GatewayMigrationFragment}.
     * @return A new instance of the {@link GatewayMigrationFragment}.
     */
    @Override
    protected GatewayMigrationFragment createFragment(final Bundle extras) {
        // This is the generator GatewayMigrationFragment reads from, so the parameters set here
        // are what reset later reloads and what verifyGatewayUrl compares the WebView URL against.
        GatewayFragmentGenerator gatewayFragmentGenerator = GatewayFragmentGenerator.getInstance();
        gatewayFragmentGenerator.setNavigationParameters(MShopWebMigrationFragment.getOrCreateNavigationParameters(extras));
        // Pass the source of origin, if any, on to the GatewayFragmentGenerator
        String sourceOfOrigin = extras.getString("SOURCE_OF_ORIGIN");
        // A null or empty source of origin is skipped, not stored, so whatever the generator
        // already held is left unchanged.
        if(!Util.isEmpty(sourceOfOrigin)){
             gatewayFragmentGenerator.setSourceOfOrigin(extras.getString("SOURCE_OF_ORIGIN"));
        }


        return gatewayFragmentGenerator.newInstance();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Runs before super.onCreate, so the first-activity detection sees this activity before
        // the parent's setup.
        UserStartupTimeDetector.getInstance().processFirstActivityCreated(this, savedInstanceState);

        StartupLatencyLogger logger = ShopKitProvider.getService(StartupLatencyLogger.class);

        // The two events nest: GW.superOnCreate times only the parent's onCreate, while
        // GW.onCreate also covers reading the app start flag below.
        final EventLogger.Event onCreateEvent = logger.start("GW.onCreate");
        final EventLogger.Event superOnCreateEvent = logger.start("GW.superOnCreate");
        super.onCreate(savedInstanceState);
        superOnCreateEvent.end();

        // Defaults to false when the extra is absent, so HomeController gets false unless the
        // launcher set the extra to true.
        boolean noNeedCountAppStart = getIntent().getBooleanExtra(
            "INTENT_EXTRA_STARTED_NO_NEED_COUNT_APPSTART", false);
        HomeController.getInstance().setNoNeedCountAppStart(noNeedCountAppStart);

        onCreateEvent.end();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only the T1 treatment forces KeepHistoryStack to false; it is written before
        // super.onNewIntent, so the parent receives the changed intent.
        if ("T1".equals(Weblab.MSHOP_DEFAULT_KEEP_HISTORY_STACK_TO_TRUE.getWeblab().getTreatmentAssignment())) {
            intent.putExtra("KeepHistoryStack", false);
        }
        super.onNewIntent(intent);
    }

    @Override
    protected void onStart() {
        final EventLogger.Event onStartEvent = ShopKitProvider.getService(StartupLatencyLogger.class).start("GW.onStart");
        super.onStart();
        recordOrientationMetric(getResources().getConfiguration().orientation);
        onStartEvent.end();
    }

    /**
     * Counts the orientation the gateway is shown in, one counter an orientation.
     */
    private void recordOrientationMetric(int orientation) {
        final MetricEvent event = MetricsDcmWrapper.getInstance().createMetricEvent("GatewayOrientation");
        // Any orientation other than landscape, including an undefined one, is counted as
        // Portrait.
        event.incrementCounter(orientation == Configuration.ORIENTATION_LANDSCAPE ? "Landscape" : "Portrait", 1.0);
        MetricsDcmWrapper.getInstance().logMetricEvent(event);
    }

    @Override
    protected void initLayout() {
        // Until initLayout runs, getCanaryViewContainerId returns the initial -1.
        mCanaryContainerId = R.id.canary_fragment_container;

        View view = this.getLayoutInflater().inflate(R.layout.web_gateway_activity, null);
        FragmentStack stack = (FragmentStack) view.findViewById(R.id.web_view_frame);
        initFragmentStack(stack);

        // pushView gets false when the launching intent carries a transition manager, and true
        // otherwise.
        if (TransitionManager.hasTransitionManager(getIntent())) {
            pushView(view, false);
        } else {
            pushView(view, true);
        }

        LowerNaviBarHelper.disableAnimationIfNecessary(this, getFragmentStack());
    }

    @Override
    protected void onResume() {
        final EventLogger.Event onResumeEvent = ShopKitProvider.getService(StartupLatencyLogger.class).start("GW.onResume");
        super.onResume();
        // Called after super.onResume, with true, each time the gateway resumes.
        StartupSequenceProvider.getModeManager().updateBootModeFromAmazonActivity(true);
        onResumeEvent.end();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        HomeController.setInstance(null);
    }
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        //Set the basetime for measuring user interactions after any key press
        UserActionTimeProvider.setUserActionTime(System.currentTimeMillis());
        // If we're in the middle of a push
        if (this.isPushAnimationInProgress()) {
            // While a push animation runs, every key is consumed here and reaches neither the menu
            // nor the parent.
            return true;
        }
        if (menuDispatchedKeyEvent(event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public ClassLoader getClassLoader() {
        // Falls back to the parent's class loader when the second dex entry has none.
        ClassLoader cl = SecondDexEntry.getInstance().getClassLoader();
        return (null == cl) ? super.getClassLoader() : cl;
    }

    // fade search icon only if nav menu is not enabled.
    @Override
    public boolean isActionBarSearchIconFadeable() {
        // Only the gateway fragment follows the nav menu rule: fadeable exactly when the new nav
        // menu is off.
        if (getFragment() instanceof GatewayMigrationFragment) {
            return !NavMenuUtils.isNewNavMenuEnabled();
        } else {
            return super.isActionBarSearchIconFadeable();
        }
    }

    /**
     * If there is no MASH fragment, the gateway page will display. Otherwise the
     * super function decides what the content type is.
     * @return GatewayMigrationFragment.CONTENT_TYPE or the content type from the super class.
     */
    @Override
    public String getContentType() {
        // With no fragment yet, the gateway content type is reported rather than asking the
        // parent.
        if (null == getFragment()) {
            return GatewayMigrationFragment.CONTENT_TYPE;
        } else {
            return super.getContentType();
        }
    }

    @Override
    public int getCanaryViewContainerId() {
        return mCanaryContainerId;
    }

    @Override
    public void finish() {
        // The cancelled result is set before super.finish, so the caller receives RESULT_CANCELED
        // with no data.
        setResult(Activity.RESULT_CANCELED, null);
        super.finish();
        // finishAffinity also finishes the activities below this one in the task that share its
        // affinity.
        finishAffinity();
    }
}
