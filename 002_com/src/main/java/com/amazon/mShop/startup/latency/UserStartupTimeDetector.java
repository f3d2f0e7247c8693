/*
 * Records startup moments on two clocks, elapsed time since boot from SystemClock.elapsedRealtime
 * and wall time from System.currentTimeMillis, at three points: application create, first activity
 * create and first broadcast receiver create. It then picks one pair as the time the user's start
 * began. One lazily built instance holds all the state. When AppStartTimeline reports a background
 * start, getUserStartupTime picks the earlier of the first receiver and the first activity.
 * Otherwise it derives the process start from the application-create pair, so
 * markApplicationCreateTime should have run before it.
 */
package com.amazon.mShop.startup.latency;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;

import com.amazon.mShop.startup.AppStartTimeline;
import com.amazon.mShop.util.DebugUtil;
import com.amazon.mshop.core.features.applicationinformation.AppStartInformationInstance;
import com.amazon.platform.navigation.util.useraction.UserActionTimeProvider;

public class UserStartupTimeDetector {

    /**
     * Both clocks are read together so that a boot-relative time can later be converted to wall
     * time by subtracting elapsed differences.
     */
    private long mApplicationCreateTime;
    private long mApplicationCreateTimeSince1970;

    private long mFirstActivityCreateTime;
    private long mFirstActivityCreateTimeSince1970;

    /**
     * Zero means no receiver has been seen yet.
     */
    private long mFirstBroadcastReceiverCreateTime;
    private long mFirstBroadcastReceiverCreateTimeSince1970;

    /**
     * These flags are set on every call of their marking methods, unlike the first-time fields,
     * which are written only once.
     */
    private boolean mAnyActivityCreated;
    private boolean mAnyBroadcastReceiverCreated;

    /**
     * Filled only when getUserStartupTime takes the foreground path, together with its wall-clock
     * equivalent.
     */
    private long mProcessStartTime;
    private long mProcessStartTimeSince1970;

    private UserStartupTimeDetector() {}

    public static UserStartupTimeDetector getInstance() {
        return LazyHolder.INSTANCE;
    }

    public void markApplicationCreateTime() {
        this.mApplicationCreateTime = SystemClock.elapsedRealtime();
        this.mApplicationCreateTimeSince1970 = System.currentTimeMillis();

        AppStartInformationInstance.INSTANCE.setAppMainStartTimeSinceBoot(mApplicationCreateTime);
        AppStartInformationInstance.INSTANCE.setAppMainStartTimeSince1970(mApplicationCreateTimeSince1970);

        // Record time stamp for metric
        UserActionTimeProvider.onAppCreate();
    }

    public void processFirstActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Record time stamp for metric
        UserActionTimeProvider.onNavigatingInApp();

