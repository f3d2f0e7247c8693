package com.amazon.mShop.sso;

import android.content.Context;

/**
 * Keeps the directed id of the signed-in account in memory, so metrics need not ask the sign-in
 * service for it each time; sign-in and sign-out set it.
 */
public final class DirectedIdProvider {

    private static volatile String sCachedDirectedId;

    private DirectedIdProvider() {
    }

    /**
     * @return the cached directed id; when none is cached, the current account's, which is then
     *         cached
     */
    public static String getCachedDirectedId(final Context context) {
        String directedId = sCachedDirectedId;
        if (directedId == null) {
            directedId = SSOUtil.getCurrentAccount(context);
            sCachedDirectedId = directedId;
        }
        return directedId;
    }

    /**
     * @param directedId the signed-in account's directed id, or null after sign-out
     */
    public static void setCachedDirectedId(final String directedId) {
        sCachedDirectedId = directedId;
    }
}
