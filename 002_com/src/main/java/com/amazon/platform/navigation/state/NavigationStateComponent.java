/*
 * Keeps navigation state as named groups of named stacks of locations, plus a history of groups
 * whose top entry is the current group, and tells registered listeners about each change. Public
 * methods check group and stack names with Preconditions, change the target NavigationGroup, and
 * then dispatch events. A current-location event fires only when the current group's current stack
 * is affected, and a locations-removed event carries whatever was dropped. Listeners are looked up
 * afresh from the extension registry on every dispatch. Groups must be created before use, and
 * they become current, and enter the history, only through setCurrentLocation.
 */
package com.amazon.platform.navigation.state;

import android.os.Bundle;

import com.amazon.mShop.loggingframework.api.MLFLogger;
import com.amazon.mShop.sampling.api.SamplingService;
import com.amazon.mShop.sampling.config.SimpleRandomSamplingConfig;
import com.amazon.mShop.startup.latency.StartupLatencyLogger;
import com.amazon.mShop.util.DebugUtil;
import com.amazon.mobile.mash.loggingframework.MASHLogger;
import com.amazon.platform.extension.ExecutableFactory;
import com.amazon.platform.extension.RegistryFactory;
import com.amazon.platform.navigation.api.state.Navigable;
import com.amazon.platform.navigation.api.state.NavigationInterceptionDelegate;
import com.amazon.platform.navigation.api.state.NavigationLocation;
import com.amazon.platform.navigation.api.state.NavigationLocationUpdateEvent;
import com.amazon.platform.navigation.api.state.NavigationLocationsRemovedEvent;
import com.amazon.platform.navigation.api.state.NavigationOrigin;
import com.amazon.platform.navigation.api.state.NavigationState;
import com.amazon.platform.navigation.api.state.NavigationStateChangeEvent;
import com.amazon.platform.navigation.api.state.NavigationStateChangeEvent.EventType;
import com.amazon.platform.navigation.api.state.NavigationStateChangeEventListener;
import com.amazon.platform.navigation.api.state.exceptions.AlreadyAtRootException;
import com.amazon.platform.navigation.api.state.exceptions.IllegalNavigationStateRemovalException;
import com.amazon.platform.navigation.metrics.NavigationMetricsHelper;
import com.amazon.platform.navigation.util.useraction.UserActionTimeProvider;
import com.amazon.platform.navigation.utilities.WeblabHelper;
import com.amazon.platform.service.ShopKitProvider;
import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

public class NavigationStateComponent {

    private static final String TAG = NavigationStateComponent.class.getSimpleName();

    /**
     * Supplies the listeners for each dispatch; getExecutables is called on every event, so
     * listeners are not cached by this class.
     */
    private final ExecutableFactory<NavigationStateChangeEventListener> mFactory;

    /**
     * Groups ordered by when they were last selected, with the top being the current group. Only
     * setCurrentLocation pushes onto it, and always after removing the same group first, so each
     * group appears at most once and new groups are absent until selected.
     */
    private Stack<NavigationGroup> mNavigationHistory = new Stack<>();

    /**
     * Every created group by name, including groups that popNavigationStack has dropped from the
     * history; lookups here are case-sensitive, while the current-group checks below compare names
     * ignoring case.
     */
    private volatile Map<String, NavigationGroup> mNavigationGroups = new ConcurrentHashMap<>();

    private final NavigationMetricsHelper mMetricsHelper;
    private final MASHLogger mashLogger;
    /**
     * A rate of 0.1, so about one in ten stack-selection dispatches is logged in
     * fireOnCurrentLocationChangedEvent.
     */
    private static final SimpleRandomSamplingConfig TEN_PERCENT =
            new SimpleRandomSamplingConfig(0.1);

    /**
     * Package-private so a listener factory can be supplied directly; the public constructor
     * delegates here with a factory built for the extension point.
     */
    NavigationStateComponent(final ExecutableFactory<NavigationStateChangeEventListener> factory,
            NavigationMetricsHelper metricsHelper, MASHLogger mashLogger) {
        mFactory = factory;
        mMetricsHelper = metricsHelper;
        this.mashLogger = mashLogger;
    }

