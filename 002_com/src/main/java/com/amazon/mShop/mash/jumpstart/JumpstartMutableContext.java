/*
 * A MutableContextWrapper whose base must always be an Activity. It records every broadcast
 * receiver registration so the registrations can follow the context when the activity changes.
 * Each registerReceiver overload stores a PendingBroadcastReceiverRegistration keyed by receiver
 * before delegating, and unregisterReceiver drops that record. When setBaseContext swaps in a new
 * activity, every recorded receiver is unregistered from the old activity and replayed on the new
 * one. The static getActivity resolves an Activity from either a plain Activity or this wrapper.
 */
package com.amazon.mShop.mash.jumpstart;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.MutableContextWrapper;
import android.os.Handler;

import com.google.common.base.Preconditions;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class JumpstartMutableContext extends MutableContextWrapper {

    /**
     * Registering the same receiver again replaces its record, so only the most recent filter and
     * options are replayed on a swap.
     */
    private final Map<BroadcastReceiver, PendingBroadcastReceiverRegistration> broadcastReceivers = new ConcurrentHashMap<>();

    private Activity activity;

    public JumpstartMutableContext(Activity base) {
        super(base);

        this.activity = base;
    }

    @Override
    public void setBaseContext(Context base) {
        // A non-Activity base fails with IllegalArgumentException before anything changes, keeping
        // the base context and the activity field consistent.
        Preconditions.checkArgument(base instanceof Activity, "base context must be an Activity");

        super.setBaseContext(base);

        setActivity((Activity) base);
    }

    private void setActivity(Activity base) {
        // re-register broadcast receivers
        Activity oldActivity = this.activity;
        for (Map.Entry<BroadcastReceiver, PendingBroadcastReceiverRegistration> entry : broadcastReceivers.entrySet()) {
            BroadcastReceiver broadcastReceiver = entry.getKey();
            PendingBroadcastReceiverRegistration pendingBroadcastReceiverRegistration = entry.getValue();

            // Replays go straight to the new Activity rather than through this wrapper's
            // overrides, so the map is not rewritten while it is iterated. Each record stays, so
            // the receiver moves again on the next swap.
            oldActivity.unregisterReceiver(broadcastReceiver);
            pendingBroadcastReceiverRegistration.registerReceiver(base);
        }

        // Assigned after the loop so oldActivity still points to the previous activity throughout
        // the re-registration.
        this.activity = base;
    }

    public Activity getActivity() {
        return activity;
    }

    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // Absent permission, scheduler and flags are stored as null so the replay can pick the
        // same overload.
        broadcastReceivers.put(receiver, new PendingBroadcastReceiverRegistration(receiver, filter, null, null, null));

        return super.registerReceiver(receiver, filter);
    }

    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter, int flags) {
        broadcastReceivers.put(receiver, new PendingBroadcastReceiverRegistration(receiver, filter, null, null, flags));

        return super.registerReceiver(receiver, filter, flags);
    }

    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter, String broadcastPermission, Handler scheduler) {
        broadcastReceivers.put(receiver, new PendingBroadcastReceiverRegistration(receiver, filter, broadcastPermission, scheduler, null));

        return super.registerReceiver(receiver, filter, broadcastPermission, scheduler);
    }

    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter, String broadcastPermission, Handler scheduler, int flags) {
        broadcastReceivers.put(receiver, new PendingBroadcastReceiverRegistration(receiver, filter, broadcastPermission, scheduler, flags));

        return super.registerReceiver(receiver, filter, broadcastPermission, scheduler, flags);
    }

    @Override
    public void unregisterReceiver(BroadcastReceiver receiver) {
        // The record is removed first so a later activity swap will not re-register this receiver.
        broadcastReceivers.remove(receiver);

        super.unregisterReceiver(receiver);
    }

    /**
     * Any other context type, including null, yields null.
     */
    public static Activity getActivity(Context activityOrContext) {
        if (activityOrContext instanceof Activity) {
            return (Activity) activityOrContext;
        }

        if (activityOrContext instanceof JumpstartMutableContext) {
            JumpstartMutableContext jumpstartMutableContext = (JumpstartMutableContext) activityOrContext;
            return jumpstartMutableContext.getActivity();
        }

        return null;
    }

    /**
     * A recorded broadcast receiver registration that can be replayed on another context
     */
    private static class PendingBroadcastReceiverRegistration {

        /**
         * Held weakly: once the receiver is collected, replay returns null and registers nothing.
         */
        private final WeakReference<BroadcastReceiver> receiver;
        private final IntentFilter filter;
        private final String broadcastPermission;
        private final Handler scheduler;
        /**
         * Boxed so that null means the registration used an overload without flags.
         */
        private final Integer flags;

        PendingBroadcastReceiverRegistration(BroadcastReceiver receiver, IntentFilter filter, String broadcastPermission, Handler scheduler, Integer flags) {
            this.receiver = new WeakReference<>(receiver);
            this.filter = filter;
            this.broadcastPermission = broadcastPermission;
            this.scheduler = scheduler;
            this.flags = flags;
        }

        public Intent registerReceiver(Context context) {
            if (receiver.get() == null) {
                return null;
            }

            // Replays the overload that matches the recorded fields. Permission and scheduler
            // count when either is set.
            if ((broadcastPermission != null || scheduler != null) && flags != null) {
                return context.registerReceiver(receiver.get(), filter, broadcastPermission, scheduler, flags);
            } else if (broadcastPermission != null || scheduler != null) {
                return context.registerReceiver(receiver.get(), filter, broadcastPermission, scheduler);
            } else if (flags != null) {
                return context.registerReceiver(receiver.get(), filter, flags);
            }

            // Reached only when permission, scheduler and flags are all null, i.e. for a
            // registration recorded from the two-argument overload.
            return context.registerReceiver(receiver.get(), filter);
        }
    }
}
