/*
 * Runs a bound Android service whose binder lets other apps ask for authorization, access tokens,
 * workflow pages and metadata, and clear stored authorization. Each binder method that takes a
 * package name first checks that name against the packages of the calling uid. Most of them then
 * resolve the package's app info and client id through getAppInfo. authorize and openWorkflow
 * start an asynchronous request that completes an AuthzCallbackFuture, and then block the binder
 * thread on get() until a result or error bundle arrives. A single binder object is created lazily
 * and shared by every binding, and most failures come back as AuthError bundles rather than being
 * thrown across the binder.
 */
package com.amazon.identity.auth.device.authorization;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.InvalidGrantAuthError;
import com.amazon.identity.auth.device.api.MAPInit;
import com.amazon.identity.auth.device.authorization.api.AuthzConstants;
import com.amazon.identity.auth.device.authorization.appid.FirstPartyAppIdentifier;
import com.amazon.identity.auth.device.dataobject.AppInfo;
import com.amazon.identity.auth.device.dataobject.UserAuthorization;
import com.amazon.identity.auth.device.datastore.UserAuthorizationDataSource;
import com.amazon.identity.auth.device.dcp.SSOUtils;
import com.amazon.identity.auth.device.endpoint.FirstPartyTokenVendor;
import com.amazon.identity.auth.device.metric.MetricsHelper;
import com.amazon.identity.auth.device.metric.minerva.MinervaPlatformMetricsTimer;
import com.amazon.identity.auth.device.metric.minerva.types.MinervaMetricEvent;
import com.amazon.identity.auth.device.metric.minerva.types.SchemaConfig;
import com.amazon.identity.auth.device.thread.AuthzCallbackFuture;
import com.amazon.identity.auth.device.thread.ThreadUtils;
import com.amazon.identity.auth.device.utils.LWAConstants;
import com.amazon.identity.auth.device.utils.MAPConstants;
import com.amazon.identity.auth.device.utils.MAPVersionHelper;
import com.amazon.identity.auth.device.workflow.WorkflowRequest;
import com.amazon.identity.auth.map.device.utils.MAPLog;
import com.amazon.identity.auth.map.device.utils.MAPVersion;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutionException;

public final class AmazonAuthorizationService1stParty extends Service
{
    private static final String LOG_TAG = AmazonAuthorizationService1stParty.class.getName();

    /**
     * Binder implementation kept in a static field, so its context and the library setup done in
     * its constructor are fixed by whichever Service instance first binds.
     */
    private static final class AmazonAuthorizationServiceImplBase extends AmazonAuthorizationServiceInterface.Stub
    {
        /**
         * Set once by getInstance and never cleared, so the context passed on later calls is
         * ignored.
         */
        private static AmazonAuthorizationServiceImplBase INSTANCE;
        /**
         * Static empty bundle handed back from authorize on old platform levels, so every such
         * caller receives the same Bundle object.
         */
        private static final Bundle EMPTY_RESULTS = new Bundle();

        private final Context mContext;

        /**
         * Runs only when INSTANCE is first created, so library, metrics and log initialization
         * happen once for the whole process rather than once per bind.
         */
        private AmazonAuthorizationServiceImplBase(final Context context)
        {
            mContext = context;
            MAPInit.getInstance(context).initialize();
            MetricsHelper.init(mContext);
            MAPLog.setPackageName(mContext.getPackageName());
        }

        /**
         * Creates the instance on the first call with the given context; every later call returns
         * that same instance.
         */
        public static AmazonAuthorizationServiceImplBase getInstance(final Context context)
        {
            if (INSTANCE == null)
            {
                INSTANCE = new AmazonAuthorizationServiceImplBase(context);
            }

            return INSTANCE;
        }