    public String getCurrentNavigationGroupName() {
        // Null until some group has been selected; the current-group checks rely on this, because
        // equalsIgnoreCase(null) is false.
        return mNavigationHistory.size() > 0 ? mNavigationHistory.peek().getName() : null;
    }

    /**
     * Throws IllegalArgumentException for an unknown group; otherwise it reports that group's own
     * current stack, whether or not the group is current.
     */
    public String getCurrentStackName(final String navigationGroupName) throws IllegalArgumentException {
        Preconditions.checkArgument(mNavigationGroups.containsKey(navigationGroupName),
                "Provided group name does not exist in the current navigation group set. "
                        + navigationGroupName);
        return mNavigationGroups.get(navigationGroupName).getCurrentStackName();
    }

    public List<String> getAllNavigationGroupNames() {
        // Stack streams in insertion order, so names run from least recently selected to the
        // current group last; for example, selecting A, then B, then A again gives [B, A].
        return mNavigationHistory.stream().map(NavigationGroup::getName)
                .collect(Collectors.toList());
    }

    public NavigationStateComponent(NavigationMetricsHelper metricsHelper, MASHLogger mashLogger) {
        this(new ExecutableFactory<NavigationStateChangeEventListener>(
                "com.amazon.platform.navigation.navigation-state-changed",
                "class"), metricsHelper, mashLogger);
    }

    public void createNavigationGroup(final String navigationGroupName,
            final Map<String, Navigable> navigables, String currentNavigationStackName,
            NavigationOrigin origin) {
        // Rejects a duplicate group name, a current stack name that is not a key of navigables,
        // and any null root. The group is only registered, not made current, so no event fires.
        Preconditions.checkArgument(!mNavigationGroups.containsKey(navigationGroupName),
                "Group name: " + navigationGroupName + " already exists!");
        Preconditions
                .checkArgument(navigables.containsKey(currentNavigationStackName),
                        "Current stack name does NOT exist in the given stack collection.");
        Preconditions.checkArgument(!navigables.values().contains(null), "Root Navigable object for a stack cannot be null.");
        mNavigationGroups.put(navigationGroupName,
                new NavigationGroup(navigationGroupName, navigables, currentNavigationStackName, origin));
    }

    void createNavigationGroup(final String navigationGroupName,
            final Map<String, Navigable> navigables, String currentNavigationStackName,
            NavigationOrigin origin, WeblabHelper weblabHelper) {
        // Same checks as the public overload; the only difference is the WeblabHelper handed to
        // the new group.
        Preconditions.checkArgument(!mNavigationGroups.containsKey(navigationGroupName),
                "Group name: " + navigationGroupName + " already exists!");
        Preconditions
                .checkArgument(navigables.containsKey(currentNavigationStackName),
                        "Current stack name does NOT exist in the given stack collection.");
        Preconditions.checkArgument(!navigables.values().contains(null), "Root Navigable object for a stack cannot be null.");
        mNavigationGroups.put(navigationGroupName,
                new NavigationGroup(navigationGroupName, navigables, currentNavigationStackName, origin, weblabHelper));
    }

