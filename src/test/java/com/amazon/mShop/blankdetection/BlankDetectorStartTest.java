/*
 * Runs the blank detector against an empty page and against a page holding only a progress bar,
 * with every metric event caught in memory. Scope supplies the dependencies of the detector, the
 * scheduler and the metrics reporter, and its getters read the test's activity, handler and
 * detector fields each time they are called. Its Minerva service appends each recorded event's
 * schema and fields to two parallel lists. The tests call detect directly, then look events up in
 * those lists by schema.
 */
package com.amazon.mShop.blankdetection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.amazon.core.services.applicationinformation.ApplicationInformation;
import com.amazon.core.services.context.ContextService;
import com.amazon.core.services.deviceinformation.DeviceInformation;
import com.amazon.core.services.weblab.WeblabService;
import com.amazon.mShop.FirstScreen;
import com.amazon.mShop.MShopApplication;
import com.amazon.mShop.blankdetection.api.BlankDetectionStrategy;
import com.amazon.mShop.minerva.api.MinervaWrapperMetricEvent;
import com.amazon.mShop.minerva.api.MinervaWrapperPredefinedKeys;
import com.amazon.mShop.minerva.api.MinervaWrapperService;
import com.amazon.mobile.mash.loggingframework.MASHLogger;
import com.amazon.platform.service.ShopKitProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Blank page detection on a page that shows nothing: the detector looks twice before it counts a
 * blank page, and a page whose progress bar stays up past the ten seconds is counted as infinite
 * loading.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MShopApplication.class)
public class BlankDetectorStartTest {

    /**
     * Runs parallel with mRecordedFields: entry i of each list belongs to the same recorded event,
     * which is why a schema's index is used to fetch its fields.
     */
    private final List<String> mRecordedSchemas = new ArrayList<>();
    private final List<Map<String, Object>> mRecordedFields = new ArrayList<>();
    private Activity mActivity;
    private BlankDetector mDetector;
    private BlankDetectionScheduler mScheduler;
    private Handler mHandler;

    /**
     * One object serves all three Dependencies interfaces. Its getters read the outer fields when
     * called, so mDetector and mHandler only need to be set before the first call, not before the
     * Scope is built.
     */
    private final class Scope implements BlankMetricsReporter.Dependencies, BlankDetector.Dependencies,
            BlankDetectionScheduler.Dependencies {
        /**
         * A single reporter per Scope, built with the Scope itself as its dependencies.
         */
        final BlankMetricsReporter mReporter = new BlankMetricsReporter(this);

        @Override public BlankMetricsReporter reporter() { return mReporter; }
        @Override public BlankDetector detector() { return mDetector; }
        @Override public BlankDetectionStrategy strategy() { return (activity, view) -> true; }
        @Override public Handler threadHandler() { return mHandler; }
        @Override public WeblabService weblabService() { return ShopKitProvider.getService(WeblabService.class); }
        @Override public NavigationStateProvider navigationStateProvider() { return new EventListeners.NavigationStateChangeEventListenerImpl(); }
        @Override public ApplicationInformation applicationInformation() { return ShopKitProvider.getService(ApplicationInformation.class); }
        @Override public DeviceInformation deviceInformation() { return ShopKitProvider.getService(DeviceInformation.class); }
        @Override public MASHLogger mashLogger() { return MASHLogger.getInstance(); }
        /**
         * Each call returns a new RecordingMinerva, but all of them write to the same outer lists,
         * so every recorded event lands there whichever instance records it.
         */
        @Override public MinervaWrapperService minervaWrapperService() { return new RecordingMinerva(); }
        /**
         * The current activity is read from mActivity on each call, so it is the activity built in
         * setUp.
         */
        @Override public ContextService contextService() {
            return new ContextService() {
                @Override public Context getAppContext() { return mActivity.getApplicationContext(); }
                @Override public Activity getCurrentActivity() { return mActivity; }
            };
        }
    }

    private final class RecordingMinerva implements MinervaWrapperService {
        @Override
        public MinervaWrapperMetricEvent createMetricEvent(String groupId, String schemaId) {
            return new RecordingEvent(schemaId);
        }

