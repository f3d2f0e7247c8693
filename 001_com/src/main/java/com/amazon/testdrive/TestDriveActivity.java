/*
 * Screen that starts a test drive of an app once the user's account is ready. It first shows an
 * init layout. When the account is prepared, it reads the customer id, the country and the device
 * type, adds the app details from the launching intent, and passes them all with that intent to
 * TestDriveHelper.setExtrasNeededToLaunchTestDrive. It then switches to the main layout and links
 * the latency fragment to the video fragment. Key events reach the video fragment before the
 * default handling. A click-stream event is logged on a fresh start but not when saved state is
 * restored.
 */
package com.amazon.testdrive;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.logging.Logger;
import com.amazon.mas.client.account.summary.AccountSummary;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.device.DeviceInspector;
import com.amazon.mas.client.metrics.clickstream.ClickStreamEvent;
import com.amazon.mas.client.metrics.clickstream.ClickStreamLogger;
import com.amazon.testdrive.baseui.fragments.internal.TestDriveVideoFragmentInternal;
import com.amazon.testdrive.baseui.fragments.v4.TestDriveLatencyFragment;
import com.amazon.testdrive.baseui.fragments.v4.TestDriveVideoFragment;
import com.amazon.testdrive.baseui.util.TestDriveHelper;
import com.amazon.testdrive.sdk.domain.DeviceType;
import com.amazon.testdrive.sdk.domain.Stage;
import com.amazon.venezia.auth.AuthenticatedActivity;

import javax.inject.Inject;

/**
 * The TestDriveActivity launches a test drive of an app.
 */
public class TestDriveActivity extends AuthenticatedActivity {

    private static final Logger LOG = Logger.getLogger(TestDriveActivity.class);

    @Inject
    AccountSummaryProvider accountSummaryProvider;
    @Inject
    DeviceInspector deviceInspector;

    /**
     * Fields are injected in the constructor, so accountSummaryProvider and deviceInspector are
     * set before onCreate reads them.
     */
    public TestDriveActivity() {
        super();
        DaggerAndroid.inject(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.testdrive_init);
        // If the account is already prepared, setup runs here inside onCreate, after the init
        // layout has been set.
        if (accountSummaryProvider.isAccountPrepared(null)) {
            onAccountPrepared();
        }

        // Only a fresh launch logs the click-stream event; an activity recreated with saved state
        // skips it, so a restore does not log again.
        if (savedInstanceState == null) {
            String refSuffix = getIntent().getStringExtra("ref-suffix");
            // A missing ref-suffix extra becomes an empty string before it is used as the event's
            // reference.
            if (refSuffix == null) {
                refSuffix = "";
            }
            String asin = getIntent().getStringExtra("ASIN");
            ClickStreamEvent clickstreamEvent = new ClickStreamEvent(refSuffix,
                    "MASClientTestDrive").withPageTypeId(asin);
            ClickStreamLogger.logClickStreamMetric(clickstreamEvent);
        }
    }

    @Override
    protected void onAccountPrepared() {
        LOG.i("Account prepared");

        String asin = getIntent().getStringExtra("ASIN");
        String applicationName = getIntent().getStringExtra("ApplicationName");
        String iconUrl = getIntent().getStringExtra("LogoUrl");

        AccountSummary accountSummary = accountSummaryProvider.getAccountSummary();
        String amznCustomerId = accountSummary.getAmznCustomerId();
        String countryOfResidence = accountSummary.getCountryOfResidence();
        String deviceType = deviceInspector.getDeviceType();

        // getStage always gives PROD, so every launch from this screen targets that stage.
        TestDriveHelper.setExtrasNeededToLaunchTestDrive(getIntent(), amznCustomerId,
                countryOfResidence, DeviceType.fromString(deviceType),
                asin, applicationName, iconUrl, true, getStage());

        // Switch to the main layout, which holds the test drive fragments.
        setContentView(R.layout.testdrive_main);

        FragmentManager fragmentManager = getSupportFragmentManager();
        TestDriveVideoFragment video = (TestDriveVideoFragment)fragmentManager
                .findFragmentById(R.id.video_fragment);
        TestDriveLatencyFragment latency = (TestDriveLatencyFragment)fragmentManager
                .findFragmentById(R.id.latency_fragment);
        // Both fragments come from the main layout set just above; the link is made only when both
        // are found, and otherwise no link is made.
        if(latency != null && video != null) {
            latency.setVideoFragment((TestDriveVideoFragmentInternal) video.getInternalClass());
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        TestDriveVideoFragment video = (TestDriveVideoFragment)fragmentManager
                .findFragmentById(R.id.video_fragment);
        // Every key event goes to the video fragment first; one that it leaves unhandled, or
        // every one when there is no video fragment, is passed to super.dispatchKeyEvent.
        if (video != null && video.dispatchKeyEvent(event)) {
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    /**
     * Fixed to PROD, with no input deciding the stage.
     */
    private Stage getStage() {
        return Stage.PROD;
    }
}