    /**
     * Removes the navigation group and its associated stacks.
     */
    public void removeNavigationGroup(final String navigationGroupName) {
        // Unknown names are ignored here rather than rejected, unlike most other methods.
        if (!mNavigationGroups.containsKey(navigationGroupName)) {
            return;
        }

        boolean isCurrentNavigationGroup = isCurrentNavigationGroup(navigationGroupName);
        // Removing the only group in history while it is current would leave no current location,
        // so it is refused; a non-current group may be removed even when history holds one entry.
        if (mNavigationHistory.size() == 1 && isCurrentNavigationGroup) {
            throw new IllegalNavigationStateRemovalException();
        }

        // Keeping a reference of only the target groups and it's stacks.
        final NavigationGroup target = mNavigationGroups.get(navigationGroupName);
        // History and map are both updated before any event fires, so listeners see the next group
        // on the history stack as current.
        mNavigationHistory.remove(target);
        mNavigationGroups.remove(navigationGroupName);
        // Locations from every stack of the removed group are collected so that one removal event
        // reports all of them.
        final Map<String, Deque<NavigationLocation>> stackMap = target.getStackMap();
        Collection<NavigationLocation> navigationLocations = new ArrayList<>();
        for (Deque<NavigationLocation> navigationLocationDeque : stackMap.values()) {
            navigationLocations.addAll(navigationLocationDeque);
        }

        // The current-location event fires only when the removed group was current; the new
        // current group is whichever one is now on top of the history.
        if (isCurrentNavigationGroup) {
            fireOnCurrentLocationChangedEvent(EventType.GROUP_DELETE);
        }

        fireOnNavigationLocationsRemoved(EventType.GROUP_DELETE, navigationGroupName, navigationLocations,
                new Bundle());
    }

    public void setCurrentLocation(final String navigationGroupName,
            final String navigationStackName, NavigationOrigin origin) {
        Preconditions.checkArgument(mNavigationGroups.containsKey(navigationGroupName),
                "Provided group name does not exist in the current navigation group set. "
                        + navigationGroupName);
        Preconditions.checkArgument(
                mNavigationGroups.get(navigationGroupName).containsStack(navigationStackName),
                "Provided stack name is not a member of the selected navigation group. "
                        + navigationGroupName + ":" + navigationStackName);
        // Reselecting the group and stack that are already current is a no-op and fires no event.
        if (isCurrentNavigationGroupAndStack(navigationGroupName, navigationStackName)) {
            return;
        }
        NavigationGroup group = mNavigationGroups.get(navigationGroupName);
        group.setCurrentStack(navigationStackName, origin);
        // Removing and then pushing moves the group to the top without duplicating it; for
        // example, history [A, B] with A selected becomes [B, A].
        mNavigationHistory.remove(group);
        mNavigationHistory.push(group);
        fireOnCurrentLocationChangedEvent(EventType.STACK_SELECTION_UPDATE);
    }

    /* ------------------- Navigation Stack Push API ------------------------------*/
    public void pushToNavigationStack(final Navigable navigableToPush,
              final String navigationGroupName, final String navigationStackName,
              NavigationOrigin navigationOrigin) {
        Preconditions.checkArgument(mNavigationGroups.containsKey(navigationGroupName),
                "Provided group name does not exist in the current navigation group set. "
                        + navigationGroupName);
        Preconditions.checkArgument(
                mNavigationGroups.get(navigationGroupName).containsStack(navigationStackName),
                "Provided stack name is not a member of the selected navigation group. "
                        + navigationGroupName + ":" + navigationStackName);
        // A push to a background stack or group changes state silently; only a push onto the
        // current group's current stack fires PUSH.
        mNavigationGroups.get(navigationGroupName)
                .push(navigationStackName, navigableToPush, navigationOrigin);
        if (isCurrentNavigationGroupAndStack(navigationGroupName, navigationStackName)) {
            fireOnCurrentLocationChangedEvent(EventType.PUSH);
        }
    }

