package com.amazon.identity.auth.device.api;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Stand-in for the sign-in service's web view helper, which takes over the sign-in pages that a
 * web view navigates to and signs the customer in on the device. The sign-in service is not part
 * of this program, so no account can be signed in: a sign-in page is still recognized and taken
 * over, and the app is told, through {@link #onEvent}, that the sign-in cookies could not be had.
 * The app overrides {@link #getAccount()}, {@link #getOptions()} and {@link #onEvent}.
 */
public class MAPAndroidWebViewHelper {

    /**
     * Event told when the sign-in cookies could not be had; its data holds the error code.
     */
    public static final String EVENT_UNABLE_TO_GET_COOKIES = "ON_UNABLE_TO_GET_COOKIES";
    public static final String KEY_ERROR_CODE = "com.amazon.dcp.sso.ErrorCode";
    public static final String KEY_ERROR_MESSAGE = "com.amazon.dcp.sso.ErrorMessage";

    private static final String SIGN_IN_PATH_PREFIX = "/ap/";

    /**
     * @param activity the screen that shows the web view
     */
    public MAPAndroidWebViewHelper(final Activity activity) {
    }

    /**
     * @return whether the address is a sign-in page (a path under "/ap/", as "/ap/signin" and
     * "/ap/register")
     */
    public static boolean isInterceptableUrl(final String url) {
        if (url == null) {
            return false;
        }
        final String path = Uri.parse(url).getPath();
        return path != null && path.startsWith(SIGN_IN_PATH_PREFIX);
    }

    /**
     * @return the account to sign in again, or null for a new sign-in
     */
    public String getAccount() {
        return null;
    }

    /**
     * @return the options of the sign-in
     */
    public Bundle getOptions() {
        return new Bundle();
    }

    /**
     * Told of each event of a sign-in, with its data.
     */
    public void onEvent(final String event, final Bundle data) {
    }

    /**
     * @return whether the last sign-in went through a federated (third-party) identity provider;
     * never, as nothing is signed in here
     */
    public boolean isFederatedAuthentication() {
        return false;
    }

    public boolean handleAuthentication(final WebView webView, final String url, final Activity activity) {
        return handleAuthentication(webView, url, activity, null);
    }

    /**
     * Takes over a sign-in page: the account and options are asked for, and the sign-in fails,
     * as no sign-in service is there to sign in with.
     *
     * @return whether the page was taken over, so the web view does not load it
     */
    public boolean handleAuthentication(final WebView webView, final String url, final Activity activity,
            final MAPAndroidWebViewNavigator webViewNavigator) {
        if (!isInterceptableUrl(url)) {
            return false;
        }
        final String account = getAccount();
        getOptions();
        final Bundle error = new Bundle();
        error.putInt(KEY_ERROR_CODE, MAPAccountManager.RegistrationError.REGISTER_FAILED.value());
        error.putString(KEY_ERROR_MESSAGE, "No sign-in service to sign in"
                + (account == null ? "" : " account " + account) + " on " + url);
        onEvent(EVENT_UNABLE_TO_GET_COOKIES, error);
        return true;
    }
}
