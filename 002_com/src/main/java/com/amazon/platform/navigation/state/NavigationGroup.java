package com.amazon.platform.navigation.state;

import com.amazon.platform.navigation.api.state.Navigable;
import com.amazon.platform.navigation.api.state.NavigationLocation;
import com.amazon.platform.navigation.api.state.NavigationOrigin;
import com.amazon.platform.navigation.api.state.NavigationStackInfo;
import com.amazon.platform.navigation.utilities.WeblabHelper;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * A named group of navigation stacks, each a deque of {@link NavigationLocation}s whose first
 * element is the top, and the history of the stacks selected in it, whose top is the current
 * stack. Checks of names are left to {@link NavigationStateComponent}.
 */
class NavigationGroup {

    private final String mName;
    private final Map<String, Deque<NavigationLocation>> mStackMap = new LinkedHashMap<>();
    private final Stack<String> mStackHistory = new Stack<>();

    NavigationGroup(final String name, final Map<String, Navigable> navigables,
            final String currentStackName, final NavigationOrigin origin) {
        mName = name;
        for (Map.Entry<String, Navigable> entry : navigables.entrySet()) {
            push(entry.getKey(), entry.getValue(), origin);
        }
        mStackHistory.push(currentStackName);
    }

    NavigationGroup(final String name, final Map<String, Navigable> navigables,
            final String currentStackName, final NavigationOrigin origin, final WeblabHelper weblabHelper) {
        this(name, navigables, currentStackName, origin);
    }

    String getName() {
        return mName;
    }

    String getCurrentStackName() {
        return mStackHistory.peek();
    }

    boolean containsStack(final String stackName) {
        return mStackMap.containsKey(stackName);
    }

    int getStackSize(final String stackName) {
        return mStackMap.get(stackName).size();
    }

    Map<String, Deque<NavigationLocation>> getStackMap() {
        return mStackMap;
    }

    Stack<String> getStackHistory() {
        return mStackHistory;
    }

    /**
     * Makes the stack current; a stack selected before moves to the top of the history.
     */
    void setCurrentStack(final String stackName, final NavigationOrigin origin) {
        mStackHistory.remove(stackName);
        mStackHistory.push(stackName);
    }

    /**
     * @return true when no earlier stack selection is left to go back to
     */
    boolean reachedEndOfStackHistory() {
        return mStackHistory.size() <= 1;
    }

    void popFromStackHistory() {
        mStackHistory.pop();
    }

    /**
     * Pushes a new location for the navigable, creating the stack when the group has none of that
     * name.
     */
    void push(final String stackName, final Navigable navigable, final NavigationOrigin origin) {
        Deque<NavigationLocation> stack = mStackMap.get(stackName);
        if (stack == null) {
            stack = new ArrayDeque<>();
            mStackMap.put(stackName, stack);
        }
        stack.push(new Location(navigable, mName, stackName, origin));
    }

    NavigationLocation peek(final String stackName) {
        return mStackMap.get(stackName).peek();
    }

    NavigationLocation pop(final String stackName) {
        return mStackMap.get(stackName).pop();
    }

    /**
     * Pops every location above the root.
     *
     * @return the popped locations, top first
     */
    Collection<NavigationLocation> popToRoot(final String stackName) {
        final Deque<NavigationLocation> stack = mStackMap.get(stackName);
        final List<NavigationLocation> removed = new ArrayList<>();
        while (stack.size() > 1) {
            removed.add(stack.pop());
        }
        return removed;
    }

    /**
     * Pops the locations above the given one; nothing when its stack does not hold it.
     *
     * @return the popped locations, top first
     */
    Collection<NavigationLocation> popToLocation(final NavigationLocation location) {
        final Deque<NavigationLocation> stack = mStackMap.get(location.getStackName());
        final List<NavigationLocation> removed = new ArrayList<>();
        if (stack != null && stack.contains(location)) {
            while (stack.peek() != location) {
                removed.add(stack.pop());
            }
        }
        return removed;
    }

    /**
     * @return true if the location's stack held it and it was removed
     */
    boolean remove(final NavigationLocation location) {
        final Deque<NavigationLocation> stack = mStackMap.get(location.getStackName());
        return stack != null && stack.remove(location);
    }

    /**
     * Removes the stack and its selections from the history.
     *
     * @return the locations the stack held, top first
     */
    Collection<NavigationLocation> removeStack(final String stackName) {
        final Deque<NavigationLocation> stack = mStackMap.remove(stackName);
        mStackHistory.removeIf(stackName::equals);
        return stack != null ? new ArrayList<>(stack) : new ArrayList<NavigationLocation>();
    }

    /**
     * A location of this group.
     */
    private static final class Location implements NavigationLocation {
        private final Navigable mNavigable;
        private final NavigationStackInfo mStackInfo;
        private final NavigationOrigin mOrigin;

        Location(final Navigable navigable, final String groupName, final String stackName,
                final NavigationOrigin origin) {
            mNavigable = navigable;
            mStackInfo = new NavigationStackInfo(groupName, stackName);
            mOrigin = origin;
        }

        @Override
        public Navigable getNavigable() {
            return mNavigable;
        }

        @Override
        public String getNavigationGroupName() {
            return mStackInfo.getNavigationGroupName();
        }

        @Override
        public String getStackName() {
            return mStackInfo.getStackName();
        }

        @Override
        public NavigationStackInfo getNavigationStackInfo() {
            return mStackInfo;
        }

        @Override
        public NavigationOrigin getNavigationOrigin() {
            return mOrigin;
        }

        @Override
        public String toString() {
            return mStackInfo.getNavigationGroupName() + ":" + mStackInfo.getStackName() + ":" + mNavigable;
        }
    }
}
