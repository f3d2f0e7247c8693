package com.amazon.platform.navigation.util.useraction;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.amazon.platform.extension.core.NoOpActivityLifecycleCallbacks;
import com.amazon.platform.extension.web.NoOpPageLoadListener;
import com.amazon.platform.extension.web.PageLoadEvent;
import com.amazon.platform.ntl.NativeTransitionLatencyLoggerAPI;
import com.amazon.platform.ntl.NativeTransitionLatencyLoggerProxy;
import com.amazon.platform.util.Preconditions;

import java.util.ArrayList;
import java.util.List;

/** Records time and type of navigation of a user action. */
public final class UserActionTimeProvider {
    private static final String TAG = UserActionTimeProvider.class.getSimpleName();

    public interface UserActionListener {
        void onUserActionTaken();
    }

    /**
     * One minute in milliseconds (1 * 60 * 1000 = 60000); a stored user action time older than
     * this is ignored by getUserActionTime.
     */
    private static final long METRICS_THRESHOLD = 1 * 60 * 1000;

    private static final String METRIC_SOURCE = "MShopNativeLatency";
    private static final String METRIC_PROGRAM = "TorriFenPhoneApp";
    private static final String METRIC_KEY_TIME_0 = "UserActionTimeZero";
    // Measures diff between useractiontime and actual navigation time
    private static final String METRIC_KEY_TIME_DIFF = "UserActionTimeCurrentTimeDiff";

    /**
     * Zero means "not set": reset() writes zero and setUserActionTime rejects values at or below
     * zero, so zero stays free as the unset marker.
     */
    private static long sUserActionTimeMillisSinceEpoch;

    /**
     * Listeners are only ever added here, never removed, and each setUserActionTime call notifies
     * them in registration order.
     */
    private static List<UserActionListener> sUserActionTimeListeners = new ArrayList<>();

    // Whether a navigation is in progress. Cleared on reset, when a new user action time is set
    // and when a navigation completes.
    private static boolean sIsNavigationInProgress;

    // Set once the first in-app navigation has happened; after that every new navigation
    // refreshes the user action time.
    private static boolean sIsFirstActivityCreated;

    // This boolean is used to see whether the app in foreground or background.
    // It switches to false when the app enters background and to true on any navigation
    // or activity start.
    private static boolean sIsAppInForeground;

    private static String sLaunchType = null;

    private UserActionTimeProvider() {}

    /**
     * Get the timestamp of the user action in ms since epoch
     *
     * @return timestamp of the user action
     */
    public static long getUserActionTime() {
        // An unset or stale value both fall back to now. Example: stored 1000 ms and now 61001 ms
        // give a difference of 60001 > 60000, so now is returned; at exactly 60000 the stored
        // value is still used.
        if (sUserActionTimeMillisSinceEpoch == 0) {
            // user action time is never set, fall back to the current time.
            return System.currentTimeMillis();
        } else {
            long currentTime = System.currentTimeMillis();

            if (currentTime - sUserActionTimeMillisSinceEpoch > METRICS_THRESHOLD) {
                // user action time is older than the threshold, fall back to the current time.
                return System.currentTimeMillis();
            }
            return sUserActionTimeMillisSinceEpoch;
        }
    }

    /**
     * Set the timestamp of the user action in ms since epoch. This particularly useful if you are
     * calling this method from a method invoked by user action from UI (ex Button onClick()).
     * Registered listeners are notified of the user action.
     *
     * @param userActionTimeMillisSinceEpoch timestamp of user action in ms since epoch
     */
    public static void setUserActionTime(final long userActionTimeMillisSinceEpoch) {
        if (userActionTimeMillisSinceEpoch <= 0) {
            Preconditions.fail("UserActionTime can not be less than or equal to 0");
        }
        sUserActionTimeMillisSinceEpoch = userActionTimeMillisSinceEpoch;
        // The logger is null when its reflective lookup failed; logging is then skipped but
        // listeners still run.
        NativeTransitionLatencyLoggerAPI logger = NativeTransitionLatencyLoggerProxy.getLogger();
        if (logger != null) {
            logger.startLogging(sUserActionTimeMillisSinceEpoch);
        }
        if(!sUserActionTimeListeners.isEmpty()) {
            for (UserActionListener listener : sUserActionTimeListeners) {
                listener.onUserActionTaken();
            }
        }
        // A new user action starts a fresh navigation, so the in-progress flag and the previous
        // launch type are cleared only after listeners have run.
        sIsNavigationInProgress = false;
        sLaunchType = null;
    }

    /**
     * Sets the userActionTime timestamp value if it is not set yet. If it is set, nothing will
     * happen.
     * @param userActionTimeMillisSinceEpoch Timestamp of the user action to set
     */
    public static void setUserActionTimeIfNotSetAlready(final long userActionTimeMillisSinceEpoch) {
        // Only the unset marker triggers the call, so a time already stored is kept, even one
        // older than the threshold.
        if(sUserActionTimeMillisSinceEpoch == 0) {
            setUserActionTime(userActionTimeMillisSinceEpoch);
        }
    }

