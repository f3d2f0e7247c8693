/*
 * Adapts a hosting Activity and a MASH web fragment to the Cordova-style interface that plugins
 * call, so a web view can be prepared before any fragment exists. Requests that need the fragment,
 * such as launching an activity for a result or asking for permissions, run at once when a
 * fragment is set; otherwise they are queued as consumers that setFragment replays in order.
 * Permission requests are remapped to small internal codes kept in a sparse array, so
 * handleRequestPermissionsResult can find the requesting plugin and its original code. The
 * activity can be swapped later through setActivity, which the jump-start service uses when it
 * rebinds a preloaded web view to another activity.
 */
package com.amazon.mShop.mash.jumpstart;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.core.util.Consumer;

import com.amazon.mShop.mash.api.MShopMASHService;
import com.amazon.mShop.mash.urlrules.NavigationRuleConfiguration;
import com.amazon.mShop.web.MShopWebFragmentGenerator;
import com.amazon.mobile.mash.MASHWebFragment;
import com.amazon.mobile.mash.MASHWebView;
import com.amazon.mobile.mash.PermissionRequester;
import com.amazon.mobile.mash.api.MASHCordovaInterface;
import com.amazon.mobile.mash.api.NavigationParameters;
import com.amazon.mobile.mash.navigate.FragmentStateHandler;
import com.amazon.mobile.mash.navigate.FragmentStateHandlerProvider;
import com.amazon.mobile.mash.navigate.MASHNavigationDelegate;
import com.amazon.mobile.mash.transition.TransitionFactory;
import com.amazon.mobile.mash.urlrules.NavigationDelegate;
import com.amazon.mobile.mash.util.ContextPermissionChecker;
import com.amazon.mobile.mash.util.PermissionChecker;
import com.amazon.platform.navigation.api.NavigationService;
import com.amazon.platform.navigation.api.state.NavigationStackInfo;
import com.amazon.platform.service.ShopKitProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.cordova.CordovaPlugin;

class MASHCordovaInterfaceImpl implements MASHCordovaInterface {
    private static final String TAG = "MASHCordovaInterfaceImpl";

    /**
     * Replaced by setActivity, so getContext, hasPermission and the navigation rule engine see the
     * latest activity rather than the one given at construction.
     */
    private Activity mActivity;
    private FragmentStateHandler mFragmentStateHandler;
    /**
     * Only one plugin waits for an activity result at a time; a later startActivityForResult or
     * setActivityResultCallback replaces the earlier one.
     */
    private CordovaPlugin mCordovaPlugin;
    /**
     * Static, so every instance shares one cached pool that creates threads on demand and reuses
     * idle ones.
     */
    private static ExecutorService sThreadPool = Executors.newCachedThreadPool();
    private MASHWebFragment mFragment;
    private final PermissionChecker mPermissionChecker = new ContextPermissionChecker();
    /**
     * Filled only while mFragment is null, and emptied by executePendingTasks once a fragment
     * arrives.
     */
    List<Consumer<MASHWebFragment>> mPendingTasksWaitingForFragment = new ArrayList<>();
    /**
     * Maps the code sent to the fragment to the requesting plugin and its original code; created
     * lazily on the first permission request.
     */
    private SparseArray<PermissionRequester> mPendingPermissionRequesters;

    MASHCordovaInterfaceImpl(@NonNull Activity activity, @NonNull FragmentStateHandler statehandler) {
        mActivity = activity;
        mFragmentStateHandler = statehandler;
    }

    @Override
    public FragmentStateHandler getFragmentStateHandler() {
        return mFragmentStateHandler;
    }

    @Override
    public MASHNavigationDelegate getNavigationDelegate() {
        return ShopKitProvider.getService(MShopMASHService.class).getMASHNavigationDelegate();
    }

    @Override
    public FragmentStateHandler createFragmentStateHandler(NavigationParameters navParams) {
        return getFragmentProvider(navParams).get();
    }

    @Override
    public void onUnhandledGoback() {
        ShopKitProvider.getService(NavigationService.class).pop(NavigationStackInfo.CURRENT, null);
    }

    @Override
    public FragmentStateHandlerProvider getFragmentProvider(NavigationParameters navParams) {
        FragmentStateHandlerProvider provider;
        // With no fragment, the provider falls back to a plain web fragment generator for the same
        // parameters, and a counter records the fallback.
        if (mFragment != null) {
            provider = mFragment.getFragmentProvider(navParams);
        } else {
            JumpStartMetricUtils.logCounterMetric("get-fragment-provider-navparam-no-fragment");
            provider = new MShopWebFragmentGenerator(navParams);
        }
        return provider;
    }

    @Override
    public Context getContext() {
        return mActivity;
    }

    @Override
    public TransitionFactory getTransitionFactory() {
        // Logs a counter and returns null, so callers get no custom transition.
        JumpStartMetricUtils.logCounterMetric(TAG, "getTransitionFactory");
        return null;
    }

    @Override
    public NavigationDelegate getNavigationRuleDelegate() {
        return NavigationRuleConfiguration.getNavigationRuleEngine(mActivity);
    }

    @Override
    public FragmentStateHandlerProvider getWebFragmentProvider(NavigationParameters navParams) {
        return new MShopWebFragmentGenerator(navParams);
    }