        /**
         * Records a metric and starts a timer that every return path stops. It then checks the
         * caller, optionally validates the API key, and narrows scopes against any stored
         * authorization. Next it launches either a UI request on the main thread or a background
         * request, and finally blocks until the shared future yields a bundle.
         */
        @Override
        public Bundle authorize(final Bundle options, final String packageName, final String[] scopes)
                throws RemoteException
        {
            MAPLog.pii(LOG_TAG, "calling authorize pkg=", packageName);

            MetricsHelper.getMinervaMetricEventBuilder()
                    .eventName("LWAAuthorize")
                    .clientIdentifier(packageName)
                    .schema(SchemaConfig.DEFAULT_LWA_METRIC)
                    .build().recordEvent();

            final String localMetricComponentName =
                    "AmazonAuthorizationService" + ":"
                            + "LwaSsoAuthorizationTime";

            final MinervaMetricEvent.MetricBuilder metricBuilder = MetricsHelper.getMinervaMetricEventBuilder();
            final MinervaPlatformMetricsTimer platformMetricsTimer =
                new MinervaPlatformMetricsTimer(metricBuilder, localMetricComponentName);
            platformMetricsTimer.start();

            // A null options bundle is replaced by an empty one, so the getBoolean calls below
            // fall back to their defaults (check API key true, show progress true).
            final Bundle authzOptionsParams;
            if (options == null)
            {
                authzOptionsParams = new Bundle();
            }
            else
            {
                authzOptionsParams = options;
            }

            // Only an explicit false skips the API key lookup; firstPartyAppInfo then stays null
            // and no client id or stored scopes are used.
            final boolean isApiKeyRequired =
                    authzOptionsParams.getBoolean(AuthzConstants.BUNDLE_KEY.CHECK_API_KEY.val, true);

            // Verify that the caller has indeed declared the package name.
            if (!isPackageNameOfCaller(packageName, mContext))
            {
                platformMetricsTimer.stop();
                return constructIncorrectPackageNameErrorBundle();
            }

            // Created with a null callback; it is completed either by the UI request, by the
            // background request, or directly by onError below, and get() later waits on it.
            final AuthzCallbackFuture authzFuture = new AuthzCallbackFuture(null);
            AppInfo firstPartyAppInfo = null;

            if (isApiKeyRequired)
            {
                try
                {
                    firstPartyAppInfo = getAppInfo(packageName);
                }
                catch (final AuthError e)
                {
                    platformMetricsTimer.stop();
                    return AuthError.getErrorBundle(e);
                }
            }

            // On API level 10 or lower the caller and key checks still run, but no request is
            // started and the shared empty bundle is returned.
            if  (Build.VERSION.SDK_INT <= 10)
            {
                platformMetricsTimer.stop();
                return EMPTY_RESULTS;
            }

            String firstPartyClientId = null;
            String[] requestScopes = scopes;

            if (firstPartyAppInfo != null)
            {
                firstPartyClientId = firstPartyAppInfo.getClientId();

                final UserAuthorizationDataSource authzDataSource = UserAuthorizationDataSource.getInstance(mContext);
                // Stored authorization is keyed by app family id. When a record exists, the
                // requested scopes are replaced by what getCommonScopesForAuthorization derives
                // from them and the previously requested scopes; otherwise the caller's scopes
                // pass through unchanged.
                final UserAuthorization authorization = (UserAuthorization) authzDataSource.findByPrimaryKey(firstPartyAppInfo.getAppFamilyId());

                if (authorization != null)
                {
                    requestScopes = AuthorizationHelper.getCommonScopesForAuthorization(mContext, scopes, authorization.getRequestedScopes());
                }
            }
            else
            {
                // With the key check skipped, the authz params are built with a null clientId.
                MAPLog.i(LOG_TAG, "Skipping APIKey check");
            }

            // Defaults to true, so callers get the interactive activity flow unless they
            // explicitly ask for the background one.
            final boolean showProgress = authzOptionsParams.getBoolean(LWAConstants.AUTHORIZE_BUNDLE_KEY.SHOW_PROGRESS.val, true);
            final String directedId = SSOUtils.getDirectedId(mContext);

            if (showProgress)
            {
                MAPLog.i(LOG_TAG, "Launching activity");
                // Final copies are needed because the anonymous Runnable may only capture
                // effectively final locals, and firstPartyClientId and requestScopes are assigned
                // more than once above.
                final String secondFPClientId = firstPartyClientId;
                final String[] secondFPRequestScopes = requestScopes;

                // The UI request is started from the main thread while this binder thread carries
                // on to authzFuture.get() and waits there.
                ThreadUtils.runOnMainThread(new Runnable()
                {
                    @Override
                    public void run ()
                    {
                        final Bundle authzParams = initializeAuthzParams(packageName, secondFPClientId, secondFPRequestScopes, authzOptionsParams);
                        new AuthzUIRequest(authzParams, authzFuture).start(mContext);
                    }
                });
            }
            else
            {
                MAPLog.i(LOG_TAG, "Non-interactive flow");
                // The background flow needs a registered directed id. Without one the future is
                // completed with an error at once, so get() below returns immediately instead of
                // waiting.
                if (TextUtils.isEmpty(directedId))
                {
                    authzFuture.onError(new AuthError("NoCustomerRegistered", AuthError.ERROR_TYPE.ERROR_DIRECTED_ID_NOT_FOUND));
                }
                else
                {
                    MAPLog.i(LOG_TAG, "Skipping activity, authorize in background.");
                    final Bundle authzParams = initializeAuthzParams(packageName, firstPartyClientId, requestScopes, authzOptionsParams);
                    final AuthzNonUIRequest authzNonUIRequest = new AuthzNonUIRequest(directedId, authzParams, authzFuture, mContext);
                    ThreadUtils.runOffMainThread(authzNonUIRequest);
                }
            }

            try
            {
                // Blocks the binder thread with no timeout until the request completes the future.
                final Bundle authzResults = authzFuture.get();
                platformMetricsTimer.stop();

                return authzResults;
            }
            catch (InterruptedException e)
            {
                platformMetricsTimer.stop();
                // An interrupted or failed wait is reported as the same unknown-error bundle
                // wrapping the cause.
                return AuthError.getErrorBundle(new AuthError("Error authorizing via remote service", e, AuthError.ERROR_TYPE.ERROR_UNKNOWN));
            }
            catch (ExecutionException e)
            {
                platformMetricsTimer.stop();
                return AuthError.getErrorBundle(new AuthError("Error authorizing via remote service", e, AuthError.ERROR_TYPE.ERROR_UNKNOWN));
            }
        }