    public static void registerUserActionListener(UserActionListener userActionListener) {
        sUserActionTimeListeners.add(userActionListener);
    }

    public static String getLaunchType() {
        return sLaunchType;
    }

    /**
     * Sets the user action time to the current time. Meant to be called when the app is created;
     * the caller is responsible to call it at the right place.
     */
    public static void onAppCreate() {
        setUserActionTime(System.currentTimeMillis());
    }

    /**
     * Call this method for any navigation inside the app, e.g. in activities that are
     * reached via deeplinks.
     */
    public static void onNavigatingInApp() {
        Log.d(TAG, "onNavigatingInApp()");
        if (!sIsNavigationInProgress) {
            sIsNavigationInProgress = true;
            // Before the first in-app navigation an already set time, such as the one from
            // onAppCreate, is kept; after it, every new navigation restarts the clock. While a
            // navigation is in progress the time is left alone.
            if (sUserActionTimeMillisSinceEpoch == 0 || sIsFirstActivityCreated) {
                sUserActionTimeMillisSinceEpoch = System.currentTimeMillis();
            }
        }
        // Set after the check above so that the first call can still keep an earlier time.
        sIsFirstActivityCreated = true;
        sIsAppInForeground = true;
    }

    private static void onActivityCreated(@NonNull final Activity activity) {
        // A create while the app is in the background counts as a new in-app navigation.
        if (!sIsAppInForeground) {
            onNavigatingInApp();
        }

        // The launch type lives until onNavigationComplete or the next setUserActionTime clears
        // it.
        if(activity instanceof LaunchTypeProvider) {
            sLaunchType = ((LaunchTypeProvider)activity).getLaunchType();
        }
    }

    private static void onActivityStarted(@NonNull final Activity activity) {
        Log.d(TAG, "onActivityStarted()");
        // Activities implementing UserActionInterceptor keep the user action time; starting any
        // other activity clears it through reset(). Coming back to the foreground with no
        // navigation in progress restarts the clock at now.
        if (activity instanceof UserActionInterceptor) {
            if (!sIsNavigationInProgress && !sIsAppInForeground) {
                sUserActionTimeMillisSinceEpoch = System.currentTimeMillis();
                Log.d(TAG, "UserActionTimeProvider App Entered in foreground");
            }
        } else {
            reset();
        }
        // Set last so the foreground check above sees the state from before this start.
        sIsAppInForeground = true;
    }

    private static void onAppBackground() {
        Log.d(TAG, "onAppBackground()");
        sIsAppInForeground = false;
        // Runs on the process ON_STOP event; clearing the time makes the next foreground start
        // measure from then, not from a time before backgrounding.
        reset();
    }

    /**
     * A finished page load ends the navigation; the user action time itself stays until reset or
     * replaced.
     */
    static void onNavigationComplete() {
        Log.d(TAG, "onNavigationComplete()");
        sIsNavigationInProgress = false;
        sLaunchType = null;
    }

    public static void reset() {
        Log.d(TAG, "reset()");
        sIsNavigationInProgress = false;
        sUserActionTimeMillisSinceEpoch = 0;
    }

    public static long getUserActionTimeMillisSinceEpoch() {
        return sUserActionTimeMillisSinceEpoch;
    }

    static void setNavigationInProgress(final boolean isNavigationInProgress) {
        sIsNavigationInProgress = isNavigationInProgress;
    }

    static boolean isNavigationInProgress() {
        return sIsNavigationInProgress;
    }

    static void setFirstActivityCreated(final boolean isFirstActivityCreated) {
        sIsFirstActivityCreated = isFirstActivityCreated;
    }

    static void setAppInForeground(final boolean isAppInForeground) {
        sIsAppInForeground = isAppInForeground;
    }

    static boolean isAppInForeground() {
        return sIsAppInForeground;
    }

    @Keep
    public static final class WebPageLoadListener extends NoOpPageLoadListener {
        @Override
        public void onPageLoaded(@NonNull final PageLoadEvent event) {
            onNavigationComplete();
        }
    }

    @Keep
    public static final class ActivityLifeCycleListener extends NoOpActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(@NonNull final Activity activity, @Nullable final Bundle bundle) {
            UserActionTimeProvider.onActivityCreated(activity);
        }

        @Override
        public void onActivityStarted(@NonNull final Activity activity) {
            UserActionTimeProvider.onActivityStarted(activity);
        }

    }

    @Keep
    public static final class ProcessLifecycleObserver implements LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        public void onEnterBackground() {
            onAppBackground();
        }
    }

}
