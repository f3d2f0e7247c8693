package com.amazon.mShop.autorefresh.utils;

import com.amazon.mShop.autorefresh.api.AutoAppRefresher;
import com.google.common.base.Optional;

/**
 * Helper that allows for access to the {@link AutoAppRefresher} singleton.
 */
public final class AutoAppRefreshProviderUtil {

    /**
     * It is possible that the app is being built without AutoAppRefresher or may include an external build without it, allow it to be initialized as null and we'll do nothing.
     *
     * @return The static auto app refresh instance.
     */
    public static Optional<AutoAppRefresher> getOptionalAutoAppRefreshInstance() {
        // get() returns null when the class is not in the build, giving an absent Optional; it
        // throws if the class exists but cannot be obtained.
        return Optional.fromNullable(AutoAppRefreshProvider.getInstance().get());
    }

    private AutoAppRefreshProviderUtil() {
        // no-op
    }

    /**
     * Tells the auto app refresher, where the build has one, that something has gone wrong.
     *
     * @param source what failed, e.g. "search"; the refresher counts every error alike
     */
    public static void notifyError(final String source) {
        final Optional<AutoAppRefresher> refresher = getOptionalAutoAppRefreshInstance();
        if (refresher.isPresent()) {
            refresher.get().notifyError();
        }
    }
}
