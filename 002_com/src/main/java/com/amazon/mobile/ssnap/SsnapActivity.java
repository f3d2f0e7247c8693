/*
 * Hosts an SSNAP fragment in a container view, fills in its presentation mode from launch
 * attributes in the intent, and builds the intents that start it. The static createIntent writes
 * launchFeature, launchPoint, launchAttributes and related extras, which onCreate, the getters and
 * applyLaunchView read back later. Time is measured from the earliest onCreate to the first
 * matching onResume and logged once as a load-time timer. Permission requests and activity results
 * are handed to the fragment, so they depend on onCreate having assigned it.
 */
package com.amazon.mobile.ssnap;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.amazon.mShop.actionBar.ActionBarHelper;
import com.amazon.mShop.core.MigrationActivity;
import com.amazon.mobile.mash.navigate.ActionBarMode;
import com.amazon.mobile.ssnap.api.LaunchManager;
import com.amazon.mobile.ssnap.api.SsnapConstants;
import com.amazon.mobile.ssnap.dagger.SsnapComponentProvider;
import com.amazon.mobile.ssnap.metrics.SsnapMetricEvent;
import com.amazon.mobile.ssnap.metrics.SsnapMetricName;
import com.amazon.mobile.ssnap.metrics.SsnapMetricsHelper;
import com.amazon.mobile.ssnap.weblab.Experiments;
import com.facebook.react.modules.core.PermissionAwareActivity;
import com.facebook.react.modules.core.PermissionListener;

import java.util.UUID;

import javax.annotation.Nullable;
import javax.inject.Inject;