    /* ------------------- Navigation Stack Pop API ------------------------------*/
    public void popNavigationStack(final String navigationGroupName,
            final String navigationStackName) {
        Preconditions.checkArgument(mNavigationGroups.containsKey(navigationGroupName),
                "Provided group name does not exist in the current navigation group set. "
                        + navigationGroupName);
        Preconditions.checkArgument(
                mNavigationGroups.get(navigationGroupName).containsStack(navigationStackName),
                "Provided stack name is not a member of the selected navigation group. "
                        + navigationGroupName + ":" + navigationStackName);
        // A stack that holds only its root never loses that location; instead the pop falls back
        // to another stack or another group.
        if (mNavigationGroups.get(navigationGroupName).getStackSize(navigationStackName) == 1) {
            // Popping a root-only stack that is not its group's current stack fails with
            // AlreadyAtRootException.
            if (!getCurrentStackName(navigationGroupName).equals(navigationStackName)) {
                throw new AlreadyAtRootException("Cannot popNavigationStack " + navigationStackName
                        + " as it is already at root!");
            }
            // When reachedEndOfStackHistory reports true, the whole group leaves the history but
            // stays in the group map; if it is the only group in the history, this throws instead.
            if (mNavigationGroups.get(navigationGroupName).reachedEndOfStackHistory()) {
                if (mNavigationHistory.size() > 1) {
                    // Captured before the removal, because afterwards the top of the history, and
                    // so the answer, changes.
                    boolean currentGroupBeforeDelete = isCurrentNavigationGroup(navigationGroupName);
                    mNavigationHistory.remove(mNavigationGroups.get(navigationGroupName));
                    // Fired with an empty list, which fireOnNavigationLocationsRemoved lets
                    // through for GROUP_REMOVE_FROM_HISTORY only. Here the removal event comes
                    // before the current-location event, the reverse of the other paths.
                    fireOnNavigationLocationsRemoved(EventType.GROUP_REMOVE_FROM_HISTORY,
                            navigationGroupName, Collections.emptyList(), new Bundle());
                    if (currentGroupBeforeDelete) {
                        fireOnCurrentLocationChangedEvent(EventType.STACK_SELECTION_UPDATE);
                    }
                } else {
                    throw new IllegalNavigationStateRemovalException();
                }
            } else {
                // Otherwise the group's stack history is popped and, if the group is current,
                // listeners get a stack selection update; the root-only stack keeps its root.
                mNavigationGroups.get(navigationGroupName).popFromStackHistory();
                if (isCurrentNavigationGroup(navigationGroupName)) {
                    fireOnCurrentLocationChangedEvent(EventType.STACK_SELECTION_UPDATE);
                }
            }
        } else {
            // With two or more locations, the top one is removed and reported as a single-element
            // collection.
            final NavigationLocation navigationLocation = mNavigationGroups
                    .get(navigationGroupName).pop(navigationStackName);
            if (isCurrentNavigationGroupAndStack(navigationGroupName, navigationStackName)) {
                fireOnCurrentLocationChangedEvent(EventType.POP);
            }
            fireOnNavigationLocationsRemoved(EventType.POP, navigationGroupName,
                    Collections.singleton(navigationLocation), new Bundle());
        }
    }

    /**
     * Lets the navigable on top of the given stack intercept a pop.
     *
     * @return true if handled, false otherwise
     */
    public boolean popWithinNavigable(final String navigationGroupName, final String navigationStackName) {
        Preconditions.checkArgument(mNavigationGroups.containsKey(navigationGroupName),
                "Group " + navigationGroupName + " does not exist");
        Preconditions.checkArgument(mNavigationGroups.get(navigationGroupName).containsStack(navigationStackName),
                "Stack " + navigationStackName + " not a member of the group " + navigationGroupName);
        // Reads the top location without removing it; this method changes no state and only
        // reports whether the pop was intercepted.
        NavigationLocation peekNavigationLocation = mNavigationGroups.get(navigationGroupName).peek(navigationStackName);
        NavigationInterceptionDelegate delegate = peekNavigationLocation.getNavigable()
                .getNavigationInterceptionDelegate();
        // A non-null interception delegate takes precedence over the navigable's own interceptPop.
        return delegate != null
                ? delegate.interceptPop()
                : peekNavigationLocation.getNavigable().interceptPop();
    }

