package com.amazon.mShop.sso;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.amazon.identity.auth.device.api.Callback;
import com.amazon.identity.auth.device.api.TokenManagement;
import com.amazon.mShop.net.CookieBridge;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Brings the cookies that the sign-in service holds for an account, or its non-authenticated
 * cookies when no account is given, into the app's cookie store for the current marketplace's
 * site. Requests that need the cookies wait for a sync under way through {@link #checkAndWait()}.
 */
public final class AccountCookiesSyncManager {

    private static final String TAG = "AccountCookiesSyncManager";
    /** The option that asks the sign-in service for fresh cookies instead of the ones it keeps. */
    static final String OPTION_FORCE_REFRESH = "com.amazon.identity.auth.device.api.cookiekeys.options.forcerefresh";
    /** The result key of all the cookies of the domain. */
    static final String KEY_ALL_COOKIES = "com.amazon.identity.auth.device.api.cookiekeys.all";
    /** How long a caller waits for a sync. */
    private static final long SYNC_TIMEOUT_SECONDS = 10;

    /** Open while no sync is under way. */
    private static volatile CountDownLatch sSyncInProgress = new CountDownLatch(0);

    private AccountCookiesSyncManager() {
    }

    /**
     * Syncs the cookies of the current account.
     */
    public static void syncAndWait(final Context context, final boolean waitForCompletion) {
        syncAndWait(context, waitForCompletion, SSOUtil.getCurrentAccount(context));
    }

    public static void syncAndWait(final Context context, final boolean waitForCompletion, final String account) {
        syncAndWait(context, waitForCompletion, false, account);
    }

    /**
     * Asks the sign-in service for the account's cookies of the current marketplace and sets them
     * on its site.
     *
     * @param waitForCompletion whether to block until the cookies are set or the sign-in service
     *        has failed, for at most {@value #SYNC_TIMEOUT_SECONDS} seconds
     * @param forceRefresh whether the sign-in service is to fetch the cookies anew
     * @param account the account, or null for the non-authenticated cookies
     */
    public static void syncAndWait(final Context context, final boolean waitForCompletion, final boolean forceRefresh,
            final String account) {
        final CountDownLatch sync = new CountDownLatch(1);
        sSyncInProgress = sync;
        final Bundle options = new Bundle();
        options.putBoolean(OPTION_FORCE_REFRESH, forceRefresh);
        new TokenManagement(context).getCookies(account, CookieBridge.getMAPDomain(context), options, new Callback() {
            @Override
            public void onSuccess(final Bundle result) {
                CookieHelper.setCookies(result.getStringArray(KEY_ALL_COOKIES), context);
                sync.countDown();
            }

            @Override
            public void onError(final Bundle error) {
                Log.w(TAG, "Cookies not synced: " + error);
                sync.countDown();
            }
        });
        if (waitForCompletion) {
            await(sync);
        }
    }

    /**
     * Sets the non-authenticated cookies, such as the session id, and waits for them.
     */
    public static void fetchNonAuthCookies(final Context context) {
        syncAndWait(context, true, false, null);
    }

    /**
     * Waits for a sync under way, if any.
     */
    public static void checkAndWait() {
        await(sSyncInProgress);
    }

    private static void await(final CountDownLatch sync) {
        try {
            if (!sync.await(SYNC_TIMEOUT_SECONDS, TimeUnit.SECONDS)) {
                Log.w(TAG, "Cookie sync timed out");
            }
        } catch (final InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
