package com.amazon.mobile.ssnap;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import android.view.View;

import com.amazon.mShop.chrome.actionBar.ChromeActionBarManager;
import com.amazon.mShop.chrome.extensions.ChromeExtensionService;
import com.amazon.mShop.core.MigrationActivity;
import com.amazon.mobile.ssnap.api.LaunchManager;
import com.amazon.mobile.ssnap.api.SsnapConstants;
import com.amazon.mobile.ssnap.metrics.SsnapMetricEvent;
import com.amazon.mobile.ssnap.metrics.SsnapMetricName;
import com.amazon.mobile.ssnap.metrics.SsnapMetricsHelper;
import com.amazon.mobile.ssnap.shopkit.SsnapShopKitModule;
import com.amazon.mobile.ssnap.util.SsnapActivityMigrationUtils;
import com.amazon.mobile.ssnap.weblab.Experiments;
import com.amazon.platform.service.ShopKitProvider;
import com.facebook.react.modules.core.PermissionAwareActivity;
import com.facebook.react.modules.core.PermissionListener;

import java.util.UUID;

import javax.annotation.Nullable;
import javax.inject.Inject;

/**
 * Base activity for all SSNAP views, for use with the Migration system.
 *
 */
public class SsnapMigrationActivity extends MigrationActivity implements PermissionAwareActivity {

    /**
     * Restored or created in onCreate; the forwarding methods below assume onCreate has run.
     */
    private SsnapMigrationFragment mSsnapFragment;
    /**
     * Set only by applyLaunchView, and never reset to false.
     */
    private boolean mIsModal = false;
    /**
     * Ensures the load time is logged at most once per instance.
     */
    protected boolean mIsFirstOnResume = true;

    /**
     * Zero means not yet set; only the first call to setActivityCreationStartTime stores a time.
     */
    protected long mActivityCreateStartTime;

    @Inject
    LaunchManager mLaunchManager;

    @Inject SsnapMetricsHelper mMetricsHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        // Taken before super.onCreate so the timer includes base-class setup. A subclass that set
        // it earlier keeps its own value.
        setActivityCreationStartTime();
        super.onCreate(savedInstanceState);
        // Injected fields such as mMetricsHelper are null until this line runs.
        SsnapShopKitModule.getSubcomponent().inject(this);

        FragmentManager fm = getSupportFragmentManager();
        // After recreation the fragment manager restores the fragment, so a second one is added
        // only when none is found.
        mSsnapFragment = (SsnapMigrationFragment) fm.findFragmentById(R.id.fragment_container);
        if( mSsnapFragment == null ){
            //Add the Fragment
            Bundle arguments = getIntent().getExtras();
            // Expects the launch intent to carry extras. The fragment is told to record the launch
            // metric unless createIntent stored false.
            arguments.putBoolean("recordLaunchMetric", arguments.getBoolean("recordLaunchMetric", true));
            mSsnapFragment = SsnapMigrationFragment.newInstance(arguments);

            fm.beginTransaction()
                    .add(R.id.fragment_container, mSsnapFragment)
                    .commit();
        }
        //Blank activity is to remove the screen artifact left when the activity becomes transparent.
        View blankActivity = View.inflate(this, R.layout.ssnap_blank_activity, null);
        // Pushed after the fragment transaction is queued. The transparent modal subclass
        // overrides pushView.
        pushView(blankActivity, false);