    public void popNavigationStackToRoot(final String navigationGroupName,
            final String navigationStackName) {
        Preconditions.checkArgument(mNavigationGroups.containsKey(navigationGroupName),
                "Provided group name does not exist in the current navigation group set. "
                        + navigationGroupName);
        Preconditions.checkArgument(
                mNavigationGroups.get(navigationGroupName).containsStack(navigationStackName),
                "Provided stack name is not a member of the selected navigation group. "
                        + navigationGroupName + ":" + navigationStackName);
        final Collection<NavigationLocation> removedLocations = mNavigationGroups
                .get(navigationGroupName).popToRoot(navigationStackName);
        // POP_TO_ROOT reaches current-location listeners only when something was removed from the
        // current stack; the removal call below is made in every case and returns early itself
        // when the collection is empty.
        if (!removedLocations.isEmpty()) {
            if (isCurrentNavigationGroupAndStack(navigationGroupName, navigationStackName)) {
                fireOnCurrentLocationChangedEvent(EventType.POP_TO_ROOT);
            }
        }
        fireOnNavigationLocationsRemoved(EventType.POP_TO_ROOT, navigationGroupName,
                removedLocations, new Bundle());
    }

    public void popToLocation(final NavigationLocation location) {
        // The group and stack come from the location itself, and only a location in the current
        // group's current stack is accepted.
        final String navigationGroupName = location.getNavigationGroupName();
        Preconditions.checkArgument(
                isCurrentNavigationGroupAndStack(navigationGroupName, location.getStackName()),
                "Provided location's group is not current");
        final Collection<NavigationLocation> removedLocations = mNavigationGroups
                .get(navigationGroupName).popToLocation(location);
        // Nothing fires when the group's popToLocation removes nothing.
        if (removedLocations.size() > 0) {
            final EventType eventType = EventType.POP;
            fireOnCurrentLocationChangedEvent(eventType);
            fireOnNavigationLocationsRemoved(eventType, navigationGroupName, removedLocations,
                    new Bundle());
        }
    }

    public void remove(final Set<NavigationLocation> locationsToRemove) {

        // The result is null for an empty set or an unknown group, and then nothing happens; an
        // invalid set throws before anything is removed.
        final NavigationGroup group = validateRemovals(locationsToRemove);

        if (group != null) {
            final Collection<NavigationLocation> removedLocations = new ArrayList<>();

            // The top of the current stack before removal; it is compared by reference afterwards
            // to tell whether the current location changed.
            final NavigationLocation origZenith = group.peek(group.getCurrentStackName());

            for (NavigationLocation navigationLocation : locationsToRemove) {
                // Only locations that the group reports as removed go into the event, so entries
                // it does not hold are dropped silently.
                if (group.remove(navigationLocation)) {
                    removedLocations.add(navigationLocation);
                }
            }

            final boolean isCurrentGroup = isCurrentNavigationGroup(group.getName());

            // True only when the group is current and the top object of its current stack changed;
            // removing entries below the top, or from another stack, leaves it false.
            final boolean currentLocationChanged =
                    (isCurrentGroup && (origZenith != group.peek(group.getCurrentStackName())));

            if (removedLocations.size() > 0) {
                if (currentLocationChanged) {
                    final EventType eventType = EventType.POP;
                    fireOnCurrentLocationChangedEvent(eventType);
                }
                fireOnNavigationLocationsRemoved(EventType.POP, group.getName(), removedLocations,
                        new Bundle());
            }
        }
    }