        // Only the first activity records its times and fires the timeline events, but every call
        // updates the user action time above.
        if (!isFirstActivityCreated()) {
            // On API 28 and below, a non-null activity is reported to the timeline before its time
            // is recorded.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P && activity != null) {
                AppStartTimeline.setFirstActivityBeforeCreated(activity);
            }
            recordFirstActivityTime();
            if (activity != null) {
                DebugUtil.Log.d("UserStartupTimeDetector", "First Activity: " + activity.getLocalClassName() + " with savedInstanceState is null?: " + Boolean.toString(savedInstanceState == null));
            }
            // Both overloads are fired, and the activity passed to the first may be null.
            AppStartTimeline.fireFirstActivityCreated(activity, savedInstanceState);
            AppStartTimeline.fireFirstActivityCreated();
        }
    }

    public void markBroadcastReceiverCreateTime() {
        // Record time stamp for metric
        UserActionTimeProvider.setUserActionTime(System.currentTimeMillis());
        mAnyBroadcastReceiverCreated = true;
        // Only the first receiver's timestamps are kept, while later calls still set the flag and
        // the user action time.
        if (mFirstBroadcastReceiverCreateTime == 0) {
            mFirstBroadcastReceiverCreateTime = SystemClock.elapsedRealtime();
            mFirstBroadcastReceiverCreateTimeSince1970 = System.currentTimeMillis();
        }
    }

    public boolean isAnyActivityCreated() {
        return mAnyActivityCreated;
    }

    public boolean isAnyBroadcastReceiverCreated() {
        return mAnyBroadcastReceiverCreated;
    }

    UserStartupTime getUserStartupTime() {
        if (AppStartTimeline.isAppCreatedInBackground()) {
            // For example, a receiver at 1000 and an activity at 1500 returns the receiver pair.
            // If no activity was recorded, its time is 0, the check fails and the activity pair of
            // zeros is returned.
            if (mFirstBroadcastReceiverCreateTime > 0 && mFirstBroadcastReceiverCreateTime < mFirstActivityCreateTime) {
                return new UserStartupTime(mFirstBroadcastReceiverCreateTime, mFirstBroadcastReceiverCreateTimeSince1970);
            } else {
                return new UserStartupTime(mFirstActivityCreateTime, mFirstActivityCreateTimeSince1970);
            }
        }
        return createUserStartTimeWithProcessStartTime();
    }

    /**
     * Given two points in time
     * a) the application create in realtime.
     * b) our app process start time in real time
     * get the difference between the two.
     * <p/>
     * Subtract this difference from the system time
     * of the application create to get the system time
     * equivalent of our app process start time.
     */
    private UserStartupTime createUserStartTimeWithProcessStartTime() {
        // Android reports when this process started, on the same elapsed-since-boot clock as the
        // application create time.
        mProcessStartTime = android.os.Process.getStartElapsedRealtime();

        // The derivation needs both wall and process times to be positive and the application
        // create to come after process start. Otherwise the application-create pair is returned as
        // it is.
        if (mApplicationCreateTimeSince1970 > 0 && mProcessStartTime > 0 && mApplicationCreateTime > mProcessStartTime) {
            long timeSinceBoot = mProcessStartTime;
            // For example, create elapsed 5000 and wall 1000005000 with process start 4200 gives a
            // gap of 800, so the wall process start is 1000004200.
            mProcessStartTimeSince1970 = mApplicationCreateTimeSince1970
                    - (mApplicationCreateTime - mProcessStartTime);
            return new UserStartupTime(timeSinceBoot, mProcessStartTimeSince1970);
        } else {
            return new UserStartupTime(mApplicationCreateTime, mApplicationCreateTimeSince1970);
        }
    }

    public synchronized boolean isFirstActivityCreated() {
        // Zero doubles as the not-yet-recorded marker, so a real timestamp of 0 would read as
        // unrecorded.
        return mFirstActivityCreateTime != 0;
    }

    /**
     * Overwrites the times on every call, so processFirstActivityCreated checks
     * isFirstActivityCreated first.
     */
    public synchronized void recordFirstActivityTime() {
        mAnyActivityCreated = true;
        mFirstActivityCreateTime = SystemClock.elapsedRealtime();
        mFirstActivityCreateTimeSince1970 = System.currentTimeMillis();
    }

    /**
     * Immutable pair holding one moment on both clocks.
     */
    public static class UserStartupTime {
        //Elapsed time since device boot in Millisecond, @see android.os.SystemClock#elapsedRealtime
        private final long mTimeSinceBoot;
        /**
         * Wall-clock milliseconds since the epoch, matching the boot-relative value above.
         */
        private final long mTimeSince1970;

        public UserStartupTime(long timeSinceBoot, long timeSince1970) {
            this.mTimeSinceBoot = timeSinceBoot;
            this.mTimeSince1970 = timeSince1970;
        }

        public long getTimeSinceBoot() {
            return mTimeSinceBoot;
        }

        public long getTimeSince1970() {
            return mTimeSince1970;
        }

        @Override
        public String toString() {
            return "User startup time, elapsedTimeSinceBoot:" + mTimeSinceBoot + " timeSince1970:" + mTimeSince1970;
        }
    }

    /**
     * The JVM initializes INSTANCE once, when getInstance first touches this holder, and class
     * initialization makes that lazy creation thread-safe.
     */
    private interface LazyHolder {
        UserStartupTimeDetector INSTANCE = new UserStartupTimeDetector();
    }
}