    @Override
    public void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode) {
        // Recorded before the fragment check so that a queued launch still reports its result to
        // this plugin.
        mCordovaPlugin = command;
        if (mFragment != null) {
            mFragment.startActivityForResult(intent, requestCode);
        } else {
            JumpStartMetricUtils.logCounterMetric("start-activity-for-result-no-fragment");
            // The intent and request code are captured now, and the launch happens when
            // setFragment replays the queue.
            mPendingTasksWaitingForFragment.add((fragment) -> fragment.startActivityForResult(intent, requestCode));
        }
    }

    @Override
    public void handleOnActivityResult(int requestCode, int resultCode, Intent intent) {
        // Delivers a result once; clearing the field means a second result finds no plugin and is
        // dropped.
        if (mCordovaPlugin != null) {
            mCordovaPlugin.onActivityResult(requestCode, resultCode, intent);
            mCordovaPlugin = null;
        }
    }

    @Override
    public void setActivityResultCallback(CordovaPlugin plugin) {
        mCordovaPlugin = plugin;
    }

    @Override
    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    @Override
    public Activity getActivity() {
        return mActivity;
    }

    @Override
    public Object onMessage(String s, Object o) {
        return null;
    }

    @Override
    public ExecutorService getThreadPool() {
        return sThreadPool;
    }

    @Override
    public void requestPermission(CordovaPlugin plugin, int requestCode, String permission) {
        requestPermissions(plugin, requestCode, new String[]{permission});
    }

    @Override
    public void requestPermissions(CordovaPlugin plugin, int requestCode, String[] permissions) {
        // Created before the fragment check so that a queued lambda, which allocates its code only
        // when it runs, finds the array ready.
        if (mPendingPermissionRequesters == null) {
            mPendingPermissionRequesters = new SparseArray<>();
        }
        if (mFragment != null) {
            mFragment.requestPermissions(
                    permissions,
                    allocateRequestCode(plugin, requestCode));
        } else {
            JumpStartMetricUtils.logCounterMetric("request-permissions-no-fragment");
            // The code is allocated when the task runs, not now, so queued requests take their
            // slots in the order they are replayed.
            mPendingTasksWaitingForFragment.add(fragment -> fragment.requestPermissions(
                        permissions,
                        allocateRequestCode(plugin, requestCode)));
        }
    }

    /**
     * Reuses the highest free key below the largest key in use, or else appends at the current
     * size. With keys {0, 2}: size is 2, the largest key is 2, and the scan over i = 0..1 finds 1
     * free, so the result is 1. With keys {0, 1}: the scan over i = 0 finds nothing, so the result
     * is 2. With an empty array the result is 0.
     */
    private int allocateRequestCode(CordovaPlugin plugin, int origRequestCode) {
        int mappedRequestCode = -1;
        int totalRequests = mPendingPermissionRequesters.size();
        // loop through array to find an available slot to save the request
        if (totalRequests != 0) {
            int lastRequestCodeIndex = mPendingPermissionRequesters.keyAt(totalRequests - 1);
            for (int i = 0; i < lastRequestCodeIndex; i++) {
                if (mPendingPermissionRequesters.get(i) == null) {
                    mappedRequestCode = i;
                }
            }
        }
        if (mappedRequestCode == -1) {
            mappedRequestCode = totalRequests;
        }
        PermissionRequester requester = new PermissionRequester(plugin, origRequestCode);
        mPendingPermissionRequesters.put(mappedRequestCode, requester);
        return mappedRequestCode;
    }

    @Override
    public boolean handleRequestPermissionsResult(int requestCode, String[] permissions,
                                                  int[] grantResults) {
        // requestCode is the mapped code from allocateRequestCode; an unknown code, or no request
        // ever made, returns false so another handler can take the result.
        PermissionRequester requester =
                mPendingPermissionRequesters != null ? mPendingPermissionRequesters.get(requestCode) : null;
        if (requester != null) {
            requester.onRequestPermissionsResult(requestCode, permissions, grantResults);
            // Removed after delivery, which frees the slot for reuse by allocateRequestCode.
            mPendingPermissionRequesters.remove(requestCode);
            return true;
        }
        return false;
    }

    @Override
    public boolean hasPermission(String permission) {
        return mPermissionChecker.hasPermission(getContext(), permission);
    }

    @Override
    public MASHWebView getWebView() {
        // Reads the web view through the state handler rather than through mFragment, so it works
        // before a fragment is set.
        return mFragmentStateHandler != null ? mFragmentStateHandler.getWebView() : null;
    }

    @Override
    public MASHWebFragment getFragment() {
        return mFragment;
    }

    @Override
    public void setFragment(MASHWebFragment fragment) {
        // Assigned before draining, because executePendingTasks passes mFragment to each queued
        // task.
        this.mFragment = fragment;
        executePendingTasks();
    }

    /**
     * Runs the tasks that were queued while no fragment was set.
     */
    void executePendingTasks() {
        // Tasks run in the order they were queued, and the list is cleared only after all of them
        // have run.
        for (Consumer<MASHWebFragment> pendingTask: mPendingTasksWaitingForFragment) {
            pendingTask.accept(mFragment);
        }
        mPendingTasksWaitingForFragment.clear();
    }

    @Override
    public Intent getModalLaunchIntent(NavigationParameters navParams) {
        // Logs a counter and returns null, so modal launches get no intent from this interface.
        JumpStartMetricUtils.logCounterMetric(TAG, "getModalLaunchIntent");
        return null;
    }
}