        @Override
        public MinervaWrapperMetricEvent createMetricEvent(String groupId, String schemaId, int version) {
            return new RecordingEvent(schemaId);
        }

        @Override
        public void recordMetricEvent(MinervaWrapperMetricEvent event) {
            // The cast holds only for events made by createMetricEvent above. Both lists grow
            // together, so their indexes stay aligned.
            mRecordedSchemas.add(((RecordingEvent) event).mSchemaId);
            mRecordedFields.add(((RecordingEvent) event).mFields);
        }
    }

    private static final class RecordingEvent implements MinervaWrapperMetricEvent {
        final String mSchemaId;
        final Map<String, Object> mFields = new HashMap<>();

        RecordingEvent(String schemaId) {
            mSchemaId = schemaId;
        }

        @Override public void addString(String key, String value) { mFields.put(key, value); }
        @Override public void addLong(String key, long value) { mFields.put(key, value); }
        @Override public void addDouble(String key, double value) { mFields.put(key, value); }
        @Override public void addBoolean(String key, boolean value) { mFields.put(key, value); }
        /**
         * Only the Date is kept and the time zone is dropped. addPredefined below records nothing.
         */
        @Override public void addTimestamp(String key, Date timeValue, TimeZone timeZoneValue) { mFields.put(key, timeValue); }
        @Override public void addTimestamp(String key, Date timeValue) { mFields.put(key, timeValue); }
        @Override public void addPredefined(MinervaWrapperPredefinedKeys key) { }
    }

    @Before
    public void setUp() {
        // FirstScreen.start runs first. The weblab, application and device information services
        // are fetched from ShopKitProvider only later, when the Scope is asked for them.
        FirstScreen.start();
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        // A handler on the main looper, the thread Robolectric runs the test on, handed to the
        // Scope as its thread handler.
        mHandler = new Handler(Looper.getMainLooper());
        final Scope scope = new Scope();
        mDetector = new BlankDetector(scope);
        mScheduler = new BlankDetectionScheduler(scope);
    }

    @Test
    public void aBlankPageIsCountedOnlyWhenTheSecondLookFindsItBlankToo() {
        // An empty FrameLayout is the whole content, so the page draws nothing.
        mActivity.setContentView(new FrameLayout(mActivity));
        final long trigger = System.currentTimeMillis();

        // The third argument false marks the first look, and no event under this schema may be
        // recorded yet. The same trigger time is reused for the second look with true, which must
        // record it.
        mDetector.detect(mScheduler, trigger, false);
        assertTrue(!mRecordedSchemas.contains("jz9j/2/02330400"));

        mDetector.detect(mScheduler, trigger, true);
        assertTrue(mRecordedSchemas.contains("jz9j/2/02330400"));
        final Map<String, Object> blank = mRecordedFields.get(mRecordedSchemas.indexOf("jz9j/2/02330400"));
        assertEquals("blank_page", blank.get("metricName"));
        // indexOf returns the first matching event. If the schema was never recorded it returns
        // -1, and get throws, failing the test.
        assertEquals(true, mRecordedFields.get(mRecordedSchemas.indexOf("ikzr/2/02330400")).get("isBlank"));
    }

    @Test
    public void aProgressBarStillShownAfterTenSecondsIsCountedAsInfiniteLoading() {
        final FrameLayout content = new FrameLayout(mActivity);
        // A ProgressBar is the only child, so the page shows nothing but loading.
        content.addView(new android.widget.ProgressBar(mActivity));
        mActivity.setContentView(content);

        // The trigger is now, so no time has passed and no infinite-loading event is expected.
        mDetector.detect(mScheduler, System.currentTimeMillis(), false);
        assertTrue(!mRecordedSchemas.contains("weoi/2/02330400"));

        // The trigger is 11,000 ms in the past, so about 11 s have elapsed. That is over the 10 s
        // limit, and this look must record the infinite-loading event.
        mDetector.detect(mScheduler, System.currentTimeMillis() - 11_000, false);
        final Map<String, Object> loading = mRecordedFields.get(mRecordedSchemas.indexOf("weoi/2/02330400"));
        assertEquals("infinite_loading", loading.get("metricName"));
        // The infinite-loading event must also carry isBlank as true.
        assertEquals(true, loading.get("isBlank"));
    }
}
