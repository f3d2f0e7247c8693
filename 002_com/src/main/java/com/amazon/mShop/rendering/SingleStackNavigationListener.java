/*
 * Keeps the fragment shown by the current activity in step with navigation changes in the main
 * stack group. onCurrentLocationChanged either applies an event at once through the activity's
 * FragmentSwitchView or parks it in a static pending slot. The created, started and resumed
 * lifecycle callbacks then replay the parked event once a FragmentRenderingActivity or
 * FinishableActivity appears, and launch the single-stack main activity when nothing can render
 * it. Fragment commits are always posted to the main thread. All state is static, so every
 * instance shares it, and the last shown event is replayed into each newly created fragment
 * activity.
 */
package com.amazon.mShop.rendering;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.amazon.core.services.context.ContextService;
import com.amazon.mShop.bottomTabs.MainStack;
import com.amazon.mShop.debug.DebugSettings;
import com.amazon.mShop.rendering.api.FinishableActivity;
import com.amazon.platform.extension.core.NoOpActivityLifecycleCallbacks;
import com.amazon.platform.navigation.api.state.Navigable;
import com.amazon.platform.navigation.api.state.NavigationLocation;
import com.amazon.platform.navigation.api.state.NavigationLocationsRemovedEvent;
import com.amazon.platform.navigation.api.state.NavigationStateChangeEvent;
import com.amazon.platform.navigation.api.state.NavigationStateChangeEventListener;
import com.amazon.platform.service.ShopKitProvider;
import com.google.common.base.Preconditions;

import java.util.Collection;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * This specialized navigation listener is for in-app rendering only. It is
 * bound to fragments.
 */
public class SingleStackNavigationListener extends NoOpActivityLifecycleCallbacks implements NavigationStateChangeEventListener {
    /**
     * Put on the launch intent, always with false; public so the launched activity can read it
     * under the same key.
     */
    public static final String CLEAR_MAIN_ACTIVITY_STACK_EXTRA = "CLEAR_MAIN_ACTIVITY_STACK_EXTRA";

    private static final String TAG = SingleStackNavigationListener.class.getSimpleName();
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    /**
     * Holds at most one event, so a newer event arriving before replay overwrites the older one
     * and only the latest state is rendered.
     */
    private static AtomicReference<NavigationStateChangeEvent> sPendingNavigationEvent = new AtomicReference<>();
    /**
     * Last event handed to a FragmentSwitchView; onActivityCreated copies it back into the pending
     * slot so a newly created fragment activity shows the same location.
     */
    private static AtomicReference<NavigationStateChangeEvent> sLastConsumedEvent = new AtomicReference<>();
    /**
     * Set when a fragment location arrives while no activity exists at all; the next
     * onActivityCreated clears it and does the launch.
     */
    private static AtomicBoolean sIsSingleStackMainActivityLaunchPending = new AtomicBoolean(false);

    private static ContextService getContextService() {
        return ShopKitProvider.getService(ContextService.class);
    }

