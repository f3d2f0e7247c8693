/*
 * Implements the navigation service by turning each request into a change of a shared navigation
 * state object. The legacy navigate calls either push a navigable onto the current stack or fall
 * back to starting an Android activity. Most stack operations are handed to a queued handler that
 * the public constructor builds on the main looper. Each queued block checks its arguments,
 * resolves a missing group or stack name to the current one, calls the state component, and
 * reports to the caller's result handler; a null handler is replaced by a no-op that only logs
 * errors. In most operations, failures other than IllegalArgumentException are also counted and
 * recorded as metrics, using metadata captured on the calling thread before the block was queued.
 */
package com.amazon.platform.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.Keep;
import androidx.fragment.app.Fragment;

import com.amazon.mShop.loggingframework.api.MLFLogger;
import com.amazon.mShop.ninjaMetrics.MetricSchema;
import com.amazon.mShop.routingService.routing.RoutingComponent;
import com.amazon.mShop.startup.latency.StartupLatencyLogger;
import com.amazon.mobile.mash.loggingframework.MASHLogger;
import com.amazon.platform.navigation.api.NavigationService;
import com.amazon.platform.navigation.api.result.ResultProvider;
import com.amazon.platform.navigation.api.routing.RoutingRequest;
import com.amazon.platform.navigation.api.state.Navigable;
import com.amazon.platform.navigation.api.state.NavigationLocation;
import com.amazon.platform.navigation.api.state.NavigationOrigin;
import com.amazon.platform.navigation.api.state.NavigationStackInfo;
import com.amazon.platform.navigation.api.state.NavigationStateChangeResultHandler;
import com.amazon.platform.navigation.metrics.NavigationMetricsHelper;
import com.amazon.platform.navigation.metrics.minerva.NavigationServiceMetrics;
import com.amazon.platform.navigation.result.ResultProviderImpl;
import com.amazon.platform.navigation.state.NavigationStateComponent;
import com.amazon.platform.navigation.utilities.QueuedHandler;
import com.amazon.platform.navigation.utilities.WeblabHelper;
import com.google.common.base.Preconditions;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nonnull;

/**
 * Maintain a stack of Navigable stacks
 */
@Keep
public class NavigationServiceImpl implements NavigationService {
    private static final String TAG = "NavigationService";
    /**
     * Stands in for a null caller handler through getSafeHandler. Errors are only written to the
     * Android log under TAG and successes are ignored, so a failed operation whose caller passed
     * no handler still leaves a trace in logcat.
     */
    private static final NavigationStateChangeResultHandler NO_OP_RESULT_HANDLER = new NavigationStateChangeResultHandler() {
        @Override
        public void onError(final Exception parameter) {
            Log.e(TAG, "Navigation Service operation failed", parameter);
        }

        @Override
        public void onSuccess(final Bundle returnValues) {

        }

    };

    /**
     * Owns the actual groups and stacks. Every mutating method below delegates to it, mostly from
     * inside a block run by mHandler.
     */
    private final NavigationStateComponent mNavState;
    private final ResultProvider mResultProvider;
    private final WeblabHelper mWeblabHelper;
    private final NavigationMetricsHelper mMetricsHelper;
    private final RoutingComponent mRoutingComponent;
    /**
     * The public constructor builds this on the main looper, and most operations below run their
     * work through it rather than on the calling thread.
     */
    private final QueuedHandler mHandler;
    private final NavigationServiceMetrics mNavigationServiceMetrics;

    /**
     * Receives the TempNavSvc records written by switchLocation.
     */
    private final MASHLogger mashLogger;

    /**
     * Default wiring creates one NavigationMetricsHelper and takes the shared MASHLogger instance,
     * so the same pair is handed both to the new state component and to this service.
     */
    public NavigationServiceImpl() {
        this(new NavigationMetricsHelper(), MASHLogger.getInstance());
    }

    private NavigationServiceImpl(final NavigationMetricsHelper navigationMetricsHelper, final MASHLogger mashLogger) {
        this(new NavigationStateComponent(navigationMetricsHelper, mashLogger),
                new ResultProviderImpl(),
                new WeblabHelper(),
                navigationMetricsHelper,
                new RoutingComponent(),
                new QueuedHandler(Looper.getMainLooper()),
                new NavigationServiceMetrics(),
                mashLogger);
    }