        /**
         * Returns null on every path. If the package does not match the caller or the API key
         * lookup fails, it only logs; otherwise it overwrites the stored authorization for the app
         * family. getToken also calls it after an invalid-grant error.
         */
        @Override
        public Bundle clearAuthorizationState(final Bundle options, final String packageName) throws RemoteException
        {
            // Verify package name.
            if (!isPackageNameOfCaller(packageName, mContext))
            {
                MAPLog.e(LOG_TAG, "Provided Package name does not match package name of caller. Not clearing authorization state.");
                return null;
            }

            final AppInfo firstPartyAppInfo;

            try
            {
                firstPartyAppInfo = getAppInfo(packageName);
            }
            catch (final AuthError e)
            {
                MAPLog.e(LOG_TAG, "Invalid API Key. Not clearing authorization state.");
                return null;
            }

            final UserAuthorizationDataSource authzDataSource = UserAuthorizationDataSource.getInstance(mContext);
            // Writes null under the app family id that authorize reads back with findByPrimaryKey.
            authzDataSource.insertByPrimaryKey(firstPartyAppInfo.getAppFamilyId(), null);

            return null;
        }

        @Override
        public Bundle getMetaData() throws RemoteException
        {
            final Bundle metaData = new Bundle();
            metaData.putParcelable(
                "map.version",
                new MAPVersion(MAPVersionHelper.getVersionInfo("3.5.9")));
            metaData.putBoolean("map.primary", false);

            MAPLog.i(LOG_TAG, "Returning MAP Version via MetaData: 3.5.9");
            return metaData;
        }

        @Override
        public Bundle getToken(final Bundle options, final String packageName, final String[] scopes) throws RemoteException
        {
            // Verify package name.
            if (!isPackageNameOfCaller(packageName, mContext))
            {
                return constructIncorrectPackageNameErrorBundle();
            }

            final AppInfo firstPartyAppInfo;

            try
            {
                firstPartyAppInfo = getAppInfo(packageName);
            }
            catch (final AuthError e)
            {
                return AuthError.getErrorBundle(e);
            }

            final FirstPartyTokenVendor tokenVendor = new FirstPartyTokenVendor();

            try
            {
                final String tokenReceived = tokenVendor.vendToken(SSOUtils.getDirectedId(mContext), scopes, mContext, Bundle.EMPTY, firstPartyAppInfo);
                final Bundle resultBundle = new Bundle();
                resultBundle.putString("accessAtzToken", tokenReceived);
                return resultBundle;
            }
            catch (final IOException e)
            {
                return AuthError.getErrorBundle(new AuthError("Error authorizing via remote service", e, AuthError.ERROR_TYPE.ERROR_UNKNOWN));
            }
            catch (final InvalidGrantAuthError e)
            {
                MAPLog.e(LOG_TAG,
                        "Invalid grant request in service. Clearing service authorization state.",
                        e);
                // Still inside the same binder transaction, so Binder.getCallingUid gives the same
                // caller and the package check in clearAuthorizationState passes again before the
                // stored authorization is wiped.
                clearAuthorizationState(options, packageName);
                return AuthError.getErrorBundle(e);
            }
            catch (final AuthError e)
            {
                MAPLog.e(LOG_TAG, e.getMessage(), e);
                return AuthError.getErrorBundle(e);
            }
        }