    private NavigationGroup validateRemovals(final Set<NavigationLocation> locationsToRemove) {
        // The whole set is validated before any removal, so remove() either throws with no changes
        // made or goes ahead.
        NavigationGroup group = null;

        if (locationsToRemove.size() > 0) {
            Iterator<NavigationLocation> iterator = locationsToRemove.iterator();

            // the first entry decides the group and stack all others must match
            NavigationLocation firstLocation = iterator.next();
            // A null entry is rejected with IllegalArgumentException.
            Preconditions.checkArgument(firstLocation != null, "location cannot be null");
            String navigationGroupName = firstLocation.getNavigationGroupName();
            String navigationStackName = firstLocation.getStackName();

            group = mNavigationGroups.get(navigationGroupName);
            // Removing as many locations as the stack holds, or more, is refused; for example, a
            // stack of 3 with a set of 3 throws, while a set of 2 passes. Only the count is
            // checked, not which entries, and an unknown stack name skips this check.
            if ((group != null) && (group.containsStack(navigationStackName)) && (
                    locationsToRemove.size() >= group.getStackSize(navigationStackName))) {
                Deque<NavigationLocation> stackLocations = group.getStackMap()
                        .get(navigationStackName);
                // The message lists both the requested locations and the stack's current content,
                // one entry per line through stringify.
                throw new IllegalNavigationStateRemovalException(String.format(Locale.US,
                        "Remove operation failed!\n"
                                + "Attempting to remove %d locations: %s\n"
                                + "From stack %s containing %d locations: %s",
                        locationsToRemove.size(), stringify(locationsToRemove),
                        navigationStackName, group.getStackSize(navigationStackName),
                        stringify(stackLocations)
                ));
            }

            // now validate the remainder, if any
            while (iterator.hasNext()) {
                NavigationLocation nextLocation = iterator.next();
                Preconditions.checkArgument(nextLocation != null, "location cannot be null");
                // Every other entry must name exactly the same group and stack as the first, and
                // here the comparison is case-sensitive.
                if (!navigationGroupName.equals(nextLocation.getNavigationGroupName())
                        || !navigationStackName.equals(nextLocation.getStackName())) {
                    throw new IllegalArgumentException(
                            "All locations must be from the same group and stack");
                }
            }
        }
        return group;
    }

    private String stringify(Iterable<NavigationLocation> locations) {
        // Null gives an empty string; each location is rendered by its toString on a new line
        // indented by two tabs.
        if (locations == null) {
            return "";
        }
        Iterator<NavigationLocation> iterator = locations.iterator();
        StringBuilder buff = new StringBuilder();
        while (iterator.hasNext()) {
            buff.append("\n\t\t").append(iterator.next());
        }
        return buff.toString();
    }

    /* ------------------- Navigation Stack Create/Delete API ------------------------------*/
    public void createStack(final Navigable navigable,
                                 final String navigationGroupName, final String navigationStackName,
                                 NavigationOrigin navigationOrigin) {
        // Unlike pushToNavigationStack, the stack name is not checked against the group, so how an
        // unknown name is handled depends on the group's push.
        Preconditions.checkArgument(mNavigationGroups.containsKey(navigationGroupName),
                "Provided group name does not exist in the current navigation group set. "
                        + navigationGroupName);
        mNavigationGroups.get(navigationGroupName).push(navigationStackName, navigable,
                navigationOrigin);
        // PUSH fires only when the named stack is the current stack of the current group.
        if (isCurrentNavigationGroupAndStack(navigationGroupName, navigationStackName)) {
            fireOnCurrentLocationChangedEvent(EventType.PUSH);
        }
    }

    public void deleteStack(final String navigationGroupName,
            final String navigationStackName) {
        Preconditions.checkArgument(mNavigationGroups.containsKey(navigationGroupName),
                "Provided group name does not exist in the current navigation group set. "
                        + navigationGroupName);

        // Computed before the removal, because removing the stack can change the group's current
        // stack.
        final boolean isCurrentNavigationStack =
                isCurrentNavigationGroupAndStack(navigationGroupName, navigationStackName);
        // An empty result makes the removal notification below a no-op.
        final Collection<NavigationLocation> removedLocations = mNavigationGroups
                .get(navigationGroupName).removeStack(navigationStackName);
        if (isCurrentNavigationStack) {
            fireOnCurrentLocationChangedEvent(EventType.STACK_DELETE);
        }
        fireOnNavigationLocationsRemoved(EventType.STACK_DELETE, navigationGroupName,
                removedLocations, new Bundle());
    }

    /**
     * Compares both names ignoring case. With no current group the first test is false, so the map
     * lookup, which would get a null key that ConcurrentHashMap rejects, is skipped.
     */
    private boolean isCurrentNavigationGroupAndStack(final String navigationGroupName,
            final String navigationStackName) {
        final String currentNavigationGroupName = getCurrentNavigationGroupName();
        return navigationGroupName.equalsIgnoreCase(currentNavigationGroupName)
                && navigationStackName.equalsIgnoreCase(
                mNavigationGroups.get(currentNavigationGroupName).getCurrentStackName());
    }