    @Override
    public void onCurrentLocationChanged(NavigationStateChangeEvent event) {
        try {
            if (!isMainNavigationGroup(event.getFinalNavigationState().getLocation())) {
                // Since this is a specialized listener for fragments
                // we want to ignore location changes for other navigation
                // groups.
                return;
            }

            Navigable navigable = event.getFinalNavigationState().getLocation().getNavigable();
            // Only FragmentGenerator and NoOpUiGenerator navigables are acted on; any other
            // navigable in this group is ignored.
            if (navigable instanceof FragmentGenerator) {
                FragmentSwitchView fragmentSwitchView = getFragmentSwitchView(getContextService().getCurrentActivity());
                if (fragmentSwitchView == null) {
                    // If a fragment switch view is not found then that means
                    // we are currently not showing any fragment, so
                    // we need to hold on to this event and replay it later
                    // when we show a screen
                    sPendingNavigationEvent.set(event);

                    // Cold Launch Case 1: there is no current activity
                    Activity currentActivity = getContextService().getCurrentActivity();
                    if (currentActivity == null) {
                        sIsSingleStackMainActivityLaunchPending.set(true);
                    } else {
                        // Cold Launch Case 2: an activity is present but is not rendering fragments
                        launchSingleStackMainActivity(currentActivity);
                    }
                } else {
                    consumeNavigationEvent(event, fragmentSwitchView);
                }

            } else if (navigable instanceof NoOpUiGenerator) {
                Activity currentActivity = getContextService().getCurrentActivity();
                // A NoOpUiGenerator in focus means nothing is left to show, so the current
                // activity is closed.
                if (currentActivity instanceof FinishableActivity) {
                    finish((FinishableActivity) currentActivity);
                } else {
                    // No finishable activity is available yet, so
                    // store the pending request here and wait for an activity
                    sPendingNavigationEvent.set(event);
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, "Failed to update current location to " + event.getFinalNavigationState().getLocation(), ex);
        }
    }


    /**
     * Building the transaction through FragmentSwitchView already activates the new generator and
     * detaches the previous one on the calling thread; only the commit is deferred. PUSH uses the
     * push animations, POP and POP_TO_ROOT the pop animations, STACK_SELECTION_UPDATE none, and
     * any other type builds no transaction.
     */
    private synchronized void consumeNavigationEvent(final NavigationStateChangeEvent event, FragmentSwitchView switchView) {
        SwitchTransaction transaction = null;
        NavigationLocation location = event.getFinalNavigationState().getLocation();
        switch (event.getEventType()) {
            case PUSH:
                transaction = switchView.beginPushTransaction(location);
                break;
            case POP:
            case POP_TO_ROOT:
                transaction = switchView.beginPopTransaction(location);
                break;
            case STACK_SELECTION_UPDATE:
                transaction = switchView.beginNoAnimationTransaction(location);
            default:
        }

        if (transaction != null) {
            final SwitchTransaction authoritativeTransaction = transaction;
            // Posting to the main looper makes the commit run on the UI thread whatever thread
            // delivered the event; commitAllowingStateLoss avoids the exception a plain commit
            // throws once the activity has saved its state.
            MAIN_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "Displaying " + event.getFinalNavigationState().getLocation());
                    authoritativeTransaction.commitAllowingStateLoss();
                }
            });
        }

        if (DebugSettings.isDebugEnabled()) {
            Log.d(TAG, NavigationListener.stringifyCurrentNavigationState(event));
        }
        // Recorded even when no transaction was built, so replay after activity creation uses this
        // event.
        sLastConsumedEvent.set(event);
    }

    @Override
    public void onNavigationLocationsRemoved(NavigationLocationsRemovedEvent event) {
        Collection<NavigationLocation> locations = event.getRemovedLocations();
        Bundle state = event.getBundleInfo();
        if (DebugSettings.isDebugEnabled()) {
            Log.d(TAG, "onNavigationLocationsRemoved: " + locations + ", " + state.toString());
        }

        try {
            Activity activity = getContextService().getCurrentActivity();

            FragmentSwitchView fragmentSwitchView = getFragmentSwitchView(activity);
            if (fragmentSwitchView == null) {
                // A FragmentSwitchView is not yet available to use
                return;
            }

            // A single transaction collects the removals of every matching location, so they are
            // all committed in one step.
            final BackgroundTransaction transaction = fragmentSwitchView.beginBackgroundTransaction();
            for (NavigationLocation location : locations) {
                // Locations from other groups, or whose navigable is not a FragmentGenerator, are
                // skipped and left to other listeners.
                if (!isMainNavigationGroup(location)) {
                    continue;
                }

                Navigable navigable = location.getNavigable();
                if (!(navigable instanceof FragmentGenerator)) {
                    continue;
                }

                ((FragmentGenerator) navigable).remove(transaction, false);
            }

            // Posted for the same reason as the switch commit: UI thread, and no failure if state
            // was already saved.
            MAIN_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    transaction.commitAllowingStateLoss();
                }
            });
        } catch (Exception ex) {
            Log.e(TAG, "Failed to remove navigation locations!", ex);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        super.onActivityCreated(activity, savedInstanceState);
        // A pending event takes precedence; the last consumed one is copied only when nothing
        // newer is waiting.
        if (sLastConsumedEvent.get() != null // If there is a navigation event that has been applied
                && sPendingNavigationEvent.get() == null // If there is no pending event
                && activity instanceof FragmentRenderingActivity) {
            // If all above conditions are true, take a copy of the last consumed NavigationEvent so that it
            // is applied again to the newly created activity.
            sPendingNavigationEvent.set(sLastConsumedEvent.get());
        }

        // Runs after the replay copy above, so the launched main activity finds the parked event
        // when it starts.
        if (sIsSingleStackMainActivityLaunchPending.getAndSet(false)) { // Get and clear the launch pending flag.
            Log.i(TAG, " Launching pending Main Activity ");
            launchSingleStackMainActivity(activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        super.onActivityStarted(activity);
        // Both started and resumed try to consume; because the slot is cleared when read, the
        // event is applied once, by whichever callback sees it first.
        consumePendingNavigationEvent(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        super.onActivityResumed(activity);
        consumePendingNavigationEvent(activity);
    }

    private FragmentSwitchView getFragmentSwitchView(Activity activity) {
        // Null here is what callers treat as "this activity cannot render fragments now".
        if (!(activity instanceof FragmentRenderingActivity)) {
            return null;
        }
        FragmentRenderingActivity fragmentActivity = (FragmentRenderingActivity) activity;
        return fragmentActivity.getFragmentSwitchView();
    }

    private void finish(FinishableActivity activity) {
        if (DebugSettings.isDebugEnabled()) {
            Log.d(TAG, "Finishing " + activity.getClass().getCanonicalName());
        }
        activity.superFinish();
    }

    private boolean isMainNavigationGroup(NavigationLocation location) {
        return location.getNavigationGroupName().equals(MainStack.GROUP_NAME);
    }

    private void launchSingleStackMainActivity(Activity currentActivity) {
        Intent intent = new Intent();
        intent.setClassName(getContextService().getAppContext().getApplicationContext(),
                "com.amazon.mShop.navigation.MainSingleStackActivity");
        intent.putExtra(CLEAR_MAIN_ACTIVITY_STACK_EXTRA, false);
        currentActivity.startActivity(intent);
    }

    private void consumePendingNavigationEvent(Activity activity) {
        // A parked NoOpUiGenerator event closes the first FinishableActivity that starts or
        // resumes; a parked fragment event waits for a FragmentRenderingActivity.
        if (sPendingNavigationEvent.get() != null) {
            if (sPendingNavigationEvent.get().getFinalNavigationState().getLocation().getNavigable() instanceof NoOpUiGenerator
                    && activity instanceof FinishableActivity) {
                sPendingNavigationEvent.set(null);
                finish((FinishableActivity) activity);
            } else if (activity instanceof FragmentRenderingActivity) {
                FragmentSwitchView fragmentSwitchView = getFragmentSwitchView(activity);
                // checkState throws IllegalStateException when a FragmentRenderingActivity has no
                // switch view; nothing in this listener catches it.
                Preconditions.checkState(fragmentSwitchView != null,
                        "The FragmentRenderingActivity %s was created but did not contain a FragmentSwitchView!",
                        activity.getClass().getCanonicalName());
                // getAndSet(null) reads and clears the slot in one step, so a later start or
                // resume does not replay the same event.
                consumeNavigationEvent(sPendingNavigationEvent.getAndSet(null), fragmentSwitchView);
            }
        }
    }

}
