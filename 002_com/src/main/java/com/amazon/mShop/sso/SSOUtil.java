package com.amazon.mShop.sso;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.webkit.CookieManager;

import com.amazon.identity.auth.device.api.CustomerAttributeStore;
import com.amazon.identity.auth.device.api.MAPAccountManager;
import com.amazon.internationalization.service.localization.locale.LanguageTag;
import com.amazon.internationalization.service.localizationconfiguration.Marketplace;
import com.amazon.mShop.debug.DebugSettings;
import com.amazon.mShop.platform.Platform;
import com.amazon.mShop.util.Util;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.localization.Localization;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

/**
 * The app's view of the signed-in customer: their account, its account pool, their attributes, and the
 * account the app last worked with.
 */
public final class SSOUtil {

    public static final boolean DEBUG = DebugSettings.DEBUG_ENABLED;
    public static final String TAG = "SSOUtil";

    /** The customer attribute that names an account's pool. */
    static final String ACCOUNT_POOL_ATTRIBUTE = "COR.accountPool";
    /** The data store key of the account the app last worked with. */
    static final String PREVIOUSLY_SEEN_ACCOUNT_KEY = "previouslySeenAmazonAccount";
    /** The data store key that records that the customer went on without signing in. */
    static final String SIGNIN_SKIPPED_KEY = "signinPromptSkipped";
    /** The data store key that records that the customer has been through the bootstrap screen. */
    static final String BOOTSTRAP_SCREEN_SKIPPED_KEY = "bootstrapSSOScreenSkipped";
    /** The customer attribute that holds the customer's full name. */
    static final String FULL_NAME_ATTRIBUTE = "com.amazon.dcp.sso.property.username";
    /** The sign-in prompt screen, by class name as the manifest declares it. */
    static final String SIGNIN_PROMPT_ACTIVITY = "com.amazon.mShop.sso.SigninPromptMigrationActivity";

    /** Whether the sign-in under way was started from this app rather than by another app on the device. */
    private static volatile boolean sLoginTriggeredFromApplication;
    /** Whether the sign-out under way was started from this app rather than by another app on the device. */
    private static volatile boolean sLogoutTriggeredFromApplication;

    /**
     * The pools that accounts belong to; an account signs in only to marketplaces of its pool.
     */
    public enum AuthPool {
        Amazon,
        AmazonCN,
        AmazonJP;

        /**
         * @return the pool's identifier as the sign-in service names it
         */
        public String getAuthPool(final Context context) {
            return name();
        }
    }

    /**
     * Told on the UI thread before and after {@link FetchUserFullNameTask} fetches the signed-in
     * customer's full name.
     */
    public interface FetchUserFullNameListener {

        void beforeFetchingFullname();

        /**
         * @param fullname the customer's full name, or null when no one is signed in or the name
         *        is not known
         */
        void afterFullnameFetched(String fullname);
    }

    /**
     * Fetches the signed-in customer's full name off the UI thread.
     */
    public static class FetchUserFullNameTask extends AsyncTask<Void, Void, String> {

        private final FetchUserFullNameListener mListener;

        public FetchUserFullNameTask(final FetchUserFullNameListener listener) {
            mListener = listener;
        }

        @Override
        protected void onPreExecute() {
            mListener.beforeFetchingFullname();
        }

        @Override
        protected String doInBackground(final Void... params) {
            return getFullNameFromCustomerAttribute(getCurrentAccount(getApplicationContext()));
        }

        @Override
        protected void onPostExecute(final String fullname) {
            mListener.afterFullnameFetched(fullname);
        }
    }

    private SSOUtil() {
    }

    public static void setLoginTriggeredFromApplication(final boolean triggeredFromApplication) {
        sLoginTriggeredFromApplication = triggeredFromApplication;
    }

    public static void setLogoutTriggeredFromApplication(final boolean triggeredFromApplication) {
        sLogoutTriggeredFromApplication = triggeredFromApplication;
    }

    private static Context getApplicationContext() {
        return (Context) Platform.Factory.getInstance().getApplicationContext();
    }

    public static MAPAccountManager getMAPAccountManager(final Context context) {
        return new MAPAccountManager(context);
    }