    /**
     * Package-private constructor that takes every collaborator, letting code in the same package
     * supply its own state component, handler, routing and metrics objects.
     */
    NavigationServiceImpl(final NavigationStateComponent navState,
                          final ResultProvider resultProvider,
                          final WeblabHelper weblabHelper,
                          final NavigationMetricsHelper navigationMetricsHelper,
                          final RoutingComponent routingComponent,
                          final QueuedHandler handler,
                          final NavigationServiceMetrics navigationServiceMetrics,
                          final MASHLogger mashLogger) {
        mNavState = navState;
        mResultProvider = resultProvider;
        mWeblabHelper = weblabHelper;
        mMetricsHelper = navigationMetricsHelper;
        mRoutingComponent = routingComponent;
        mHandler = handler;
        mNavigationServiceMetrics = navigationServiceMetrics;
        this.mashLogger = mashLogger;
    }

    /*
     * In general, you should pair all methods in NavigationService one way or another. This is
     * to ensure that the NavigationService stack is in a consistent, robust state.
     */

    /*
     * LEGACY API
     */

    @Deprecated
    @Override
    public void navigate(final Context context, final Intent intent, final Navigable navigable, final int... myTreatmentWeblabs) {
        // The deprecated overloads forward with a fresh placeholder origin, so the non-null origin
        // check never fails on these paths.
        navigate(context, intent, navigable, getPlaceholderNavigationOrigin(), myTreatmentWeblabs);
    }

