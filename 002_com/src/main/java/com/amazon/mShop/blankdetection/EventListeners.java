/*
 * Connects app events to blank-page detection. Activity starts, user actions, current-location
 * changes and location updates each check isBlankDetectionEnabled, then hand an event type to one
 * lazily created BlankDetectionScheduler held in a static field. The location-change listener also
 * stores the latest navigation state, snapshot and event in static fields. A separate
 * NavigationStateChangeEventListenerImpl instance, given to the scheduler's scope, reads them back
 * as its NavigationStateProvider. The user-action listener is registered on the first enabled
 * activity start.
 */
package com.amazon.mShop.blankdetection;

import android.app.Activity;
import android.content.res.Configuration;

import androidx.annotation.Keep;

import com.amazon.core.services.context.ContextService;
import com.amazon.core.services.weblab.WeblabService;
import com.amazon.platform.extension.core.NoOpActivityLifecycleCallbacks;
import com.amazon.platform.navigation.api.state.NavigationLocation;
import com.amazon.platform.navigation.api.state.NavigationLocationUpdateEvent;
import com.amazon.platform.navigation.api.state.NavigationLocationsRemovedEvent;
import com.amazon.platform.navigation.api.state.NavigationState;
import com.amazon.platform.navigation.api.state.NavigationStateChangeEvent;
import com.amazon.platform.navigation.api.state.NavigationStateChangeEventListener;
import com.amazon.platform.navigation.util.useraction.UserActionTimeProvider;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.platform.util.Log;

import java.util.Deque;
import java.util.Map;

@Keep
public class EventListeners {

    private static final String TAG = EventListeners.class.getSimpleName();
    static UserActionTimeProvider.UserActionListener sUserActionListener;
    /**
     * Created on the first scheduled event. If construction throws, the field stays null and the
     * next event tries again.
     */
    static BlankDetectionScheduler sBlankDetectionScheduler;

    private static void scheduleBlankDetection(BlankDetectionScheduler.EventType eventType) {
        try {
            if (sBlankDetectionScheduler == null) {
                sBlankDetectionScheduler = new BlankDetectionScheduler(new BlankDetectionScope(new NavigationStateChangeEventListenerImpl()));
            }
            sBlankDetectionScheduler.scheduleBlankDetection(eventType);
        } catch (Throwable t) {
            Log.d(TAG, "error-scheduleBlankDetection: " + t);
        }
    }

    /**
     * True only when all of these hold: MASH_BLANK_PAGE_DETECTION_441030, read without trigger, is
     * "C" or "T1"; MASH_ANDROID_526473, read with trigger and only once the first check passes, is
     * neither "C" nor "T1"; and the app is not in landscape. Example: "C", then "T2", in portrait
     * gives true.
     */
    static boolean isBlankDetectionEnabled() {
        WeblabService weblabService = ShopKitProvider.getService(WeblabService.class);
        String mainTreatment = weblabService.getTreatmentWithoutTrigger("MASH_BLANK_PAGE_DETECTION_441030", "C");
        if (!"C".equals(mainTreatment) && !"T1".equals(mainTreatment)) {
            return false;
        }
        String blankPageCounterTreatment = weblabService.getTreatmentWithTrigger("MASH_ANDROID_526473", "C");
        return !"C".equals(blankPageCounterTreatment) && !"T1".equals(blankPageCounterTreatment) && ShopKitProvider.getService(ContextService.class).getAppContext().getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    // Public resources below

    @Keep
    public static final class ActivityLifeCycleListener extends NoOpActivityLifecycleCallbacks {
        @Override
        public void onActivityStarted(Activity activity) {
            if (!isBlankDetectionEnabled()) {
                return;
            }

            Log.d(TAG, "onActivityStarted");

            // Registered only once, while the static field is unset; later starts reuse the same
            // listener.
            if (sUserActionListener == null) {
                sUserActionListener = new UserActionListenerImpl();
                UserActionTimeProvider.registerUserActionListener(sUserActionListener);
            }

            scheduleBlankDetection(BlankDetectionScheduler.EventType.ACTIVITY_STARTED);
        }
    }

    @Keep
    public static class UserActionListenerImpl implements UserActionTimeProvider.UserActionListener {

        public static long sLastUserActionTimeMillis;

        @Override
        public void onUserActionTaken() {
            // Actions within 1000 ms of the last accepted one are dropped. The timestamp is
            // updated only after the enabled check passes, so disabled actions do not restart the
            // window. Example: accepted at t=0, ignored at t=800, accepted at t=1200.
            if (System.currentTimeMillis() - sLastUserActionTimeMillis > 1000) {

                if (!isBlankDetectionEnabled()) {
                    return;
                }

                Log.d(TAG, "onUserActionTaken");

                sLastUserActionTimeMillis = System.currentTimeMillis();
                scheduleBlankDetection(BlankDetectionScheduler.EventType.USER_ACTION_TAKEN);
            }
        }
    }

    @Keep
    public static class NavigationStateChangeEventListenerImpl implements NavigationStateChangeEventListener, NavigationStateProvider {

        /**
         * These fields are static, so every instance shares them. The provider instance inside the
         * scheduler's scope therefore sees what the instance receiving navigation callbacks
         * stored.
         */
        private static NavigationState sCurrentNavState;
        private static Map<String, Deque<NavigationLocation>> sCurrentSnapshot;
        private static NavigationStateChangeEvent sEvent;

        @Override
        public void onCurrentLocationChanged(NavigationStateChangeEvent event) {
            if (!isBlankDetectionEnabled()) {
                return;
            }

            Log.d(TAG, "onCurrentLocationChanged");

            // Stored before scheduling, so metadata built afterwards sees the state from this
            // event.
            sCurrentNavState = event.getFinalNavigationState();
            sCurrentSnapshot = event.getStateSnapshot();
            sEvent = event;
            scheduleBlankDetection(BlankDetectionScheduler.EventType.CURRENT_LOCATION_CHANGED);
        }

        @Override
        public void onNavigationLocationsRemoved(NavigationLocationsRemovedEvent navigationLocationsRemovedEvent) {

        }

        @Override
        public void onNavigationLocationUpdated(NavigationLocationUpdateEvent navigationLocationUpdateEvent) {
            if (!isBlankDetectionEnabled()) {
                return;
            }

            Log.d(TAG, "onNavigationLocationUpdated");

            // Location updates schedule detection but leave the stored state and snapshot
            // unchanged.
            scheduleBlankDetection(BlankDetectionScheduler.EventType.NAVIGATION_LOCATION_UPDATED);
        }

        @Override
        public NavigationState getCurrentNavState() {
            return sCurrentNavState;
        }

        @Override
        public Map<String, Deque<NavigationLocation>> getCurrentSnapshot() {
            return sCurrentSnapshot;
        }

        public NavigationStateChangeEvent getEvent() {
            return sEvent;
        }
    }

}
