package com.amazon.mShop.rendering;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.amazon.core.services.context.ContextService;
import com.amazon.mShop.bottomTabs.BottomTabStack;
import com.amazon.mShop.chrome.extensions.ChromeExtensionManagerActivity;
import com.amazon.mShop.chrome.extensions.StandardChromeExtension;
import com.amazon.mShop.chrome.layout.UIController;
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
import java.util.Deque;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * This NavigationListener handles the way to display the different locations in
 * the Navigation State and how to finish the activity
 * for cases where there's a NoOpUiGenerator in focus
 *
 *
 * There are three scenarios catered for by this class:
 * <ul>
 *     <li> A navigation event is received and the activity is in focus. In this case, the navigation event is applied immediately.</li>
 *     <li> A navigation event is received and no activity is in focus. In this case, the navigation event is persisted and applied when a new activity is created</li>
 *     <li> A navigation event is received and the activity is not in focus, however there is a new activity pending launch</li>
 * </ul>
 */
public class NavigationListener
        extends NoOpActivityLifecycleCallbacks
        implements NavigationStateChangeEventListener {

    private static final String TAG = NavigationListener.class.getSimpleName();
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * Static, so a deferred event outlives the activity that was current when it arrived. It is
     * shared by every NavigationListener instance. Only the newest pending event is kept, because
     * a later set overwrites an earlier one.
     */
    private static AtomicReference<NavigationStateChangeEvent> sPendingNavigationEvent = new AtomicReference<>();
    /**
     * Replayed into a newly created FragmentRenderingActivity, so a recreated activity shows the
     * last applied state.
     */
    private static AtomicReference<NavigationStateChangeEvent> sLastConsumedEvent = new AtomicReference<>();
    /**
     * Set when a fragment location arrives while no activity exists. onActivityCreated clears it,
     * so at most one launch follows.
     */
    private static AtomicBoolean sIsMainActivityLaunchPending = new AtomicBoolean(false);

    private static ContextService getContextService() {
        return ShopKitProvider.getService(ContextService.class);
    }

    /**
     * Only the bottom-tab group is handled. Exceptions are logged and never reach the navigation
     * service.
     */
    @Override
    public void onCurrentLocationChanged(NavigationStateChangeEvent event) {
        try {
            // Handle the current location change
            if (!isCXINavigationGroup(event.getFinalNavigationState().getLocation())) {
                // Not our navigation group. Ignore.
                return;
            }

            if (DebugSettings.isDebugEnabled()) {
                Log.d(TAG, NavigationListener.stringifyCurrentNavigationState(event));
            }

            Navigable navigable = event.getFinalNavigationState().getLocation().getNavigable();
            if (navigable instanceof FragmentGenerator) {
                // A null or non-ChromeExtensionManagerActivity activity yields no
                // FragmentSwitchView, and the event is deferred.
                final Activity currentActivity = getContextService().getCurrentActivity();
                FragmentSwitchView fragmentSwitchView = getFragmentSwitchView(currentActivity);
                if (fragmentSwitchView == null) {
                    // No FragmentSwitchView is available yet, so keep the event and apply it
                    // once an activity that can render it is available.
                    sPendingNavigationEvent.set(event);

                    if (currentActivity == null) {
                        // No activity is present at this point, so the launch is deferred until
                        // the next activity is created (see onActivityCreated).
                        sIsMainActivityLaunchPending.set(true);
                    } else {
                        // The current activity cannot render fragments, so MainActivity is started
                        // from it. The pending event is then applied when MainActivity starts or
                        // resumes.
                        launchMainActivity(currentActivity);
                    }
                } else {
                    consumeNavigationEvent(event, currentActivity);
                }
            } else if (navigable instanceof NoOpUiGenerator) {
                final Activity currentActivity = getContextService().getCurrentActivity();
                if (currentActivity instanceof FinishableActivity) {
                    if (DebugSettings.isDebugEnabled()) {
                        Log.d(TAG, "Finishing " + currentActivity.getClass().getCanonicalName());
                    }
                    // Finish this activity when a NoOpUiGenerator is in focus.
                    // use #superFinish() because we don't need to specify a NavigationLocation to
                    // remove here.
                    ((FinishableActivity) currentActivity).superFinish();
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, "Failed to update current location to " + event.getFinalNavigationState().getLocation(), ex);
        }
    }

    /**
     * Only the UI update is posted to the main thread. sLastConsumedEvent is recorded at once,
     * before the update runs.
     */
    private synchronized void consumeNavigationEvent(final NavigationStateChangeEvent event, final Activity currentActivity) {
        MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                if (currentActivity instanceof ChromeExtensionManagerActivity) {
                    ((ChromeExtensionManagerActivity) currentActivity).getChromeExtensionManager().execute(
                            UIController.class,
                            uiController -> uiController.updateUI(event)
                    );
                }
            }
        });
        // This is recorded even when the activity is not a ChromeExtensionManagerActivity and no
        // UI update happens.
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

            // All removals share one background transaction, so they are committed together in a
            // single main-thread post.
            final BackgroundTransaction transaction = fragmentSwitchView.beginBackgroundTransaction();
            // Locations outside the bottom-tab group, or without a FragmentGenerator, are skipped.
            // An empty collection still commits an empty transaction.
            for (NavigationLocation location : locations) {
                if (!isCXINavigationGroup(location)) {
                    continue;
                }

                Navigable navigable = location.getNavigable();
                if (!(navigable instanceof FragmentGenerator)) {
                    continue;
                }

                ((FragmentGenerator) navigable).remove(transaction, false);
            }

            MAIN_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    // Guards against case when activity is stopped and commit is attempted, throwing an exception without this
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
        // The replay is queued only when nothing newer is pending, so a pending event always wins
        // over the last consumed one.
        if (sLastConsumedEvent.get() != null // If there is a navigation event that has been applied
                && sPendingNavigationEvent.get() == null // If there is no pending event
                && activity instanceof FragmentRenderingActivity) {
            // If all above conditions are true, take a copy of the last consumed NavigationEvent so that it
            // is applied again to the newly created activity.
            sPendingNavigationEvent.set(sLastConsumedEvent.get());
        }

        // getAndSet makes sure one pending flag causes exactly one launch, even if several
        // activities are created.
        if (sIsMainActivityLaunchPending.getAndSet(false)) { // Get and clear the launch pending flag.
            Log.i(TAG, " Launching pending MainActivity");
            launchMainActivity(activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        super.onActivityStarted(activity);
        // This runs on both start and resume. The second call finds nothing pending because
        // consumption clears the event.
        consumePendingNavigationEvent(activity);
    }


    @Override
    public void onActivityResumed(Activity activity) {
        super.onActivityResumed(activity);
        consumePendingNavigationEvent(activity);
    }

    private FragmentSwitchView getFragmentSwitchView(Activity activity) {
        if (!(activity instanceof ChromeExtensionManagerActivity)) {
            return null;
        }
        // The FRAGMENT_CONTROLLER extension is cast to FragmentController. An extension of another
        // type would throw ClassCastException, which callers catch and log.
        return ((FragmentController) ((ChromeExtensionManagerActivity) activity).getChromeExtensionManager()
                .getExtension(StandardChromeExtension.FRAGMENT_CONTROLLER)).getFragmentSwitchView();
    }

    /**
     * Example output: "Navigation State (group: G)\nstack: A <-- current\n\t<location>\n" for a
     * current stack A holding one location.
     */
    static String stringifyCurrentNavigationState(NavigationStateChangeEvent event) {
        String navState = event.getFinalNavigationState().getLocation().getNavigationGroupName();
        String currentStack = event.getFinalNavigationState().getStackName();
        Map<String, Deque<NavigationLocation>> stacks = event.getStateSnapshot();

        StringBuilder sb = new StringBuilder()
                .append("Navigation State (group: ").append(navState).append(")\n");

        for (Map.Entry<String, Deque<NavigationLocation>> entry : stacks.entrySet()) {
            sb.append("stack: ").append(entry.getKey());
            if (currentStack.equals(entry.getKey())) {
                sb.append(" <-- current");
            }
            sb.append("\n");

            for (NavigationLocation location : entry.getValue()) {
                sb.append("\t").append(location).append("\n");
            }
        }

        return sb.toString();
    }

    private boolean isCXINavigationGroup(NavigationLocation location) {
        return location.getNavigationGroupName().equals(BottomTabStack.NAME);
    }

    private void launchMainActivity(Activity currentActivity) {
        Intent intent = new Intent();
        // The target activity is named by a string, so renaming that class is not caught at
        // compile time.
        intent.setClassName(getContextService().getAppContext().getApplicationContext(), "com.amazon.mShop.navigation.MainActivity");
        currentActivity.startActivity(intent);
    }

    private void consumePendingNavigationEvent(Activity activity) {
        if (sPendingNavigationEvent.get() != null && activity instanceof FragmentRenderingActivity) {
            // If the check fails it throws IllegalStateException before getAndSet, and the event
            // stays pending.
            Preconditions.checkState(getFragmentSwitchView(activity) != null,
                    "The FragmentRenderingActivity %s was created but did not contain a FragmentSwitchView!",
                    activity.getClass().getCanonicalName());
            consumeNavigationEvent(sPendingNavigationEvent.getAndSet(null), activity);
        }
    }
}