    /**
     * False when the history is empty, since equalsIgnoreCase returns false for null.
     */
    private boolean isCurrentNavigationGroup(final String navigationGroupName) {
        return navigationGroupName.equalsIgnoreCase(getCurrentNavigationGroupName());
    }

    /**
     * Needs a current group, because with an empty history the name is null and
     * ConcurrentHashMap.get(null) throws NullPointerException. The event carries the top of the
     * current group's current stack, the group's stack map and its stack history.
     */
    void fireOnCurrentLocationChangedEvent(final EventType eventType) {
        final String currentNavigationGroupName = getCurrentNavigationGroupName();
        final String currentNavigationStackName = mNavigationGroups
                .get(currentNavigationGroupName).getCurrentStackName();
        final NavigationLocation currentNavigationLocation = mNavigationGroups
                .get(currentNavigationGroupName).peek(currentNavigationStackName);
        // Adds the launch type to the origin of the reported location on every dispatch.
        attachUserActionMetadata(currentNavigationLocation);
        final NavigationStateChangeEvent event = new NavigationStateChangeEvent.Builder()
                .eventType(eventType)
                .finalNavigationState(
                        new NavigationState(currentNavigationStackName, currentNavigationLocation))
                .stateSnapshot(mNavigationGroups.get(currentNavigationGroupName).getStackMap())
                .stackHistory(mNavigationGroups.get(currentNavigationGroupName).getStackHistory())
                .build();

        // One parent trace wraps the whole dispatch, and each listener gets its own trace named
        // after its class.
        StartupLatencyLogger startupLatencyLogger = StartupLatencyLogger.getInstance();
        final String parentTraceName =
                "NavigationService.NavigationListeners.onCurrentLocationChanged";
        startupLatencyLogger.start_2(parentTraceName);
        // Sampling is consulted only for STACK_SELECTION_UPDATE, because && short-circuits, so
        // other event types never query the sampling service.
        final boolean shouldLog = eventType == EventType.STACK_SELECTION_UPDATE &&
                ShopKitProvider.getServiceOrNull(SamplingService.class).isSampled(TEN_PERCENT, null);
        Map<String, String> metaData = null;
        if (shouldLog) {
            // Built once per dispatch and shared by all listeners; ListenerName is overwritten for
            // each listener before both of its log calls.
            metaData =
                    mMetricsHelper.createMetadata(null, currentNavigationGroupName,
                            currentNavigationStackName, null);
        }
        // There is no try/catch here, so an exception from a listener reaches the caller and skips
        // the remaining listeners and the trace end calls.
        for (NavigationStateChangeEventListener listener : mFactory
                .getExecutables(RegistryFactory.getRegistry())) {
            final String listenerName = listener.getClass().getName();
            if (shouldLog) {
                mMetricsHelper.logCounter(
                        String.format("TempNavSvc:ssu_fireEvent:%s", listenerName), null);
                metaData.put("ListenerName", listenerName);
                mashLogger.recordLog("ssu_fireEvent", "TempNavSvc",
                        MLFLogger.MLFLogLevel.NON_CRITICAL, metaData);
            }
            String traceName = "NavigationListener_" +
                    listenerName + ".onCurrentLocationChanged";
            startupLatencyLogger.start_2(traceName);
            // Listeners run synchronously, one after another, in the order getExecutables returns
            // them.
            listener.onCurrentLocationChanged(event);
            startupLatencyLogger.end(traceName);
            if (shouldLog) {
                mMetricsHelper.logCounter(
                        String.format("TempNavSvc:ssu_eventHandled:%s", listenerName), null);
                mashLogger.recordLog("ssu_eventHandled", "TempNavSvc",
                        MLFLogger.MLFLogLevel.NON_CRITICAL, metaData);
            }
        }
        startupLatencyLogger.end(parentTraceName);
    }