public class SsnapActivity extends MigrationActivity implements PermissionAwareActivity {
    /**
     * Assigned in onCreate, either restored by the FragmentManager or newly created;
     * requestPermissions and onActivityResult dereference it.
     */
    private SsnapFragmentImpl mSsnapFragment;
    @Inject
    LaunchManager mLaunchManager;
    @Inject
    SsnapMetricsHelper mMetricsHelper;
    /**
     * Set to true only by setModal and setModalWithChrome, and exposed through isModal.
     */
    private boolean mIsModal = false;
    /**
     * Cleared after the first logged resume so that later resumes of this instance do not log the
     * load time again.
     */
    protected boolean mIsFirstOnResume = true;
    /**
     * Zero means "not yet captured"; setActivityCreationStartTime writes it only while it is zero.
     */
    protected long mActivityCreateStartTime; // The time when onCreate() actually happens

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setActivityCreationStartTime(); // Should be capturing this time as early as possible
        super.onCreate(savedInstanceState);
        // Injection must happen before onResume, which uses mMetricsHelper through
        // logActivityLoadTime.
        SsnapComponentProvider.create().getComponent().inject(this);
        FragmentManager fm = getSupportFragmentManager();
        // After recreation the FragmentManager has already restored the fragment, so it is looked
        // up first to avoid adding a second copy to the container.
        mSsnapFragment = (SsnapFragmentImpl) fm.findFragmentById(R.id.fragment_container);
        if (mSsnapFragment == null) {
            Bundle fragmentArgs = getIntent().getExtras();
            // The fragment gets the "recordLaunchMetric" value the intent carried, or true when
            // the intent carried none.
            fragmentArgs.putBoolean("recordLaunchMetric", fragmentArgs.getBoolean("recordLaunchMetric", true));
            SsnapFragmentGenerator ssnapFragmentGenerator = new SsnapFragmentGenerator(fragmentArgs);
            mSsnapFragment = ssnapFragmentGenerator.newInstance();
            fm.beginTransaction().add(R.id.fragment_container, mSsnapFragment).commit();
        }
        pushView(View.inflate(this, R.layout.ssnap_blank_activity, null), false);
        // Reads the same launchAttributes bundle that createIntent stores as an extra.
        applyLaunchView(getIntent().getBundleExtra("launchAttributes"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Passing SsnapActivity.class means a subclass with a different simple name does not log
        // here; it must call this with its own class from its own onResume.
        logActivityLoadTimeIfCurrentActivitysOnResumeCalled(SsnapActivity.class);
    }

    protected void setActivityCreationStartTime() {
        // Because an existing value is kept, a subclass that calls this before super.onCreate
        // keeps its earlier timestamp.
        if (mActivityCreateStartTime == 0) {
            mActivityCreateStartTime = SystemClock.elapsedRealtime();
        }
    }

    protected final void logActivityLoadTimeIfCurrentActivitysOnResumeCalled(Class activityClass) {
        String activityPrettyName = getClass().getSimpleName();
        // Example: in a subclass named "Foo", passing SsnapActivity.class compares "SsnapActivity"
        // with "Foo" and skips logging, while passing Foo.class logs.
        if (mIsFirstOnResume && activityClass.getSimpleName().equals(activityPrettyName)) {
            // elapsedRealtime is monotonic, so wall-clock changes do not skew the value; for
            // example, 1500 - 1200 gives 300 ms.
            logActivityLoadTime(SystemClock.elapsedRealtime() - mActivityCreateStartTime, activityPrettyName);
            mIsFirstOnResume = false;
        }
    }

    protected void logActivityLoadTime(long metricValue, String activityPrettyName) {
        // The activity's simple name is appended to the metric name, giving each subclass its own
        // timer.
        SsnapMetricEvent metricEvent = new SsnapMetricEvent.Builder(SsnapMetricName.SSNAP_ACTIVITY_LOAD_TIME)
                .appendToMetricName(activityPrettyName)
                .build();

        mMetricsHelper.logTimer(metricEvent, metricValue);
    }

    @Override
    public String getContentType() {
        // Example: launchFeature "cart" and launchPoint "home" give "ssnap-cart-home"; a missing
        // extra appears as "null".
        return String.format("%s-%s-%s", "ssnap", getLaunchFeature(), getLaunchPoint());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void requestPermissions(String[] permissions, int requestCode, PermissionListener listener) {
        mSsnapFragment.requestPermissions(permissions, requestCode, listener);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mSsnapFragment.onActivityResult(requestCode, resultCode, data);
    }

    public String getLaunchFeature() {
        return getIntent().getStringExtra("launchFeature");
    }

    public String getLaunchPoint() {
        return getIntent().getStringExtra("launchPoint");
    }

    public boolean isModal() {
        return mIsModal;
    }

    /**
     * Based on attributes provided by the bundle or Experiments, set the view accordingly
     * @param launchAttributes attributes to launchView mapping
     */
    private void applyLaunchView(final Bundle launchAttributes) {
        // With no bundle or no "launchView" key, no drawer or action bar change is made and
        // mIsModal stays false.
        if (launchAttributes != null && launchAttributes.containsKey("launchView")) {
            final SsnapConstants.LaunchView launchView = (SsnapConstants.LaunchView) launchAttributes.getSerializable("launchView");
            if (launchView == null) {
                return;
            }
            switch (launchView) {
                // TRANSPARENT_MODAL falls through to the MODAL case, so both lock the drawer, hide
                // the action bar and set mIsModal.
                case TRANSPARENT_MODAL:
                case MODAL:
                    setModal();
                    break;
                case MODAL_WITH_CHROME:
                    setModalWithChrome();
                    break;
                case NON_MODAL:
                    // NON_MODAL changes the chrome only when the experiment override is on for
                    // this launch feature, and it does not mark the activity as modal.
                    if (Experiments.hasNonModalWithNoChromeOverride(getLaunchFeature())) {
                        lockDrawerAndHideActionBar();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void lockDrawerAndHideActionBar() {
        getGNODrawer().lock(false /* withTransition */);
        ActionBarHelper.hideActionBar(this);
    }

    /**
     * When a modal needs to be presented, lock the drawer, set it to be modal and hide action bar
     */
    private void setModal() {
        lockDrawerAndHideActionBar();
        mIsModal = true;
    }

    /**
     * Locks the drawer, switches the action bar to modal mode and marks the activity as modal
     */
    private void setModalWithChrome() {
        // Unlike setModal, the action bar stays visible but is switched to MODAL mode.
        getGNODrawer().lock(false /* withTransition */);
        ActionBarHelper.setActionBarMode(this, ActionBarMode.MODAL);
        mIsModal = true;
    }

    @Override
    public Fragment getFragment() {
        return mSsnapFragment;
    }

    /**
     * Creates {@link Intent} to launch {@link SsnapActivity}
     */
    public static Intent createIntent(final Context context,
                                      final String launchFeature,
                                      final String launchPoint,
                                      @Nullable final Bundle launchOptions,
                                      final boolean recordLaunchMetric,
                                      @Nullable final Bundle launchAttributes,
                                      @Nullable final UUID coreUuid) {
        // When the override is on, this replaces any launchView the caller set, including
        // TRANSPARENT_MODAL, before the activity class is chosen; it writes into the caller's
        // bundle.
        if (launchAttributes != null && Experiments.hasNonModalWithNoChromeOverride(launchFeature)) {
            launchAttributes.putSerializable("launchView", SsnapConstants.LaunchView.NON_MODAL);
        }

        Intent ssnapActivityIntent = getIntentToLaunchSsnapActivity(context, launchAttributes);
        ssnapActivityIntent.putExtra("launchFeature", launchFeature);
        ssnapActivityIntent.putExtra("launchPoint", launchPoint);
        if (launchOptions != null) {
            ssnapActivityIntent.putExtra("launchOptions", launchOptions);
        }
        // Always written, so the default of true in onCreate applies only to intents not built
        // here.
        ssnapActivityIntent.putExtra("recordLaunchMetric", recordLaunchMetric);
        if (launchAttributes != null) {
            ssnapActivityIntent.putExtra("launchAttributes", launchAttributes);
        }
        if (coreUuid != null) {
            ssnapActivityIntent.putExtra("coreUuid", coreUuid);
        }

        return ssnapActivityIntent;
    }

    private static Intent getIntentToLaunchSsnapActivity(final Context context,
                                                         @Nullable final Bundle launchAttributes) {
        return isTransparentModal(launchAttributes) ?
                new Intent(context, SsnapTransparentModalActivity.class) :
                new Intent(context, SsnapActivity.class);
    }

    private static boolean isTransparentModal(@Nullable final Bundle launchAttributes) {
        // A missing bundle or key, or a stored value that is not TRANSPARENT_MODAL, gives false
        // and selects SsnapActivity.
        return launchAttributes != null
                && launchAttributes.containsKey("launchView")
                && ((SsnapConstants.LaunchView) launchAttributes.getSerializable("launchView")) == SsnapConstants.LaunchView.TRANSPARENT_MODAL;
    }
}
