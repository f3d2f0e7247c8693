package com.amazon.mShop.util;

import com.amazon.platform.navigation.api.state.NavigationLocation;
import com.amazon.platform.navigation.api.state.NavigationStateChangeEvent;

import java.util.Collection;
import java.util.Deque;
import java.util.Map;

/**
 * Logs failures, and writes navigation states out for debug logs.
 */
public final class LogUtils {

    private LogUtils() {
    }

    /**
     * @param withStackTrace whether the failure's stack trace is logged too
     */
    public static void logError(final String tag, final Throwable error, final boolean withStackTrace) {
        if (withStackTrace) {
            DebugUtil.Log.e(tag, String.valueOf(error), error);
        } else {
            DebugUtil.Log.e(tag, String.valueOf(error));
        }
    }

    /**
     * @return the event's group, type and every stack of its snapshot with its locations, the
     * current stack marked
     */
    public static String stringifyNavigationState(final NavigationStateChangeEvent newState) {
        final String currentGroup = newState.getFinalNavigationState().getLocation().getNavigationStackInfo().getNavigationGroupName();
        final String currentStackName = newState.getFinalNavigationState().getStackName();
        final StringBuilder builder = new StringBuilder();
        builder.append("Navigation State (group: ").append(currentGroup).append(") - ")
                .append(newState.getEventType()).append("\n");
        for (final Map.Entry<String, Deque<NavigationLocation>> locEntry : newState.getStateSnapshot().entrySet()) {
            builder.append("stack: ").append(locEntry.getKey());
            if (currentStackName.equals(locEntry.getKey())) {
                builder.append(" <-- current");
            }
            builder.append("\n").append(stringifyNavigationLocations(locEntry.getValue()));
        }
        return builder.toString();
    }

    /**
     * @return one tab-indented line per location
     */
    public static String stringifyNavigationLocations(final Collection<NavigationLocation> locations) {
        final StringBuilder builder = new StringBuilder();
        for (final NavigationLocation location : locations) {
            builder.append("\t").append(location).append("\n");
        }
        return builder.toString();
    }
}