        @Override
        public Bundle openWorkflow(final Bundle options, final String packageName, final String actionName,
                final String page) throws RemoteException
        {
            // Verify package name.
            if (!isPackageNameOfCaller(packageName, mContext))
            {
                return constructIncorrectPackageNameErrorBundle();
            }

            try
            {
                // The returned AppInfo is discarded; the call serves only to reject packages
                // without a valid client id.
                getAppInfo(packageName);
            }
            catch (final AuthError e)
            {
                return AuthError.getErrorBundle(e);
            }

            final AuthzCallbackFuture authzFuture = new AuthzCallbackFuture(null);

            final WorkflowRequest workflowRequest = new WorkflowRequest(actionName, page, Bundle.EMPTY, authzFuture);
            workflowRequest.start(mContext);

            try
            {
                return authzFuture.get();
            }
            catch (InterruptedException e)
            {
                return AuthError.getErrorBundle(new AuthError("Error authorizing via remote service", e, AuthError.ERROR_TYPE.ERROR_UNKNOWN));
            }
            catch (ExecutionException e)
            {
                return AuthError.getErrorBundle(new AuthError("Error authorizing via remote service", e, AuthError.ERROR_TYPE.ERROR_UNKNOWN));
            }
        }

        private Bundle constructIncorrectPackageNameErrorBundle()
        {
            MAPLog.e(LOG_TAG, "Provided Package name does not match package name of caller.");
            return AuthError.getErrorBundle(new AuthError("Provided Package name does not match package name of caller.", AuthError.ERROR_TYPE.ERROR_ACCESS_DENIED));
        }

        /**
         * Throws an access-denied AuthError when no app info exists or its client id is null, so
         * callers may use getClientId and getAppFamilyId on the result.
         */
        private AppInfo getAppInfo(final String packageName) throws AuthError
        {
            final FirstPartyAppIdentifier firstPartyAppIdentifier = new FirstPartyAppIdentifier();
            final AppInfo firstPartyAppInfo = firstPartyAppIdentifier.getAppInfo(packageName, mContext);

            if (firstPartyAppInfo == null || firstPartyAppInfo.getClientId() == null)
            {
                throw new AuthError("Invalid API Key", AuthError.ERROR_TYPE.ERROR_ACCESS_DENIED);
            }

            return firstPartyAppInfo;
        }
    }