    /**
     * @return the directed id of the signed-in account, or null
     */
    public static String getCurrentAccount(final Context context) {
        return getMAPAccountManager(context).getAccount();
    }

    public static String getPrimaryAccount(final Context context) {
        return getMAPAccountManager(context).getPrimaryAccount();
    }

    public static boolean hasAmazonAccount() {
        return !Util.isEmpty(getCurrentAccount(getApplicationContext()));
    }

    /**
     * @return the pool of the accounts that may sign in to the current marketplace
     */
    public static String getAuthPoolForCurrentMarketplace() {
        final Marketplace marketplace = ShopKitProvider.getService(Localization.class).getCurrentMarketplace();
        final AuthPool pool;
        if ("CN".equals(marketplace.getDesignator())) {
            pool = AuthPool.AmazonCN;
        } else if ("JP".equals(marketplace.getDesignator())) {
            pool = AuthPool.AmazonJP;
        } else {
            pool = AuthPool.Amazon;
        }
        return pool.getAuthPool(getApplicationContext());
    }

    /**
     * @return the account's pool as known on the device, or null for no account or an unknown pool
     */
    public static String peekAuthPoolFromAccount(final String account, final Context context) {
        if (Util.isEmpty(account)) {
            return null;
        }
        return CustomerAttributeStore.getValueOrAttributeDefault(
                CustomerAttributeStore.getInstance(context).peekAttribute(account, ACCOUNT_POOL_ATTRIBUTE));
    }

    /**
     * @return the signed-in customer's attribute as known on the device, or null
     */
    public static String peekCustomerAttribute(final Context context, final String attributeKey) {
        final String account = getCurrentAccount(context);
        if (Util.isEmpty(account)) {
            return null;
        }
        return CustomerAttributeStore.getValueOrAttributeDefault(
                CustomerAttributeStore.getInstance(context).peekAttribute(account, attributeKey));
    }

    /**
     * Asks the sign-in service for the account's full name, and waits for the answer.
     *
     * @return the full name; when the service cannot give it, the one known on the device; null
     *         for no account
     */
    public static String getFullNameFromCustomerAttribute(final String account) {
        if (Util.isEmpty(account)) {
            return null;
        }
        final Context context = getApplicationContext();
        try {
            return CustomerAttributeStore.getValueOrAttributeDefault(CustomerAttributeStore.getInstance(context)
                    .getAttribute(account, FULL_NAME_ATTRIBUTE, null).get());
        } catch (final InterruptedException | ExecutionException e) {
            return CustomerAttributeStore.getValueOrAttributeDefault(
                    CustomerAttributeStore.getInstance(context).peekAttribute(account, FULL_NAME_ATTRIBUTE));
        }
    }

    /**
     * @return the signed-in account when it belongs to the current marketplace's pool, else the device's
     *         primary account when that one does; null when neither does
     */
    public static String selectMatchedAccount() {
        final Context context = getApplicationContext();
        final String pool = getAuthPoolForCurrentMarketplace();
        for (final String account : new String[] {getCurrentAccount(context), getPrimaryAccount(context)}) {
            if (!Util.isEmpty(account)) {
                final String accountPool = peekAuthPoolFromAccount(account, context);
                if (accountPool == null || pool.equals(accountPool)) {
                    return account;
                }
            }
        }
        return null;
    }

    /**
     * Clears what the sign-in service gave the app for the customer who signed out: the cookies
     * of every supported marketplace's site.
     */
    public static void clearMapSSOUserDataInAllMarketplaces(final Context context) {
        final CookieManager cookieManager = CookieManager.getInstance();
        for (final Marketplace marketplace : ShopKitProvider.getService(Localization.class).getSupportedMarketplaces()) {
            final String url = marketplace.getSecureWebViewHost();
            final String cookies = cookieManager.getCookie(url);
            if (cookies != null) {
                for (final String cookie : cookies.split(";")) {
                    cookieManager.setCookie(url, cookie.split("=", 2)[0].trim() + "=; Domain=."
                            + marketplace.getDomain() + "; Path=/; Expires=Thu, 01 Jan 1970 00:00:00 GMT");
                }
            }
        }
        cookieManager.flush();
    }

