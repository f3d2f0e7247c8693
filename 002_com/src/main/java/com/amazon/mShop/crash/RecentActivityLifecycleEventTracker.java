/*
 * Keeps a bounded, in-memory log of recent activity lifecycle events and returns it as readable
 * strings. Each listener callback goes through recordEvent, which captures the current time, the
 * event type, the activity's local class name and, when there is one, the class of the activity
 * that started it for a result, then appends a LifecycleEvent to a fixed-size evicting queue. Once
 * the queue is full, each new event pushes out the oldest, so getRecentEvents reflects at most the
 * last capacity events, oldest first, formatted as strings at the time of the call.
 */
package com.amazon.mShop.crash;

import android.app.Activity;
import android.content.ComponentName;

import com.amazon.mShop.partner.ActivityLifecycleEventSupplier.ActivityEvent;
import com.amazon.mShop.partner.AmazonActivityLifecycleEventListener;
import com.google.common.collect.EvictingQueue;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * This implementation of {@link AmazonActivityLifecycleEventListener} keeps track of recent activity lifecycle
 * events. By default a maximum of 20 such events will be tracked. Events can be accessed via
 * {@link #getRecentEvents()}.
 */
public class RecentActivityLifecycleEventTracker implements AmazonActivityLifecycleEventListener {
    /**
     * Guava queue that drops its oldest element when an add would exceed its maximum size; with
     * capacity 20, the 21st event evicts the 1st.
     */
    private final EvictingQueue<LifecycleEvent> mEventQueue;

    /**
     * Constructs a new RecentActivityLifecycleEventTracker with the default capacity of 20 events
     */
    public RecentActivityLifecycleEventTracker() {
        this(20);
    }

    /**
     * Capacity is fixed here and cannot change later; Guava rejects a negative size with an
     * IllegalArgumentException, and a size of zero makes the tracker keep nothing.
     */
    public RecentActivityLifecycleEventTracker(int lifecycleEventCapacity) {
        mEventQueue = EvictingQueue.create(lifecycleEventCapacity);
    }

    private void recordEvent(Activity activity, ActivityEvent eventType) {
        String startedByComponentName = null;
        // getCallingActivity is non-null only when this activity was launched with
        // startActivityForResult, so for ordinary launches the calling component stays null and is
        // left out of the string.
        ComponentName callingActivity = activity.getCallingActivity();
        if (callingActivity != null) {
            startedByComponentName = callingActivity.getClassName();
        }
        // The timestamp is taken now, at callback time, not when the events are later read.
        LifecycleEvent event = new LifecycleEvent(new Date(), eventType, activity.getLocalClassName(), startedByComponentName);
        mEventQueue.add(event);
    }

    @Override
    public void onPause(Activity activity) {
        recordEvent(activity, ActivityEvent.ON_PAUSE);
    }

    @Override
    public void onResume(Activity activity) {
        recordEvent(activity, ActivityEvent.ON_RESUME);
    }

    @Override
    public void onCreate(Activity activity) {
        recordEvent(activity, ActivityEvent.ON_CREATE);
    }

    @Override
    public void onDestroy(Activity activity) {
        recordEvent(activity, ActivityEvent.ON_DESTROY);
    }

    @Override
    public void onRestart(Activity activity) {
        recordEvent(activity, ActivityEvent.ON_RESTART);
    }

    @Override
    public void onStart(Activity activity) {
        recordEvent(activity, ActivityEvent.ON_START);
    }

    @Override
    public void onStop(Activity activity) {
        recordEvent(activity, ActivityEvent.ON_STOP);
    }

    @Override
    public void onBackPressed(Activity activity) {
        recordEvent(activity, ActivityEvent.ON_BACK_PRESSED);
    }

    @Override
    public void onConfigurationChanged(Activity activity) {
        recordEvent(activity, ActivityEvent.ON_CONFIGURATION_CHANGED);
    }

    /**
     * Returns a List of Strings containing stringified versions of the {@link LifecycleEvent} objects recorded by this
     * tracker
     *
     * @return the list of recent lifecycle events
     */
    public List<String> getRecentEvents() {
        List<String> l = new ArrayList<>();
        // Iterates in insertion order, so the list runs from the oldest surviving event to the
        // newest; the returned list is a fresh copy and later events do not change it.
        for (LifecycleEvent event : mEventQueue) {
            l.add(event.toString());
        }
        return l;
    }

    private static class LifecycleEvent {
        private final Date mDate;
        private final ActivityEvent mEventType;
        private final String mActivityName;
        private final String mStartedByComponentName;
        /**
         * Shared by every event; Locale.ROOT keeps digits and separators the same whatever the
         * device locale, giving month-day followed by hours, minutes, seconds and milliseconds.
         */
        private static final SimpleDateFormat sSimpleDateFormat = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.ROOT);

        public LifecycleEvent(Date date, ActivityEvent eventType, String activityName, String startedByComponentName) {
            mDate = date;
            mEventType = eventType;
            mActivityName = activityName;
            mStartedByComponentName = startedByComponentName;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append(sSimpleDateFormat.format(mDate));
            sb.append(' ');
            sb.append(mEventType.toString());
            sb.append(' ');
            sb.append(mActivityName);
            // The calling component suffix appears only when one was captured.
            if (mStartedByComponentName != null) {
                sb.append(" CallingComponent: ");
                sb.append(mStartedByComponentName);
            }
            return sb.toString();
        }
    }
}