    /**
     * Packs the package name, client id and scopes under fixed keys, then copies selected caller
     * options. With null options the bundle holds only those three keys. For example, options
     * containing only SHOW_PROGRESS=false yield RETURN_CODE false, CHECK_API_KEY true, a null
     * extra-URL bundle, the SSO version string and SHOW_PROGRESS false.
     */
    static Bundle initializeAuthzParams(final String packageName, final String apiKey, final String scopes[], final Bundle authzOptionParams)
    {
        final Bundle resultAuthzParams = new Bundle();

        resultAuthzParams.putString("packageName", packageName);
        resultAuthzParams.putString("clientId", apiKey);
        resultAuthzParams.putStringArray("scopes", scopes);

        if (authzOptionParams != null)
        {
            final Bundle authzParams = authzOptionParams.getBundle(MAPConstants.SERVICE_BUNDLE_KEY.AUTHZ_PARAMS.val);

            // Nested authz params are forwarded only when present and non-empty.
            if (authzParams != null && authzParams.size() > 0)
            {
                resultAuthzParams.putBundle("authzParams", authzParams);
            }

            // RETURN_CODE is always written, defaulting to false, so downstream readers always
            // find the key.
            final boolean isAccountPickerForced =
                    authzOptionParams.getBoolean(AuthzConstants.BUNDLE_KEY.RETURN_CODE.val, false);
            resultAuthzParams.putBoolean(AuthzConstants.BUNDLE_KEY.RETURN_CODE.val, isAccountPickerForced);

            final boolean shouldCheckApiKey =
                    authzOptionParams.getBoolean(AuthzConstants.BUNDLE_KEY.CHECK_API_KEY.val, true);
            resultAuthzParams.putBoolean(AuthzConstants.BUNDLE_KEY.CHECK_API_KEY.val, shouldCheckApiKey);

            // Copied even when absent, in which case a null bundle is stored under the key.
            resultAuthzParams.putBundle(AuthzConstants.BUNDLE_KEY.EXTRA_URL_PARAMS.val,
                    authzOptionParams.getBundle(AuthzConstants.BUNDLE_KEY.EXTRA_URL_PARAMS.val));

            resultAuthzParams.putString(AuthzConstants.BUNDLE_KEY.SSO_VERSION.val, "LWAAndroidSSO3.5.9");

            // Region, stage and show-progress are copied only when the caller set them, so
            // downstream code can tell an absent value from a default.
            if (authzOptionParams.containsKey(LWAConstants.AUTHORIZE_BUNDLE_KEY.REGION.val))
            {
                resultAuthzParams.putString(LWAConstants.AUTHORIZE_BUNDLE_KEY.REGION.val, authzOptionParams.getString(LWAConstants.AUTHORIZE_BUNDLE_KEY.REGION.val));
            }

            if (authzOptionParams.containsKey(LWAConstants.AUTHORIZE_BUNDLE_KEY.STAGE.val))
            {
                resultAuthzParams.putString(LWAConstants.AUTHORIZE_BUNDLE_KEY.STAGE.val, authzOptionParams.getString(LWAConstants.AUTHORIZE_BUNDLE_KEY.STAGE.val));
            }

            if (authzOptionParams.containsKey(LWAConstants.AUTHORIZE_BUNDLE_KEY.SHOW_PROGRESS.val))
            {
                resultAuthzParams.putBoolean(LWAConstants.AUTHORIZE_BUNDLE_KEY.SHOW_PROGRESS.val, authzOptionParams.getBoolean(LWAConstants.AUTHORIZE_BUNDLE_KEY.SHOW_PROGRESS.val));
            }
        }

        return resultAuthzParams;
    }

    // Returns true if the passed in package name is the package name of the caller, otherwise false.
    public static boolean isPackageNameOfCaller(final String packageName, final Context context)
    {
        // Get uid of caller
        final int uid = Binder.getCallingUid();
        MAPLog.d(LOG_TAG, "hasPackageName: uid=" + uid
                + ", packageName=" + packageName);

        if (packageName == null)
        {
            MAPLog.e(LOG_TAG, "packageName can't be null.");
            MetricsHelper.incrementCounterAndRecord("LWAIsPackageNameOfCaller:NullPkgName");
            return false;
        }
        else
            MetricsHelper.getMinervaMetricEventBuilder()
                    .eventName("LWAGetPackageNameOfCaller")
                    .clientIdentifier(packageName)
                    .schema(SchemaConfig.DEFAULT_LWA_METRIC)
                    .build().recordEvent();

        // Get list of package names associated with caller uid
        final String[] packagesForUid = context.getPackageManager().getPackagesForUid(uid);

        if (packagesForUid == null)
        {
            MAPLog.w(LOG_TAG, "No packages found for uid of caller.");
            MetricsHelper.incrementCounterAndRecord("LWAIsPackageNameOfCaller:NullPkgList");
            return false;
        }

        // Verify list contains the package name
        final Set<String> packageNamesForUidSet = new HashSet<String>(Arrays.asList(packagesForUid));
        final boolean verified = packageNamesForUidSet.contains(packageName);

        if (verified != true)
        {
            MAPLog.w(LOG_TAG, "Package name not found in list of packages running in uid of caller.");
            MetricsHelper.incrementCounterAndRecord("LWAIsPackageNameOfCaller:PkgNameNotFound");
            return false;
        }

        MAPLog.w(LOG_TAG, "Package name found in list of packages running in uid of caller.");
        return true;
    }

    @Override
    public IBinder onBind(final Intent intent)
    {
        MAPLog.d(LOG_TAG, "onBind called");
        // Every bind, whatever its intent, receives the same shared binder object.
        return AmazonAuthorizationServiceImplBase.getInstance(this);
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        MAPLog.d(LOG_TAG, "onCreate called");
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        MAPLog.d(LOG_TAG, "onDestroy called");
    }
}
