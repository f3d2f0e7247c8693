/*
 * Runs the authorization web dialog. startRequest reads the request bundle, and when no directed
 * ID was passed it first registers a user through webview sign-in, choosing the sign-in host and
 * association handle from the region and stage. Both paths then reach
 * startAuthorizationOnUiThread, which builds the OAuth2 URL into mUri and calls
 * startAuthentication. That method fetches an access token and loads the URL in mWebView with an
 * Authorization header. When the page redirects, processRedirectUrl parses the result off the UI
 * thread and then returns it, exchanges it for tokens, or reports a cancel or error to the
 * request's listener. One invalid-token failure triggers a forced token refresh and a reload.
 */
package com.amazon.identity.auth.device.authorization;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.AuthError.ERROR_TYPE;
import com.amazon.identity.auth.device.WebUIActivity;
import com.amazon.identity.auth.device.WebUIRequest;
import com.amazon.identity.auth.device.api.Callback;
import com.amazon.identity.auth.device.api.MAPAccountManager;
import com.amazon.identity.auth.device.api.MultipleAccountManager;
import com.amazon.identity.auth.device.api.SigninOption;
import com.amazon.identity.auth.device.api.TokenManagement;
import com.amazon.identity.auth.device.api.authorization.Region;
import com.amazon.identity.auth.device.authorization.api.AuthorizationListener;
import com.amazon.identity.auth.device.authorization.api.AuthzConstants;
import com.amazon.identity.auth.device.authorization.appid.FirstPartyAppIdentifier;
import com.amazon.identity.auth.device.endpoint.FirstPartyTokenVendor;
import com.amazon.identity.auth.device.service.MAPServiceResult;
import com.amazon.identity.auth.device.thread.ThreadUtils;
import com.amazon.identity.auth.device.utils.LWAConstants;
import com.amazon.identity.auth.map.device.utils.MAPLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class AuthzDialogActivity extends WebUIActivity {
    static final String LOG_TAG = AuthzDialogActivity.class.getName();
    /**
     * Set from the request bundle or, after registration, from the primary-user mapping. The
     * registration callback reassigns it, and startAuthentication requests the token for it.
     */
    String mDirectedId;
    private String mClientPackageName;
    private String[] mRequestedScopes;
    /**
     * Built in startAuthorizationOnUiThread. The token callback loads whatever value it holds, so
     * it must be set before the first token request. The invalid-token retry reloads this same
     * URL.
     */
    private Uri mUri;
    /**
     * When true, a successful redirect bundle goes straight to the listener. When false, it is
     * first passed through the code-for-token exchange.
     */
    private boolean mReturnCode;
    /**
     * Only ever incremented, so processRedirectUrl forces at most one token refresh per activity
     * instance.
     */
    private int mRetryCount = 0;

    /**
     * Gives the sign-in host and openid.assoc_handle value for each region and stage. PROD and
     * PRE_PROD of a region carry identical values, and DEVO uses the integ host.
     */
    private enum AuthPortalParams {
        NA_DEVO("na-account.integ.amazon.com", "amzn_lwa_na"),
        NA_PROD("na.account.amazon.com", "amzn_lwa_na"),
        NA_PRE_PROD("na.account.amazon.com", "amzn_lwa_na"),

        FE_DEVO("apac-account.integ.amazon.com", "amzn_lwa_apac"),
        FE_PROD("apac.account.amazon.com", "amzn_lwa_apac"),
        FE_PRE_PROD("apac.account.amazon.com", "amzn_lwa_apac"),

        EU_DEVO("eu-account.integ.amazon.com", "amzn_lwa_eu"),
        EU_PROD("eu.account.amazon.com", "amzn_lwa_eu"),
        EU_PRE_PROD("eu.account.amazon.com", "amzn_lwa_eu");

        String signInEndpoint;
        String assocHandle;

        AuthPortalParams(final String signInEndpoint, final String assocHandle) {
            this.signInEndpoint = signInEndpoint;
            this.assocHandle = assocHandle;
        }
    }

    /**
     * Filled once in the static block with all nine region/stage pairs and only read afterwards,
     * through keys built by getAuthPortalParamsKey.
     */
    private static Map<String, AuthPortalParams> sAuthPortalParamsMap = new HashMap<String, AuthPortalParams>();
    static {
        sAuthPortalParamsMap.put(getAuthPortalParamsKey(Region.NA, Stage.DEVO), AuthPortalParams.NA_DEVO);
        sAuthPortalParamsMap.put(getAuthPortalParamsKey(Region.NA, Stage.PRE_PROD), AuthPortalParams.NA_PRE_PROD);
        sAuthPortalParamsMap.put(getAuthPortalParamsKey(Region.NA, Stage.PROD), AuthPortalParams.NA_PROD);
        sAuthPortalParamsMap.put(getAuthPortalParamsKey(Region.EU, Stage.DEVO), AuthPortalParams.EU_DEVO);
        sAuthPortalParamsMap.put(getAuthPortalParamsKey(Region.EU, Stage.PRE_PROD), AuthPortalParams.EU_PRE_PROD);
        sAuthPortalParamsMap.put(getAuthPortalParamsKey(Region.EU, Stage.PROD), AuthPortalParams.EU_PROD);
        sAuthPortalParamsMap.put(getAuthPortalParamsKey(Region.FE, Stage.DEVO), AuthPortalParams.FE_DEVO);
        sAuthPortalParamsMap.put(getAuthPortalParamsKey(Region.FE, Stage.PRE_PROD), AuthPortalParams.FE_PRE_PROD);
        sAuthPortalParamsMap.put(getAuthPortalParamsKey(Region.FE, Stage.PROD), AuthPortalParams.FE_PROD);
    }

    private static String getAuthPortalParamsKey(final Region region, final Stage stage) {
        // Joins the region's string value and the stage constant name with an underscore, so a
        // region value R with Stage.PRE_PROD gives "R_PRE_PROD". The static block and startRequest
        // both build keys here, which keeps their lookups matching.
        return String.format("%s_%s", region.getStringValue(), stage.name());
    }

    @Override
    protected void startRequest(final WebUIRequest request) {
        final Bundle authzParameters = request.getParams();
        // A null directedId means no user is known yet, so control goes through registration
        // before authorization.
        mDirectedId = authzParameters.getString("directedId");

        mRequestedScopes = authzParameters.getStringArray("scopes");
        mClientPackageName = authzParameters.getString("packageName");
        mReturnCode = authzParameters.getBoolean(AuthzConstants.BUNDLE_KEY.RETURN_CODE.val);

        if (null == mDirectedId) {
            // No user yet: register one through the sign-in UI first
            final MAPAccountManager mapAccountManager = new MAPAccountManager(getApplicationContext());
            final MultipleAccountManager multipleAccountManager = new MultipleAccountManager(getApplicationContext());

            MAPLog.d(LOG_TAG, "No user registered.  Attempting to register user.");

            final String regionString = authzParameters.getString(LWAConstants.AUTHORIZE_BUNDLE_KEY.REGION.val);
            // An empty or missing region falls back to NA, and an empty stage falls back to PROD.
            // With no hints at all, the lookup below therefore yields NA_PROD.
            final Region region = TextUtils.isEmpty(regionString) ? Region.NA : RegionUtil.regionForString(regionString);

            final String stageString = authzParameters.getString(LWAConstants.AUTHORIZE_BUNDLE_KEY.STAGE.val);
            final Stage stage = TextUtils.isEmpty(stageString) ? Stage.PROD : Stage.valueOf(stageString);

            final String authPortalParamsKey = getAuthPortalParamsKey(region, stage);
            final AuthPortalParams authPortalParams;
            // Any region/stage pair absent from the map falls back to NA_PROD.
            if (sAuthPortalParamsMap.containsKey(authPortalParamsKey)) {
                authPortalParams = sAuthPortalParamsMap.get(authPortalParamsKey);
            } else {
                // default is NA_PROD
                authPortalParams = AuthPortalParams.NA_PROD;
            }

            final String signInEndpoint = authPortalParams.signInEndpoint;
            final String assocHandle = authPortalParams.assocHandle;

            // These options go to registerAccountWithUI: the full sign-in endpoint, the sign-in
            // domain list, the domain value, and the nested request parameters built below.
            final Bundle optionBundle = new Bundle();
            optionBundle.putString("key_sign_in_full_endpoint", signInEndpoint);
            optionBundle.putStringArrayList("signin_domains",
                    new ArrayList<String>(Collections.singletonList(".account.amazon.com")));
            optionBundle.putString("com.amazon.identity.ap.domain", "www.amazon.com");

            final Bundle signInParameters = new Bundle();
            signInParameters.putString("showRmrMe", "0");
            signInParameters.putString("openid.assoc_handle", assocHandle);
            signInParameters.putString("pageId", "amzn_device_common_light");

            final Locale locale = Locale.getDefault();
            // Only a default locale whose string form starts with zh_CN, such as zh_CN or
            // zh_CN_#Hans, adds a language parameter. Every other locale sends none.
            if (locale != null && locale.toString().startsWith("zh_CN")) {
                signInParameters.putString("language", "zh_CN");
            }

            optionBundle.putBundle("com.amazon.identity.ap.request.parameters", signInParameters);

            // The registration result arrives through this callback. Authorization starts only
            // from its success path, or from the error cases where a primary user turns out to be
            // mapped.
            mapAccountManager.registerAccountWithUI(
                    AuthzDialogActivity.this, SigninOption.WebviewSignin, optionBundle, new Callback() {

                        @Override
                        public void onSuccess(final Bundle result) {
                            handleRegistration();
                        }

                        private void handleRegistration() {
                            // Takes the directed ID from the primary-user mapping, not from the
                            // result bundle, and then continues into authorization. The error
                            // branches below reuse it when an account is already present.
                            mDirectedId = multipleAccountManager.getAccountForMapping(new MultipleAccountManager.PrimaryUserMappingType());
                            MAPLog.pii(LOG_TAG, "Registration successful", "directedId=" + mDirectedId);
                            startAuthorizationOnUiThread(authzParameters);
                        }

                        @Override
                        public void onError(final Bundle result) {
                            // Both codes default to -1 when absent and are used here only for
                            // logging; the checks below read the bundle again.
                            final int errorCode = result.getInt("com.amazon.dcp.sso.ErrorCode", -1);
                            final int acctMgrErrorCode = result.getInt("errorCode", -1);
                            MAPLog.d(LOG_TAG, "Error during registration. MapErrorCode=" + errorCode + " AcctMgrErrorCode=" + acctMgrErrorCode);

                            if (MAPAccountManager.RegistrationError.NETWORK_FAILURE.value() == errorCode) {
                                // A network failure is reported as ERROR_COM before any account
                                // check, so it is reported even if a primary user exists.
                                handleMAPError(result, ERROR_TYPE.ERROR_COM, "Network failure during registration", "", getListener());
                            } else {
                                // This getInt has no default, so a missing errorCode reads as 0
                                // and skips this branch. For code 4, the outcome depends on
                                // whether a primary user is now mapped: if none, the listener gets
                                // a cancel; if one is, authorization continues.
                                if (result.getInt("errorCode") == 4) {
                                    if (null == multipleAccountManager.getAccountForMapping(new MultipleAccountManager.PrimaryUserMappingType())) {
                                        MAPLog.d(LOG_TAG, "User registration cancelled");
                                        final Bundle cancelBundle = new Bundle();
                                        // The cancel bundle carries cause id 0, the same value the
                                        // back-button cancel uses.
                                        cancelBundle.putInt(AuthzConstants.BUNDLE_KEY.CAUSE_ID.val, 0);
                                        getListener().onCancel(cancelBundle);
                                    } else {
                                        MAPLog.w(LOG_TAG, "MAP returned that registration was canceled. Ignoring, as user info is available");
                                        handleRegistration();
                                    }
                                } else if (MAPAccountManager.RegistrationError.ACCOUNT_ALREADY_EXISTS.value() == errorCode) {
                                    if (null == multipleAccountManager.getAccountForMapping(new MultipleAccountManager.PrimaryUserMappingType())) {
                                        handleMAPError(result, ERROR_TYPE.ERROR_UNKNOWN, "Registration failed", "", getListener());
                                    } else {
                                        MAPLog.w(LOG_TAG, "MAP returned ACCOUNT_ALREADY_EXISTS. Ignoring, as user info is available");
                                        handleRegistration();
                                    }
                                } else {
                                    // Every other error code ends as ERROR_REGISTRATION.
                                    handleMAPError(result, ERROR_TYPE.ERROR_REGISTRATION, "Registration failed", "", getListener());
                                }
                            }
                        }

                    }
                    );
        } else {
            // A caller-supplied directed ID skips registration entirely.
            startAuthorizationOnUiThread(authzParameters);
        }
    }

    /**
     * The registration callback calls this directly, so the work is posted with runOnUiThread.
     * Inside, mUri is assigned before startAuthentication(false), which lets the token callback
     * see the finished URL.
     */
    final void startAuthorizationOnUiThread(final Bundle authzParameters) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!ThreadUtils.isRunningOnMainThread()) {
                        MAPLog.e(LOG_TAG, "authorize dialog NOT started on main thread");
                        throw new IllegalStateException("authorize dialog NOT started on main thread");
                    }
                    mUri = Uri.parse(AuthorizationHelper.getOAuth2Url(
                                     AuthzDialogActivity.this, mClientPackageName, authzParameters.getString("clientId"),
                                     mRequestedScopes, mRequestId.toString(), false, true, authzParameters, null));
                    // The first attempt uses forceRefresh false; only the invalid-token retry in
                    // processRedirectUrl passes true.
                    startAuthentication(false);
                } catch (final AuthError ae) {
                    MAPLog.e(LOG_TAG, "ERROR: Error opening authorization dialog");
                    // If getOAuth2Url throws an AuthError, that error goes to the listener and no
                    // token is requested.
                    getListener().onError(ae);
                }
            }
        });
    }

    /**
     * Asks TokenManagement for the access token of mDirectedId, forcing a refresh of the OAuth
     * token when forceRefresh is true. On success it loads mUri in the webview on the UI thread.
     * On failure it goes through handleMAPError as ERROR_UNKNOWN, with the refresh flag appended
     * to the log.
     */
    private void startAuthentication(final boolean forceRefresh) {
        MAPLog.d(LOG_TAG, "Getting Authentication forceRefresh=" + forceRefresh);
        final TokenManagement tokenManagement = new TokenManagement(getApplicationContext());
        final Bundle options = new Bundle();
        options.putBoolean("com.amazon.identity.auth.device.api.TokenKeys.Options.ForceRefreshOAuthToken", forceRefresh);

        tokenManagement.getToken(mDirectedId, "com.amazon.dcp.sso.token.oauth.amazon.access_token",
                options, new Callback() {
            @Override
            public void onSuccess(final Bundle result) {
                final String accessToken = result.getString("value_key");
                // A success bundle without value_key still counts as a failure: it is reported as
                // ERROR_UNKNOWN and nothing is loaded.
                if (accessToken == null) {
                    AuthzDialogActivity.this.getListener().onError(new AuthError(
                                "Unable to get AccessToken", ERROR_TYPE.ERROR_UNKNOWN));
                    return;
                }
                // Captures mUri before posting, so the Runnable loads the URL that was current
                // when the token arrived.
                final Uri uri = mUri;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MAPLog.i(LOG_TAG, "Loading OA URL");
                        final HashMap<String, String> headers = new HashMap<String, String>();
                        // The token is quoted after the atn scheme, so a token T gives the header
                        // value atn "T".
                        headers.put("Authorization", "atn" + " \"" + accessToken + "\"");
                        mWebView.loadUrl(uri.toString(), headers);
                    }
                });
            }

            @Override
            public void onError(final Bundle result) {
                final String extraErrorMessage = " forceRefresh=" + forceRefresh;
                handleMAPError(result, ERROR_TYPE.ERROR_UNKNOWN, "Error retrieving token for sso request", extraErrorMessage, getListener());
            }
        });
    }

    @Override
    protected String getWaitDialogMessage() {
        return "Authorizing...";
    }

    @Override
    protected void onHardwareBackButtonExitWebUI() {
        // The back button reports a cancel with cause id 0 and the requested scopes; no redirect
        // parsing happens.
        getListener().onCancel(MAPServiceResult.getOnCancelBundle(0, mRequestedScopes));
    }

    @Override
    protected void processRedirectUrl(final String url) {

        // Runs on the shared thread pool, so parsing and the direct listener calls below happen
        // off the UI thread.
        ThreadUtils.THREAD_POOL.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final Bundle bundle = new AuthorizationResponseParser().extractResultsBundle(
                            url, mRequestId.toString(), mRequestedScopes);

                    // A CAUSE_ID key marks the parsed redirect as a cancellation. The bundle is
                    // forwarded unchanged and the progress bar is hidden.
                    if (bundle.containsKey(AuthzConstants.BUNDLE_KEY.CAUSE_ID.val)) {
                        getListener().onCancel(bundle);
                        showProgressBar(false);
                    } else {
                        AuthorizationHelper authorizationHelper = new AuthorizationHelper();
                        // The spinner is shown and the activity hidden before the result is
                        // delivered or exchanged. Each exchange callback below hides the spinner
                        // before forwarding.
                        showWaitSpinner(true);
                        hideActivity();
                        if (mReturnCode) {
                            getListener().onSuccess(bundle);
                        } else {
                            // Hands the parsed bundle to doCodeForTokenExchange for mDirectedId,
                            // using the first-party token vendor and app identifier. The wrapper
                            // listener passes success, error and cancel through unchanged.
                            authorizationHelper.doCodeForTokenExchange(AuthzDialogActivity.this, mClientPackageName, bundle,
                                                                       true, mDirectedId, new FirstPartyTokenVendor(), new FirstPartyAppIdentifier(), new AuthorizationListener() {


                                                                                   @Override
                                                                                   public void onSuccess(final Bundle bundle) {
                                                                                       showWaitSpinner(false);
                                                                                       getListener().onSuccess(bundle);
                                                                                   }

                                                                                   @Override
                                                                                   public void onError(final AuthError ae) {
                                                                                       showWaitSpinner(false);
                                                                                       getListener().onError(ae);
                                                                                   }

                                                                                   @Override
                                                                                   public void onCancel(final Bundle bundle) {
                                                                                       showWaitSpinner(false);
                                                                                       getListener().onCancel(bundle);
                                                                                   }

                                                                               });
                        }
                    }
                } catch (final AuthError ae) {
                    // Only the first ERROR_INVALID_TOKEN retries. mRetryCount 0 passes the check
                    // and becomes 1, so a second invalid-token error falls to the else branch and
                    // reaches the listener. The retry reloads mUri with a freshly forced token, so
                    // the redirect comes back into this method.
                    if (ERROR_TYPE.ERROR_INVALID_TOKEN == ae.getType() && mRetryCount <= 0) {
                        // Retry once with forceRefresh as true
                        MAPLog.w(LOG_TAG, "Invalid Token error, attemping a retry");
                        mRetryCount++;
                        startAuthentication(true);
                    } else {
                        MAPLog.d(LOG_TAG, " Authorization Response Error. " + ae.getMessage());
                        getListener().onError(ae);
                        showProgressBar(false);
                    }
                }
            }
        });
    }

    /**
     * Logs the error code and message from the result bundle plus logMessage, but hands the
     * listener only authErrorMessage and errorType, so callers never see the underlying code. A
     * missing code logs as 0.
     */
    final void handleMAPError(final Bundle result, final ERROR_TYPE errorType, final String authErrorMessage, final String logMessage,
            final AuthorizationListener listener) {
        final String logTag = LOG_TAG;
        final int errorCode = result.getInt("com.amazon.dcp.sso.ErrorCode");
        final String errorMessage = result.getString("com.amazon.dcp.sso.ErrorMessage");
        // Locale.US keeps digit formatting independent of the device locale. For example, code 3,
        // message "bad" and logMessage " forceRefresh=true" log as MAP Error: Error code: 3; Error
        // Message: bad forceRefresh=true.
        MAPLog.e(logTag, "MAP Error: " + String.format(Locale.US, "Error code: %d; Error Message: %s", errorCode, errorMessage) + logMessage);
        listener.onError(new AuthError(authErrorMessage, errorType));
    }

}