    void fireOnNavigationLocationsRemoved(final EventType eventType,
            final String navigationGroupName,
            final Collection<NavigationLocation> removedLocations, final Bundle bundleInfo) {
        // Empty removals are skipped, except GROUP_REMOVE_FROM_HISTORY, which is always fired with
        // an empty list.
        if (!removedLocations.isEmpty()
                || eventType == EventType.GROUP_REMOVE_FROM_HISTORY) {
            // The event names the affected group, but its snapshot and final state come from the
            // current group, which may be a different one; this also needs a current group.
            final String currentNavigationGroupName = getCurrentNavigationGroupName();
            final NavigationGroup navigationGroup = mNavigationGroups.get(currentNavigationGroupName);
            final String currentNavigationStackName = navigationGroup
                    .getCurrentStackName();
            final NavigationLocation currentNavigationLocation = navigationGroup
                    .peek(currentNavigationStackName);
            final NavigationLocationsRemovedEvent event =
                    new NavigationLocationsRemovedEvent.Builder()
                            .eventType(eventType)
                            .groupName(navigationGroupName)
                            .removedLocations(removedLocations)
                            .bundleInfo(bundleInfo)
                            .stateSnapshot(navigationGroup.getStackMap())
                            .finalNavigationState(new NavigationState(currentNavigationStackName,
                                    currentNavigationLocation))
                            .build();

            for (NavigationStateChangeEventListener listener : mFactory
                    .getExecutables(RegistryFactory.getRegistry())) {
                // A listener class with no implementation of onNavigationLocationsRemoved raises
                // AbstractMethodError at call time; the error is logged and the loop moves on,
                // while other throwables still propagate.
                try {
                    listener.onNavigationLocationsRemoved(event);
                } catch (AbstractMethodError e) {
                    DebugUtil.Log.e(TAG,
                            "error occurs on Listener: " + listener.getClass().getSimpleName(), e);
                }
            }
        }
    }

    /**
     * Informs listeners about in-place updates to a navigation location.
     */
    public void fireOnNavigationLocationUpdated(final NavigationLocation navigationLocation,
            final Bundle bundleInfo) {
        // Changes no state; it reports the given location together with the current group's state,
        // and like the other dispatchers it needs a current group.
        final String currentNavigationGroupName = getCurrentNavigationGroupName();
        final String currentNavigationStackName = mNavigationGroups
                .get(currentNavigationGroupName).getCurrentStackName();
        final NavigationLocation currentNavigationLocation = mNavigationGroups
                .get(currentNavigationGroupName).peek(currentNavigationStackName);
        final NavigationLocationUpdateEvent event = new NavigationLocationUpdateEvent.Builder()
                .location(navigationLocation)
                .finalNavigationState(
                        new NavigationState(currentNavigationStackName, currentNavigationLocation))
                .stateSnapshot(mNavigationGroups.get(currentNavigationGroupName).getStackMap())
                .bundleInfo(bundleInfo)
                .build();

        for (NavigationStateChangeEventListener listener : mFactory
                .getExecutables(RegistryFactory.getRegistry())) {
            // No per-listener error handling or tracing here, unlike the two other dispatchers.
            listener.onNavigationLocationUpdated(event);
        }
    }

    private void attachUserActionMetadata(NavigationLocation navigationLocation) {
        // Changes the origin object held by the location, so the launch type stays on it after the
        // event.
        navigationLocation.getNavigationOrigin()
                .addToMetadata("launchType", UserActionTimeProvider.getLaunchType());
    }

    /**
     * Returns the live map rather than a copy, so changes made through it skip the checks and
     * events of the public methods.
     */
    Map<String, NavigationGroup> getNavigationGroups() {
        return mNavigationGroups;
    }

    /**
     * Returns the live history stack; its top entry decides which group is current for every check
     * and event.
     */
    Stack<NavigationGroup> getNavigationHistory() {
        return mNavigationHistory;
    }

    ExecutableFactory<NavigationStateChangeEventListener> getFactory() {
        return mFactory;
    }
}