    /**
     * Clears the signed-out customer's data for every locale: each locale's site is that of a
     * supported marketplace, so this is {@link #clearMapSSOUserDataInAllMarketplaces}.
     */
    public static void clearMapSSOUserDataInAllLocales(final Context context) {
        clearMapSSOUserDataInAllMarketplaces(context);
    }

    /**
     * @return every locale of every supported marketplace, such as "de_DE", each once
     */
    public static List<String> getAllLocalesList() {
        final List<String> locales = new ArrayList<String>();
        for (final Marketplace marketplace : ShopKitProvider.getService(Localization.class).getSupportedMarketplaces()) {
            for (final Locale locale : marketplace.getSupportedLocales()) {
                final String name = LanguageTag.toLocaleString(locale);
                if (!locales.contains(name)) {
                    locales.add(name);
                }
            }
        }
        return locales;
    }

    /**
     * @return how the app signs the customer in: with the account that the device's sign-in
     * service shares between apps when it has one, else in the app alone
     */
    public static IdentityType getCurrentIdentityType() {
        return Util.isEmpty(getPrimaryAccount(getApplicationContext()))
                ? IdentityType.CENTRAL_SSO : IdentityType.DISTRIBUTED_SSO;
    }

    /**
     * Shows the sign-in prompt when it is needed (see {@link #needSigninPrompt()}).
     */
    public static void handleSigninPrompt(final Activity activity) {
        if (needSigninPrompt()) {
            activity.startActivity(new Intent().setClassName(activity, SIGNIN_PROMPT_ACTIVITY));
        }
    }

    /**
     * @return whether the bootstrap screen, which offers the device's account, is to be shown: not
     * on a refresh of the home tab, not once the customer has been through it, and only while no
     * one is signed in to the app and the device's sign-in service has an account to offer
     */
    public static boolean needBootstrapSSOScreen(final boolean isHomeTabRefresh) {
        return !isHomeTabRefresh
                && !Platform.Factory.getInstance().getDataStore().getBoolean(BOOTSTRAP_SCREEN_SKIPPED_KEY)
                && !hasAmazonAccount()
                && !Util.isEmpty(getPrimaryAccount(getApplicationContext()));
    }

    public static void skipBootstrapSSOScreen() {
        Platform.Factory.getInstance().getDataStore().putBoolean(BOOTSTRAP_SCREEN_SKIPPED_KEY, true);
    }

    /**
     * Records that the customer chose to go on without signing in, so the sign-in prompt is not
     * shown to them again.
     */
    public static void skipSignin(final Context context) {
        Platform.Factory.getInstance().getDataStore().putBoolean(SIGNIN_SKIPPED_KEY, true);
    }

    /**
     * @return whether the sign-in prompt is to be shown: no customer is signed in, and the customer
     * has not chosen to go on without signing in
     */
    public static boolean needSigninPrompt() {
        return !hasAmazonAccount() && !Platform.Factory.getInstance().getDataStore().getBoolean(SIGNIN_SKIPPED_KEY);
    }

    /**
     * @return the account the app last worked with, or null
     */
    public static String getPreviouslySeenAmazonAccount() {
        return Platform.Factory.getInstance().getDataStore().getString(PREVIOUSLY_SEEN_ACCOUNT_KEY);
    }

    public static void setPreviouslySeenAmazonAccount(final Context context, final String account) {
        Platform.Factory.getInstance().getDataStore().putString(PREVIOUSLY_SEEN_ACCOUNT_KEY, account);
    }

    /**
     * Records, for the current marketplace's account pool, that the customer has signed in, so the
     * sign-in splash that offers the device's account is not shown at a later launch.
     */
    public static void ignoreOptOutSSOIfneeded() {
        Platform.Factory.getInstance().getDataStore()
                .putBoolean("ignoreOptOutFirstLaunch_" + getAuthPoolForCurrentMarketplace(), true, false);
    }

    /**
     * Asks the customer to sign in on a screen that wants a signed-in customer: the sign-in prompt
     * is shown when it is needed (see {@link #needSigninPrompt()}).
     */
    public static void handleForceSignIn(final Activity activity) {
        handleSigninPrompt(activity);
    }
}