        // Runs on every onCreate, including recreation, so modal state is applied again each time.
        applyLaunchView(getIntent().getBundleExtra("launchAttributes"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // In a subclass this call matches nothing and does nothing; the subclass logs from its own
        // onResume with its own class.
        logActivityLoadTimeIfCurrentActivitysOnResumeCalled(SsnapMigrationActivity.class);
    }

    protected void setActivityCreationStartTime() {
        if (mActivityCreateStartTime == 0) {
            mActivityCreateStartTime = System.currentTimeMillis();
        }
    }

    protected final void logActivityLoadTimeIfCurrentActivitysOnResumeCalled(Class activityClass) {
        final String currentActiviyClassName = this.getClass().getSimpleName();
        // Compares simple names, so only the most-derived class's call logs. For example, created
        // at 1000 ms and first resumed at 1350 ms logs 350 ms.
        if (mIsFirstOnResume && activityClass.getSimpleName().equals(currentActiviyClassName)) {
            long activityLoadTime = System.currentTimeMillis() - mActivityCreateStartTime;
            logActivityLoadTime(activityLoadTime, currentActiviyClassName);
            mIsFirstOnResume = false;
        }
    }

    /**
     * This method is to capture timers. Override it to provide custom functionality like capturing
     * weblab treatments.
     * @param activityLoadTime the time it took to load, up to the first onResume
     * @param activityClassName The name of the class, in case we need to commit other weblab
     *                          experiments to the experiment. For example,
     *                          SSNAP_USE_SETCONTENTVIEW_FOR_MODAL is applicable to transparent
     *                          modal activities, but not regular modals.
     */
    protected void logActivityLoadTime(long activityLoadTime, String activityClassName) {
        // The metric name is SSNAP_ACTIVITY_LOAD_TIME with the activity's simple class name
        // appended.
        final SsnapMetricEvent activityLoadTimeEvent =
                new SsnapMetricEvent.Builder(SsnapMetricName.SSNAP_ACTIVITY_LOAD_TIME)
                        .appendToMetricName(activityClassName)
                        .build();

        mMetricsHelper.logTimer(activityLoadTimeEvent, activityLoadTime);
    }

    @Override
    public String getContentType() {
        // With the experiment on, feature "x" gives "ssnap-x". A missing feature gives
        // "ssnap-null".
        return Experiments.isDisableFlingTrayEnabled() ? "ssnap-" + getLaunchFeature() : "ssnap";
    }

    @Override
    public void requestPermissions(
            String[] permissions, int requestCode, PermissionListener listener) {
        // Forwarded to the fragment, which must already exist from onCreate.
        mSsnapFragment.requestPermissions(permissions, requestCode, listener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mSsnapFragment.onActivityResult(requestCode, resultCode, data);
    }

    public String getLaunchFeature(){
        // Null when the intent was built without this extra.
        return getIntent().getStringExtra("launchFeature");
    }

    public boolean isModal(){
        return mIsModal;
    }

    private void applyLaunchView(Bundle launchAttributes){
        // Attributes without a launchView leave the activity non-modal.
        if( launchAttributes != null && launchAttributes.containsKey("launchView")){
            SsnapConstants.LaunchView launchView = (SsnapConstants.LaunchView) launchAttributes.getSerializable("launchView");
            if(launchView != null) {
                switch (launchView) {
                    // Styled the same as MODAL here; the transparent activity class itself is
                    // chosen in createIntent.
                    case TRANSPARENT_MODAL:                     // Fall through
                    case MODAL:
                        setModal();
                        break;
                    // Unlike MODAL, keeps the action bar, switched to its modal mode.
                    case MODAL_WITH_CHROME:
                        setModalWithChrome();
                        break;
                }
            }
        }
    }

    private void setModal(){
        getGNODrawer().lock(false);
        getChromeActionBarManager().hideActionBar(this);
        mIsModal = true;
    }

    private void setModalWithChrome(){
        getGNODrawer().lock(false);
        getChromeActionBarManager().setActionBarMode(this, ChromeActionBarManager.ChromeActionBarMode.MODAL);
        mIsModal = true;
    }

    @Override
    protected Fragment getTopFragment() {
        return mSsnapFragment;
    }

    private static ChromeActionBarManager getChromeActionBarManager(){
        // The service is looked up again on every call rather than cached.
        ChromeExtensionService service = ShopKitProvider.getService(ChromeExtensionService.class, R.id.SSNAP);
        ChromeActionBarManager chromeActionBarManager = service.getChromeActionBarManager();
        return chromeActionBarManager;
    }


    /**
     * Use this when launching the activity instead of creating the Intent normally. This gives us
     * an opportunity to specify which SSNAP Activity class to use.
     *
     * @param context The {@link android.content.Context} to use to create the Intent
     * @param ssnapFeatureName The {@link String} denoting which feature is to be loaded.
     * @param launchPoint The {@link String} denoting the intent that caused this activity creation.
     * @param ssnapFeatureOptions A {@link Bundle} containing arbitrary launch options specific for
     *                            the indicated feature
     * @param reportLaunchMetric Whether SSNAP should report launch metrics for this feature
     * @param launchAttributes {@link Bundle} attributes for specific SSNAP capabilities
     * @param coreUuid Optional {@link UUID} of the core to use
     *
     * @return an Intent, ready to be used.
     */
    public static Intent createIntent(final Context context,
                                      final String ssnapFeatureName,
                                      final String launchPoint,
                                      @Nullable final Bundle ssnapFeatureOptions,
                                      final boolean reportLaunchMetric,
                                      @Nullable final Bundle launchAttributes,
                                      @Nullable final UUID coreUuid){

        // The target activity class is fixed from launchAttributes before any extras are added.
        final Intent intent = getIntentToLaunchSsnapActivity(context, launchAttributes);
        // These extra keys must match the ones read in onCreate and getLaunchFeature.
        intent.putExtra("launchFeature", ssnapFeatureName);
        intent.putExtra("launchPoint", launchPoint);
        // Null optional values are left out, so readers get null for them.
        if(ssnapFeatureOptions != null){
            intent.putExtra("launchOptions", ssnapFeatureOptions);
        }
        intent.putExtra("recordLaunchMetric", reportLaunchMetric);

        if(launchAttributes != null){
            intent.putExtra("launchAttributes", launchAttributes);
        }

        if (coreUuid != null) {
            intent.putExtra("coreUuid", coreUuid);
        }

        return intent;
    }

    private static Intent getIntentToLaunchSsnapActivity(Context context, @Nullable Bundle launchAttributes){
        Intent intent;

        if(isTransparentModal(launchAttributes)){
            intent = SsnapActivityMigrationUtils.getIntentToLaunchSsnapTransparentModalActivity(context);
        }else{
            intent = SsnapActivityMigrationUtils.getIntentToLaunchSsnapActivity(context);
        }

        return intent;
    }

    private static boolean isTransparentModal(@Nullable Bundle launchAttributes){
        // A null bundle, a missing key or any other launch view gives false.
        boolean result = false;
        if( launchAttributes != null && launchAttributes.containsKey("launchView")){
            SsnapConstants.LaunchView launchView = (SsnapConstants.LaunchView) launchAttributes.getSerializable("launchView");
            if(launchView == SsnapConstants.LaunchView.TRANSPARENT_MODAL){
                result = true;
            }
        }
        return result;
    }
}