    @Override
    public void navigate(final Context context, final Intent intent, final Navigable navigable, final NavigationOrigin navigationOrigin, final int... weblabIds) {
        // These checks run synchronously, unlike the ones inside push, so a null argument throws
        // IllegalArgumentException straight back to the caller.
        Preconditions.checkArgument(context != null, "context cannot be null");
        Preconditions.checkArgument(intent != null, "intent cannot be null");
        Preconditions.checkArgument(navigable != null, "navigable cannot be null");
        Preconditions.checkArgument(navigationOrigin != null, "navOrigin cannot be null");

        // With isEnabled as written here returning true, only the weblab treatments decide. An
        // empty weblab list always pushes, and in that case the intent is never used.
        if (shouldPushInNavigate(weblabIds)) {
            // The push is queued with a null handler, which getSafeHandler turns into the no-op
            // handler, so a failure on this path is only logged and never reported back to the
            // caller.
            push(navigable, NavigationStackInfo.CURRENT, navigationOrigin, null);
        } else {
            /**
             * Starting an activity from a context that is not an Activity requires a new task.
             */
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    /**
     * Perform a navigateForResult request. If navigation is enabled and the weblabs specified by
     * myTreatmentWeblabs all return T1, the navigable is pushed onto the current stack; otherwise
     * the intent is started for a result from the given activity.
     *
     * @param activity
     *                                         the activity that starts the intent.
     * @param intent
     *                                         intent for new destination
     * @param myTreatmentWeblabs
     *                                         int list of weblab ids to check weblab treatments against
     */
    @Deprecated
    @Override
    public void navigateForResult(final Activity activity, final Intent intent, final int requestCode, final Navigable navigable,
                                  final int... myTreatmentWeblabs) {
        navigateForResult(activity, intent, requestCode, navigable, getPlaceholderNavigationOrigin(), myTreatmentWeblabs);
    }

    @Override
    public void navigateForResult(final Activity activity, final Intent intent, final int requestCode, final Navigable navigable,
                                  final NavigationOrigin navigationOrigin, final int... myTreatmentWeblabs) {
        Preconditions.checkArgument(activity != null, "activity cannot be null");
        Preconditions.checkArgument(intent != null, "intent cannot be null");
        Preconditions.checkArgument(navigable != null, "navigable cannot be null");
        Preconditions.checkArgument(navigationOrigin != null, "navOrigin cannot be null");

        // Same decision as navigate. When pushing, the intent and requestCode are not used, so no
        // activity is started for a result from this call.
        if (shouldPushInNavigate(myTreatmentWeblabs)) {
            push(navigable, NavigationStackInfo.CURRENT, navigationOrigin, null);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Perform a navigateForResult request. If navigation is enabled and the weblabs specified by
     * myTreatmentWeblabs all return T1, the navigable is pushed onto the current stack; otherwise
     * the intent is started for a result from the given fragment.
     *
     * @param fragment
     *                                         the fragment that starts the intent.
     * @param intent
     *                                         intent for new destination
     * @param myTreatmentWeblabs
     *                                         int list of weblab ids to check weblab treatments against
     */
    @Deprecated
    @Override
    public void navigateForResult(final Fragment fragment, final Intent intent, final int requestCode, final Navigable navigable,
                                  final int... myTreatmentWeblabs) {
        navigateForResult(fragment, intent, requestCode, navigable, getPlaceholderNavigationOrigin(), myTreatmentWeblabs);
    }

    @Override
    public void navigateForResult(final Fragment fragment, final Intent intent, final int requestCode, final Navigable navigable,
                                  final NavigationOrigin navigationOrigin, final int... myTreatmentWeblabs) {
        Preconditions.checkArgument(fragment != null, "fragment cannot be null");
        Preconditions.checkArgument(intent != null, "intent cannot be null");
        Preconditions.checkArgument(navigable != null, "navigable cannot be null");
        Preconditions.checkArgument(navigationOrigin != null, "navOrigin cannot be null");

        if (shouldPushInNavigate(myTreatmentWeblabs)) {
            push(navigable, NavigationStackInfo.CURRENT, navigationOrigin, null);
        } else {
            // Starting through the fragment routes the activity result to that fragment rather
            // than only to its host activity.
            fragment.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Determine if the navigate request will result in a push.
     * <p/>
     * Stops reading weblab treatments at the first one that is not T1.
     */
    protected boolean shouldPushInNavigate(final int... myTreatmentWeblabs) {
        // Starts from isEnabled and requires T1 for each weblab in turn; the loop condition stops
        // at the first non-T1 treatment, so later weblabs are never read. Example: ids [a, b] with
        // treatments T1 then C give true after a and false after b; with C first, b is skipped
        // entirely.
        boolean shouldPush = isEnabled();

        for (int i = 0; i < myTreatmentWeblabs.length && shouldPush; i++) {
            // The literal is on the left, so a null treatment yields false instead of throwing.
            shouldPush = "T1".equals(mWeblabHelper.getWeblab(myTreatmentWeblabs[i])
                    .getTreatment());
        }

        return shouldPush;
    }

    /**
     * Note on metrics for the following methods. The Minerva Metrics for navigable, navigation group,
     * navigation stack, and navigation origin will be set to "NONE" if params are null or to default value
     * if default is used.
     * 
     * Default value will be of the pattern: originalValue_ByDefault, where originalValue is the value derived
     *  using the NavigationStackInfo that was used for metrics recording
     */
    @Override
    public boolean isEnabled() {
        // Always true here, so shouldPushInNavigate begins from true and only a weblab treatment
        // can turn the push off.
        return true;
    }

    @Override
    public boolean route(final RoutingRequest request) {
        // Checked synchronously; routing is delegated and its boolean result is returned
        // unchanged.
        Preconditions.checkArgument(request != null);
        return mRoutingComponent.route(request);
    }

    /**
     * Push the given navigable onto the top of the navigation stack.
     */
    @Deprecated
    @Override
    public void push(final Navigable navigable,
                     final NavigationStackInfo navigationStackInfo,
                     final NavigationStateChangeResultHandler handler) {
        push(navigable, navigationStackInfo, getPlaceholderNavigationOrigin(), handler);
    }

    @Override
    public void push(final Navigable navigable,
                     final NavigationStackInfo navigationStackInfo,
                     final NavigationOrigin navigationOrigin,
                     final NavigationStateChangeResultHandler handler) {
        // The delay and metadata are computed on the calling thread before queuing. A null
        // navigable gives a zero delay here and is rejected only later, inside the block.
        final long navigationDelay = getNavigationDelayTime(navigable);

        // This map is captured now and then mutated by the name resolvers and, on failure, by the
        // exception info, so it is the single record used for the failure metrics.
        final Map<String, String> metadata = mMetricsHelper.createMetadata(navigable,
                navigationStackInfo, navigationOrigin);

        // All argument checks run inside the delayed block, so invalid arguments never throw to
        // the caller; they arrive at handler.onError instead.
        mHandler.postDelayed(() -> {
            try {
                Preconditions.checkArgument(navigable != null, "navigable cannot be null");
                Preconditions.checkArgument(navigationStackInfo != null, "request cannot be null");
                Preconditions.checkArgument(navigationOrigin != null, "navOrigin cannot be null");

                // The group must be resolved before the stack, because the stack fallback looks up
                // the current stack inside the resolved group.
                final String navigationGroup = getNavigationGroupOrCurrent(
                        navigationStackInfo.getNavigationGroupName(), metadata);
                final String navigationStack = getStackOrCurrent(
                        navigationStackInfo.getStackName(), navigationGroup, metadata);

                mNavState.pushToNavigationStack(navigable, navigationGroup, navigationStack, navigationOrigin);

                // onSuccess is called inside the try, so an exception thrown by the caller's own
                // onSuccess is caught and delivered to onError of the same handler.
                getSafeHandler(handler).onSuccess(new Bundle());
            } catch (final Exception e) {
                // Argument errors are not counted. Every other exception gets its details added to
                // the metadata, an NAV_ERROR counter and a service metric, and only then is the
                // handler told.
                if (!(e instanceof IllegalArgumentException)) {
                    mMetricsHelper.addExceptionInfoToMetadata(metadata, e);
                    mMetricsHelper.logCounter("NAV_ERROR_push",
                            metadata);
                    logMinervaMetrics(NavigationServiceMetrics.PUSH, metadata);
                }

                getSafeHandler(handler).onError(e);
            }
        }, navigationDelay);
    }

    // Delays navigation of jump-started navigables by the weblab treatment digit times 100 ms
    long getNavigationDelayTime(final Navigable navigable) {
        // Only jump-started navigables can be delayed; a null or non-jump-started navigable gets
        // 0.
        long delay = 0L;
        if (navigable != null && navigable.hasJumpStarted()) {
            final String treatment = mWeblabHelper.getWeblab(R.id.BLANK_JANK_REDUCTION).triggerAndGetTreatment();
            // Treatments T1 and C mean no delay; any other treatment is turned into a digit by the
            // weblab helper and multiplied by 100. Example: a treatment whose digit is 3 gives a
            // delay of 300 ms.
            if (!"T1".equals(treatment) && !"C".equals(treatment)) {
                final int digit = mWeblabHelper.getWeblabTreatmentDigit(treatment);
                delay = digit * 100;
                Log.d("ReduceBlankJank", "Delay Navigation by " + delay + " millis");
            }
        }
        return delay;
    }


    @Override
    public void removeLocation(final NavigationLocation location, final NavigationStateChangeResultHandler handler) {
        // Metadata is built from the location on the calling thread even when it is null; the null
        // check runs later inside the queued block.
        final Map<String, String> metadata = mMetricsHelper.createMetadata(location);

        mHandler.post(() -> {
            try {
                Preconditions.checkArgument(location != null, "location cannot be null");
                // Wrapped in a one-element set so single and bulk removal share mNavState.remove.
                final Set<NavigationLocation> locationsToRemove = Collections.singleton(location);
                mNavState.remove(locationsToRemove);
                getSafeHandler(handler).onSuccess(new Bundle());
            } catch (final Exception e) {
                if (!(e instanceof IllegalArgumentException)) {
                    mMetricsHelper.addExceptionInfoToMetadata(metadata, e);
                    mMetricsHelper.logCounter("NAV_ERROR_removeLocation", metadata);
                    logMinervaMetrics(NavigationServiceMetrics.REMOVE_LOCATION, metadata);
                }
                getSafeHandler(handler).onError(e);
            }
        });
    }

    @Override
    public void removeLocations(final Set<NavigationLocation> locations, final NavigationStateChangeResultHandler handler) {
        // No metadata is built before queuing here, so on failure a fresh map carries only the
        // exception info and logMinervaMetrics fills the group, stack, navigable and origin fields
        // with NONE.
        mHandler.post(() -> {
            try {
                Preconditions.checkArgument(locations != null, "locations cannot be null");
                mNavState.remove(locations);
                getSafeHandler(handler).onSuccess(new Bundle());
            } catch (final Exception e) {
                if (!(e instanceof IllegalArgumentException)) {
                    final Map<String, String> metadata = new HashMap<>();
                    mMetricsHelper.addExceptionInfoToMetadata(metadata, e);
                    mMetricsHelper.logCounter("NAV_ERROR_removeLocations", metadata);
                    logMinervaMetrics(NavigationServiceMetrics.REMOVE_LOCATIONS, metadata);
                }
                getSafeHandler(handler).onError(e);
            }
        });
    }

    /**
     * Pop within the current navigable of the given stack, or pop the stack itself if that is not possible.
     */
    @Override
    public void pop(final NavigationStackInfo navigationStackInfo,
                    final NavigationStateChangeResultHandler handler) {
        // Only the stack info feeds this metadata; the navigable and origin slots are passed as
        // null because pop acts on a stack.
        final Map<String, String> metadata = mMetricsHelper.createMetadata(null,
                navigationStackInfo, null);

        mHandler.post(() -> {
            try {
                Preconditions.checkArgument(navigationStackInfo != null, "request cannot be null");

                final String navigationGroup = getNavigationGroupOrCurrent(
                        navigationStackInfo.getNavigationGroupName(), metadata);
                final String navigationStack = getStackOrCurrent(
                        navigationStackInfo.getStackName(), navigationGroup, metadata);

                // popWithinNavigable reports whether the top navigable handled the pop itself.
                // Only when it returns false does the stack itself pop, so one call never does
                // both.
                if (!mNavState.popWithinNavigable(navigationGroup, navigationStack)) {
                    mNavState.popNavigationStack(navigationGroup, navigationStack);
                }

                getSafeHandler(handler).onSuccess(new Bundle());
            } catch (final Exception e) {
                if (!(e instanceof IllegalArgumentException)) {
                    mMetricsHelper.addExceptionInfoToMetadata(metadata, e);
                    mMetricsHelper.logCounter("NAV_ERROR_pop", metadata);
                    logMinervaMetrics(NavigationServiceMetrics.POP, metadata);
                }

                getSafeHandler(handler).onError(e);
            }
        });
    }

    @Override
    public void popToRoot(final NavigationStackInfo navigationStackInfo,
                          final NavigationStateChangeResultHandler handler) {
        final Map<String, String> metadata = mMetricsHelper.createMetadata(null,
                navigationStackInfo, null);

        mHandler.post(() -> {
            // The startup trace is started before the try and ended after it, so both the success
            // and the exception path are timed.
            final StartupLatencyLogger logger = StartupLatencyLogger.getInstance();
            logger.start_2("NavigationService.popToRoot");
            try {
                Preconditions.checkArgument(navigationStackInfo != null, "request cannot be null");

                final String navigationGroup = getNavigationGroupOrCurrent(
                        navigationStackInfo.getNavigationGroupName(), metadata);
                final String navigationStack = getStackOrCurrent(
                        navigationStackInfo.getStackName(), navigationGroup, metadata);

                mNavState.popNavigationStackToRoot(navigationGroup, navigationStack);
                getSafeHandler(handler).onSuccess(new Bundle());
            } catch (final Exception e) {
                // Unlike the other operations, exception info is added to the metadata even for
                // IllegalArgumentException, though the counter and metric are still skipped for
                // that type.
                mMetricsHelper.addExceptionInfoToMetadata(metadata, e);

                if (!(e instanceof IllegalArgumentException)) {
                    mMetricsHelper.logCounter("NAV_ERROR_popToRoot",
                            metadata);
                    logMinervaMetrics(NavigationServiceMetrics.POP_TO_ROOT, metadata);
                }

                getSafeHandler(handler).onError(e);
            }
            logger.end("NavigationService.popToRoot");
        });
    }

    @Override
    public void popToLocation(final NavigationLocation navigationLocation,
                              final NavigationStateChangeResultHandler handler) {
        mHandler.post(() -> {
            try {
                // A null location is reported through onError rather than thrown, because the
                // check runs inside the queued block.
                Preconditions.checkArgument(navigationLocation != null, "location cannot be null");
                mNavState.popToLocation(navigationLocation);
                getSafeHandler(handler).onSuccess(new Bundle());
            } catch (final Exception e) {
                /**
                 * No metrics are logged for this operation.
                 */
                getSafeHandler(handler).onError(e);
            }
        });
    }

    /**
     * Set the current location.
     */
    @Deprecated
    @Override
    public void switchLocation(final NavigationStackInfo navigationStackInfo,
                               final NavigationStateChangeResultHandler handler) {
        switchLocation(navigationStackInfo, getPlaceholderNavigationOrigin(), handler);
    }

    @Override
    public void switchLocation(final NavigationStackInfo navigationStackInfo,
                               final NavigationOrigin navigationOrigin,
                               final NavigationStateChangeResultHandler handler) {
        // Metadata and the group tag are computed before handing off the block, so the request
        // counter is logged on the caller's thread even when the request later fails.
        final Map<String, String> metadata = mMetricsHelper
                .createMetadata(null, navigationStackInfo, navigationOrigin);

        // The tag is the requested group name, or no_group_change when there is no stack info or
        // no group in it; it is never the resolved current group. Example: a stack info with group
        // null and stack S logs TempNavSvc:sl_request_1:no_group_change.
        final String sl_navigationGroup = navigationStackInfo == null || navigationStackInfo.getNavigationGroupName() == null
                ? "no_group_change" : navigationStackInfo.getNavigationGroupName();
        mMetricsHelper.logCounter(String.format("TempNavSvc:sl_request_1:%s", sl_navigationGroup), null);
        // When the block runs, this request record is followed by sl_success, by sl_error_1 then
        // sl_error_2, or by sl_error_3, each tagged with the same group.
        mashLogger.recordLog("sl_request_1", "TempNavSvc", MLFLogger.MLFLogLevel.NON_CRITICAL, metadata);

        // Uses runNowInAppStartOrPost, as createNavigationGroup does, while the other queued
        // operations use post or postDelayed.
        mHandler.runNowInAppStartOrPost(() -> {
            final StartupLatencyLogger logger = StartupLatencyLogger.getInstance();
            String traceName = "NavigationService.switchLocation";
            // The origin is appended so each origin gets its own trace name; a null origin keeps
            // the plain name and then fails the check below.
            if (navigationOrigin != null) {
                traceName = traceName + "." + navigationOrigin.toString();
            }
            logger.start_2(traceName);
            try {
                Preconditions.checkArgument(navigationStackInfo != null, "request cannot be null");
                Preconditions.checkArgument(navigationOrigin != null, "navOrigin cannot be null");

                final String navigationGroup = getNavigationGroupOrCurrent(navigationStackInfo.getNavigationGroupName(), metadata);
                final String navigationStack = getStackOrCurrent(navigationStackInfo.getStackName(), navigationGroup, metadata);

                mNavState.setCurrentLocation(navigationGroup, navigationStack, navigationOrigin);

                getSafeHandler(handler).onSuccess(new Bundle());

                // Logged after onSuccess, so a success handler that throws leads to the sl_error
                // records instead of sl_success.
                mMetricsHelper.logCounter(String.format("TempNavSvc:sl_success:%s", sl_navigationGroup), null);
                mashLogger.recordLog("sl_success", "TempNavSvc", MLFLogger.MLFLogLevel.NON_CRITICAL, metadata);
            } catch (final Exception e) {
                // sl_error_1 is logged for every exception, argument errors included, before any
                // metrics or handler call.
                mMetricsHelper.logCounter(String.format("TempNavSvc:sl_error_1:%s", sl_navigationGroup), null);
                mashLogger.recordLog("sl_error_1", "TempNavSvc", MLFLogger.MLFLogLevel.NON_CRITICAL, metadata);
                if (!(e instanceof IllegalArgumentException)) {
                    mMetricsHelper.addExceptionInfoToMetadata(metadata, e);
                    mMetricsHelper.logCounter("NAV_ERROR_switchLocation", metadata);
                    logMinervaMetrics(NavigationServiceMetrics.SWITCH_LOCATION, metadata);
                }
                getSafeHandler(handler).onError(e);
                // Logged after onError, so an sl_error_1 record with no matching sl_error_2 means
                // something in between, such as the caller's onError, threw.
                mMetricsHelper.logCounter(String.format("TempNavSvc:sl_error_2:%s", sl_navigationGroup), null);
                mashLogger.recordLog("sl_error_2", "TempNavSvc", MLFLogger.MLFLogLevel.NON_CRITICAL, metadata);
            } catch (final Error e) {
                final String errorClass = e.getClass().getSimpleName();
                mMetricsHelper.logCounter(String.format("TempNavSvc:sl_error_3:%s:%s", sl_navigationGroup, errorClass), null);
                metadata.put("ErrorType", errorClass);
                mashLogger.recordLog("sl_error_3", "TempNavSvc", MLFLogger.MLFLogLevel.NON_CRITICAL, metadata);
                // Rethrowing lets the Error propagate out of the block instead of being reported
                // through the handler, and the trace end below is skipped on this path.
                throw e;
            }
            logger.end(traceName);
        });
    }

    @Override
    public void createStack(final Navigable rootNavigable,
                            final NavigationStackInfo navigationStackInfo,
                            final NavigationOrigin navigationOrigin,
                            final NavigationStateChangeResultHandler handler) {
        // Same shape as push but queued without a delay, and the navigable is handed to
        // mNavState.createStack as the root of the named stack.
        final Map<String, String> metadata = mMetricsHelper.createMetadata(rootNavigable,
                navigationStackInfo, navigationOrigin);

        mHandler.post(() -> {
            try {
                Preconditions.checkArgument(rootNavigable != null, "rootNavigable cannot be null");
                Preconditions.checkArgument(navigationStackInfo != null, "request cannot be null");
                Preconditions.checkArgument(navigationOrigin != null, "navOrigin cannot be null");

                // If the stack info has no stack name, the name of the group's current stack is
                // used, so createStack then receives an existing stack's name.
                final String navigationGroup = getNavigationGroupOrCurrent(
                        navigationStackInfo.getNavigationGroupName(), metadata);
                final String navigationStack = getStackOrCurrent(
                        navigationStackInfo.getStackName(), navigationGroup, metadata);

                mNavState.createStack(rootNavigable, navigationGroup, navigationStack, navigationOrigin);

                getSafeHandler(handler).onSuccess(new Bundle());
            } catch (final Exception e) {
                if (!(e instanceof IllegalArgumentException)) {
                    mMetricsHelper.addExceptionInfoToMetadata(metadata, e);
                    mMetricsHelper.logCounter("NAV_ERROR_createStack", metadata);
                    logMinervaMetrics(NavigationServiceMetrics.CREATE_STACK, metadata);
                }

                getSafeHandler(handler).onError(e);
            }
        });
    }

    @Override
    public void deleteStack(final NavigationStackInfo navigationStackInfo,
                            final NavigationStateChangeResultHandler handler) {
        // Only the stack info feeds the metadata, since this operation takes no navigable or
        // origin.
        final Map<String, String> metadata = mMetricsHelper.createMetadata(null,
                navigationStackInfo, null);

        mHandler.post(() -> {
            try {
                Preconditions.checkArgument(navigationStackInfo != null, "request cannot be null");

                // With no names in the stack info, both names fall back to current ones, so the
                // current stack of the current group is what gets passed to deleteStack.
                final String navigationGroup = getNavigationGroupOrCurrent(
                        navigationStackInfo.getNavigationGroupName(), metadata);
                final String navigationStack = getStackOrCurrent(
                        navigationStackInfo.getStackName(), navigationGroup, metadata);

                mNavState.deleteStack(navigationGroup, navigationStack);

                getSafeHandler(handler).onSuccess(new Bundle());
            } catch (final Exception e) {
                if (!(e instanceof IllegalArgumentException)) {
                    mMetricsHelper.addExceptionInfoToMetadata(metadata, e);
                    mMetricsHelper.logCounter("NAV_ERROR_deleteStack", metadata);
                    logMinervaMetrics(NavigationServiceMetrics.DELETE_STACK, metadata);
                }

                getSafeHandler(handler).onError(e);
            }
        });
    }

    /**
     * LEGACY
     * <p/>
     * Create a new navigation group with the given name.
     */
    @Deprecated
    @Override
    public void createNavigationGroup(final String navigationGroup,
                                      final Map<String, Navigable> starterStacks,
                                      final String currentStackName,
                                      final NavigationStateChangeResultHandler handler) {
        createNavigationGroup(navigationGroup, starterStacks, currentStackName, getPlaceholderNavigationOrigin(), handler);
    }

    @Override
    public void createNavigationGroup(final String navigationGroup,
                                      final Map<String, Navigable> starterStacks,
                                      final String currentStackName,
                                      final NavigationOrigin navigationOrigin,
                                      final NavigationStateChangeResultHandler handler) {
        // This createMetadata overload takes the group and stack names directly, because there is
        // no stack info object in this call.
        final Map<String, String> metadata = mMetricsHelper.createMetadata(null, navigationGroup,
                currentStackName, navigationOrigin);

        mHandler.runNowInAppStartOrPost(() -> {
            String traceName = "NavigationService.createNavigationGroup";
            if (navigationOrigin != null) {
                traceName = traceName + "." + navigationOrigin.toString();
            }
            final StartupLatencyLogger logger = StartupLatencyLogger.getInstance();
            // The trace starts before the checks, so a rejected creation is timed as well.
            logger.start_2(traceName);
            try {
                // No name falls back to a current value here: the group name, the starter map, the
                // current stack name and the origin are all required.
                Preconditions.checkArgument(navigationGroup != null, "groupName cannot be null");
                Preconditions.checkArgument(starterStacks != null, "starterStacks cannot be null");
                Preconditions.checkArgument(currentStackName != null, "currentStack cannot be null");
                Preconditions.checkArgument(navigationOrigin != null, "navOrigin cannot be null");

                mNavState.createNavigationGroup(navigationGroup, starterStacks, currentStackName, navigationOrigin);

                getSafeHandler(handler).onSuccess(new Bundle());
            } catch (final Exception e) {
                if (!(e instanceof IllegalArgumentException)) {
                    mMetricsHelper.addExceptionInfoToMetadata(metadata, e);
                    mMetricsHelper.logCounter("NAV_ERROR_createNavigationGroup",
                            metadata);
                    logMinervaMetrics(NavigationServiceMetrics.CREATE_NAVIGATION_GROUP, metadata);
                }

                getSafeHandler(handler).onError(e);
            }
            logger.end(traceName);
        });
    }

    /**
     * Remove a navigation group with the given name.
     *
     * @param navigationGroup
     * The name of the navigation group to remove. It is important that you pair
     *            calls to add and remove.
     */
    @Override
    public void removeNavigationGroup(final String navigationGroup,
                                      final NavigationStateChangeResultHandler handler) {
        // Only the group name is known, so the stack and origin slots are passed as null.
        final Map<String, String> metadata = mMetricsHelper.createMetadata(null, navigationGroup,
                null, null);

        mHandler.post(() -> {
            try {
                // There is no current-group fallback in this operation; a null name fails inside
                // the queued block and reaches onError.
                Preconditions.checkArgument(navigationGroup != null, "groupName cannot be null");

                mNavState.removeNavigationGroup(navigationGroup);

                getSafeHandler(handler).onSuccess(new Bundle());
            } catch (final Exception e) {
                if (!(e instanceof IllegalArgumentException)) {
                    mMetricsHelper.addExceptionInfoToMetadata(metadata, e);
                    mMetricsHelper.logCounter("NAV_ERROR_removeNavigationGroup",
                            metadata);
                    logMinervaMetrics(NavigationServiceMetrics.REMOVE_NAVIGATION_GROUP, metadata);
                }

                getSafeHandler(handler).onError(e);
            }
        });
    }

    @Override
    public void updateNavigationLocation(final NavigationLocation navigationLocation,
                                         final NavigationStateChangeResultHandler handler) {
        // Runs on the calling thread, not through mHandler, so the update is fired and the handler
        // is called before this method returns.
        try {
            Preconditions.checkArgument(navigationLocation != null, "navigationLocation cannot be null");

            // Listeners are notified with an empty Bundle of extra values.
            mNavState.fireOnNavigationLocationUpdated(navigationLocation, new Bundle());

            getSafeHandler(handler).onSuccess(new Bundle());
        } catch (final Exception e) {
            if (!(e instanceof IllegalArgumentException)) {
                // No metadata exists before the call, so only exception info is recorded and the
                // other metric fields become NONE.
                final Map<String, String> metadata = new HashMap<>();
                mMetricsHelper.addExceptionInfoToMetadata(metadata, e);
                mMetricsHelper.logCounter("NAV_ERROR_updateNavigationLocation",
                        metadata);
                logMinervaMetrics(NavigationServiceMetrics.UPDATE_NAVIGATION_LOCATION, metadata);
            }

            getSafeHandler(handler).onError(e);
        }
    }

    @Override
    public ResultProvider getResultProvider() {
        // Returns the single provider created at construction, so all callers share it.
        return mResultProvider;
    }

    @Override
    public List<String> getAllNavigationGroupNames() {
        // Read directly from mNavState on the calling thread, without going through mHandler.
        return mNavState.getAllNavigationGroupNames();
    }

    /**
     * Returns the given name unchanged when present. Otherwise it asks the state for the current
     * group and writes that name plus _ByDefault into the navigationGroup metadata entry. Example:
     * a null name while the current group is home stores home_ByDefault and returns home.
     */
    private String getNavigationGroupOrCurrent(final String navigationGroupFromStackInfo, @Nonnull final Map<String, String> metadata) {
        if (navigationGroupFromStackInfo != null) {
            return navigationGroupFromStackInfo;
        } else {
            final String navigationGroup = mNavState.getCurrentNavigationGroupName();
            metadata.put("navigationGroup", navigationGroup + "_ByDefault");
            return navigationGroup;
        }
    }

    /**
     * Same fallback for the stack, looked up inside the already resolved group, which is why every
     * caller runs it after getNavigationGroupOrCurrent.
     */
    private String getStackOrCurrent(final String stackNameFromStackInfo, final String navigationGroup, @Nonnull final Map<String, String> metadata) {
        if (stackNameFromStackInfo != null) {
            return stackNameFromStackInfo;
        } else {
            final String navigationStack = mNavState.getCurrentStackName(navigationGroup);
            metadata.put("navigationStack", navigationStack + "_ByDefault");
            return navigationStack;
        }
    }

    /**
     * Lets every operation call onSuccess and onError without its own null check.
     */
    private NavigationStateChangeResultHandler getSafeHandler(final NavigationStateChangeResultHandler handler) {
        return handler == null ? NO_OP_RESULT_HANDLER : handler;
    }

    /**
     * Returns {@link NavigationOrigin} with a placeholder {@link Uri}. Used only for defaults.
     */
    private NavigationOrigin getPlaceholderNavigationOrigin() {
        // A new placeholder is built on each call; the deprecated overloads use it so their origin
        // passes the non-null checks.
        return new NavigationOrigin(Uri.parse("navOrigin://placeholder"));
    }

    /**
     * Logs Minerva Metrics based on input schema and Metadata.
     *
     * @param schema metrics schema
     * @param metadata Map that contains error information recorded for Insights.
     */
    private void logMinervaMetrics(final MetricSchema schema, final Map<String, String> metadata) {
        // Skips logging when the schema or map is missing. Each metric field falls back to NONE
        // when its key is absent, as happens in removeLocations, where only the exception info is
        // present.
        if (null == schema || null == metadata) {
            return;
        }
        this.mNavigationServiceMetrics.log(
                schema,
                metadata.getOrDefault("ExceptionType", "NONE"),
                metadata.getOrDefault("navigable", "NONE"),
                metadata.getOrDefault("navigationGroup", "NONE"),
                metadata.getOrDefault("navigationStack", "NONE"),
                metadata.getOrDefault("navigationOrigin", "NONE"));
    }
}
