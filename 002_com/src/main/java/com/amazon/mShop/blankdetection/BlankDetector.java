package com.amazon.mShop.blankdetection;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.amazon.core.services.context.ContextService;
import com.amazon.mShop.blankdetection.api.BlankDetectableView;
import com.amazon.mShop.blankdetection.api.BlankDetectionStrategy;
import com.amazon.mShop.core.MigrationActivity;
import com.amazon.mShop.rendering.api.FragmentContainer;
import com.amazon.platform.util.Log;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Implements the logic of detecting a blank page.
 */
class BlankDetector {

    interface Dependencies {
        BlankMetricsReporter reporter();
        BlankDetectionStrategy strategy();
        ContextService contextService();
    }

    private static final String TAG = "BlankDetector";

    private Dependencies mDependencies;

    BlankDetector(Dependencies dependencies) {
        mDependencies = dependencies;
    }

    /**
     * Logic for blank page detection. First the code waits maximum of 10 seconds for all loaders and
     * progress bars to disappear and then starts checking pixel color after that to figure out whether
     * page is blank or not.
     */
    void detect(BlankDetectionScheduler scheduler, long triggerTimestamp, boolean isDetectionRescheduled) {
        try {
            long startTime = System.currentTimeMillis();
            // Current layout of Android Activity content looks like following:
            //
            // Activity
            //    Decor View
            //        Decor View
            //            Content
            //
            // In here we want to navigate to "Content" which is a view group and then
            // its child at index 0 is the root of activity content so we take it.
            Activity currentActivity = mDependencies.contextService().getCurrentActivity();
            View currentView;
            // No activity or no content view is logged as an error and not retried.
            if (currentActivity == null) {
                // Report as a blank page error.
                mDependencies.reporter().logErrorMetric("blank_page_error",
                        "ls4d/2/02330400");
                return;
            }

            currentView = getActivityRootView(currentActivity);
            if (currentView == null) {
                // Report as a blank page error.
                mDependencies.reporter().logErrorMetric("blank_page_error",
                        "ls4d/2/02330400");
                return;
            }

            //Exclude the web search entry page
            Fragment topFragment = getTopFragment(currentActivity);
            // Matched by simple class name, so renaming that fragment class stops the exclusion.
            if (topFragment != null && "MShopWebSearchEntryFragment".equals(topFragment.getClass().getSimpleName())) {
                return;
            }

            BlankDetectableView blankDetectionContext = getBlankDetectableView(currentActivity);
            boolean isLoading = isPageLoading(blankDetectionContext, currentView);
            if (isLoading) {
                // Check if loader has disappeared for a maximum of 10 seconds.
                if ((System.currentTimeMillis() - triggerTimestamp) < (10 * 1000)) {
                    long DETECTION_INTERVAL_IN_MILLIS = 1000;
                    // Schedule next execution after 1 second
                    scheduler.reScheduleBlankDetection(DETECTION_INTERVAL_IN_MILLIS, triggerTimestamp, false);
                    return;
                }
            }

            // Check for blank page
            boolean isBlank = mDependencies.strategy().isViewBlank(currentActivity, currentView);
            if (isBlank) {
                Log.d(TAG, "############## PAGE IS BLANK ##############");
                if (isLoading) {
                    mDependencies.reporter().reportMetrics("infinite-loading-blank", currentActivity,
                            topFragment, null, getBlankPageColorHex());
                    mDependencies.reporter().logCounter("infinite_loading",
                            "weoi/2/02330400",
                            mDependencies.reporter().getFrameworkNameFromFragmentOrActivity(currentActivity, topFragment),
                            mDependencies.reporter().getFeatureNameFromFragmentOrActivity(currentActivity, topFragment),
                            isBlank);
                } else if (!isDetectionRescheduled) {
                    long DETECTION_INTERVAL_IN_MILLIS = 1000;
                    // Schedule next execution after 1 second
                    scheduler.reScheduleBlankDetection(DETECTION_INTERVAL_IN_MILLIS, triggerTimestamp, true);
                } else {
                    reportBlankPageMetrics(blankDetectionContext, currentActivity, topFragment);
                }
            } else {
                if (isLoading) {
                    mDependencies.reporter().reportMetrics("infinite-loading-not-blank", currentActivity,
                            topFragment, null, null);
                    mDependencies.reporter().logCounter("infinite_loading",
                            "weoi/2/02330400",
                            mDependencies.reporter().getFrameworkNameFromFragmentOrActivity(currentActivity, topFragment),
                            mDependencies.reporter().getFeatureNameFromFragmentOrActivity(currentActivity, topFragment),
                            isBlank);
                }
            }

            // log timer of the detection.
            mDependencies.reporter().logTimer("detect_api_time", System.currentTimeMillis() - startTime,
                    "ikzr/2/02330400", isBlank);
            Log.d(TAG, "detect time taken: " + (System.currentTimeMillis() - startTime));
        } catch (Throwable e) {
            Log.d(TAG, "error-detect: " + e);
            mDependencies.reporter().logError("detect", e);
        }
    }

    /**
     * Color of the blank page in hexadecimal format if the strategy provides it, otherwise null.
     */
    String getBlankPageColorHex() {
        String blankPageColorHex = null;
        if (mDependencies.strategy() instanceof BlankDetectionBitmapCheckStrategy) {
            BlankDetectionBitmapCheckStrategy bitmapCheckStartegy = (BlankDetectionBitmapCheckStrategy)mDependencies.strategy();
            blankPageColorHex = bitmapCheckStartegy.getBlankPageColorHex();
        }
        return blankPageColorHex;
    }

    /**
     * Reports the metrics for blank page using information provided by {@link BlankDetectableView#onBlankViewDetected}.
     */
    @SuppressWarnings("unchecked")
    void reportBlankPageMetrics(BlankDetectableView blankDetectableView, Activity currentActivity,
                                Fragment topFragment) {
        // get analytics data from the blank detectable view.
        Map<String, String> bridgeAnalytics = null;
        if (blankDetectableView != null) {
            TaskCompletionSource<Map<String, String>> tsk = new TaskCompletionSource<Map<String, String>>();
            Task<Map<String, String>> task = tsk.getTask();
            // pass the call back to get the analytics data.
            blankDetectableView.onBlankViewDetected(map -> tsk.trySetResult(map));
            // wait up to 100 ms for the data to come back.
            try {
                Tasks.await(task, 100, TimeUnit.MILLISECONDS);
            } catch (Throwable e) {
                // Completed with null on timeout so getResult returns null instead of throwing on
                // an unfinished task.
                tsk.trySetResult(null);
            }
            bridgeAnalytics = task.getResult();
        }
        mDependencies.reporter().reportMetrics("blank", currentActivity, topFragment,
                bridgeAnalytics,
                getBlankPageColorHex());
        mDependencies.reporter().logCounter("blank_page",
                "jz9j/2/02330400",
                mDependencies.reporter().getFrameworkNameFromFragmentOrActivity(currentActivity, topFragment),
                mDependencies.reporter().getFeatureNameFromFragmentOrActivity(currentActivity, topFragment));
    }

    /**
     * Tells if there is some progress bar being displayed on screen. This is used to check if the navigation in
     * the app is complete and page has been loaded.
     *
     * @param view Top view in Activity
     */
    boolean isProgressShownOnScreen(final View view) {
        if (view == null) {
            return false;
        }
        if (isProgressView(view) && view.isShown()) {
            return true;
        }
        if (view instanceof ViewGroup) {
            final ViewGroup viewGroup = (ViewGroup)view;
            final int childrenCount = viewGroup.getChildCount();
            for (int i = 0; i < childrenCount; i++) {
                final View child = viewGroup.getChildAt(i);
                if (isProgressShownOnScreen(child)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isProgressView(View view) {
        return view instanceof ProgressBar || view instanceof Spinner;
    }

    private Fragment getTopFragment(Activity activity) {
        if (activity instanceof FragmentContainer) {
            return ((FragmentContainer) activity).getFragment();
        } else if (activity instanceof MigrationActivity) {
            return ((MigrationActivity) activity).getFragment();
        }
        return null;
    }

    BlankDetectableView getBlankDetectableView(Activity activity) {
        BlankDetectableView blankDetectableView = null;
        Fragment topFragment = getTopFragment(activity);
        // The top fragment takes precedence over the activity.
        if (topFragment instanceof BlankDetectableView) {
            blankDetectableView = (BlankDetectableView)topFragment;
        } else if (activity instanceof BlankDetectableView) {
            blankDetectableView = (BlankDetectableView)activity;
        }
        return blankDetectableView;
    }

    boolean isPageLoading(BlankDetectableView blankDetectableView, View contentView) {
        // When the detectable view reports not loading, the progress-bar scan still runs, so
        // either source can mark the page as loading.
        if (blankDetectableView != null &&
                blankDetectableView.getBlankDetectionContext().isLoading()) {
            return true;
        } else {
            // check if some progress bar is shown on screen, the complete activity view is passed
            // because we will not know where it is placed.
            if (isProgressShownOnScreen(contentView)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Determines the root view of the specified activity. The root view is the topmost view which contains
     * the complete activity display contents. The root view assumed to be placed at first index in a view group.
     * A view group, that defines the contents of the activity, is found by searching an appropriate layout Id.
     *
     * @param currentActivity  Activity for which root view is to be determined.
     * @return Root view of the activity if found, otherwise the content view group, which may be null.
     */
    View getActivityRootView(Activity currentActivity) {
        ViewGroup parentView = currentActivity.findViewById(android.R.id.content);
        View childView = parentView;
        if (childView != null && parentView.getChildCount() > 0) {
            childView = parentView.getChildAt(0);
        }
        return childView;
    }
}
