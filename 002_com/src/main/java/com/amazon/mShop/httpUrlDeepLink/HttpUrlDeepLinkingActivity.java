/*
 * Receives an inbound http URL and either opens it inside the app or sends it back to a web
 * browser. onCreate first runs three client-side checks through InstantBounceBackUtils and bounces
 * back on the first that gives a reason. If none does, it starts GenerateDeepLinkAsyncTask to ask
 * the deep link service for an action. The task's result goes through onGeneratedDeepLink or
 * onFailedGenerateDeepLink, which either launch PublicURLActivity with the returned URL or call
 * openUriInBrowser. Each outcome sets stages on the shared mTelemetry, which is recorded in
 * onDestroy, and mGenerateDeepLinkAsyncTask tracks a pending request so onStop can cancel it and
 * onResume can finish afterwards.
 */
package com.amazon.mShop.httpUrlDeepLink;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.debug.DebugSettings;
import com.amazon.mShop.deeplinkMetricUtils.Stopwatch;
import com.amazon.mShop.generateDeeplink.GenerateDeepLink;
import com.amazon.mShop.generateDeeplink.GenerateDeepLinkEnvironmentProvider;
import com.amazon.mShop.generateDeeplink.model.ClientInfo;
import com.amazon.mShop.generateDeeplink.model.GenerateDeepLinkRequest;
import com.amazon.mShop.generateDeeplink.model.GenerateDeepLinkResponse;
import com.amazon.mShop.httpUrlDeepLink.metrics.DeepLinkTelemetry;
import com.amazon.mShop.httpUrlDeepLink.shopkit.AndroidHttpUrlDeepLinkModule;
import com.amazon.mShop.httpUrlDeepLink.shopkit.DeepLinkingMetrics;
import com.amazon.mShop.httpUrlDeepLink.shopkit.DeepLinkingStartupBroadcaster;
import com.amazon.mShop.platform.AndroidPlatform;
import com.amazon.mShop.publicurl.PublicURLActivity;
import com.amazon.mShop.util.NonDisplayed;
import com.amazon.platform.extension.weblab.Weblabs;
import com.amazon.shopkit.service.localization.Localization;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableMap;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CancellationException;

import javax.inject.Inject;

/**
 * Activity for handling inbound http URLs.
 */
public class HttpUrlDeepLinkingActivity extends AmazonActivity implements NonDisplayed {
    private static final String TAG = HttpUrlDeepLinkingActivity.class.getSimpleName();

    // Handler client strings to allow server tracking
    private static final String DLS_CLIENT_TOKEN = "AndroidAppLinkHandler";
    /**
     * Sent instead of DLS_CLIENT_TOKEN when isPreload() is true; the choice is made in
     * generateDeepLinkRequest.
     */
    private static final String DLS_PRELOAD_CLIENT_TOKEN = "AndroidPreloadAppLinkHandler";
    private static final String DLS_CAMPAIGN_ID = "TorriFenAppLinkHandler";

    // Google Chrome client info, which will be used later to open the URL in the correct client
    private static final String CHROME_PACKAGE_NAME = "com.android.chrome";
    /**
     * openUriInBrowser first tries this exact component, then falls back to setting only
     * CHROME_PACKAGE_NAME.
     */
    private static final String CHROME_CLASS_NAME = "com.google.android.apps.chrome.IntentDispatcher";

    // URL used to build a bogus intent that lets the OS resolve the default web browser.
    private static final String DEFAULT_BROWSER_QUERY_URL = "https://determine-default-browser.amazon.com/";

    // Mapping of paths we must never deeplink
    private static final Map<String, String> BLACKLISTED_PATH_PREFIXES = ImmutableMap.<String, String>builder()
            .put("RtnFHtml", "/gp/f.html")
            .put("GpRedirect", "/gp/redirect.html")
            .put("AuthPortalSignIn", "/ap/signin")
            .put("AuthPortalOAuth", "/ap/oa")
            .put("AppGradeCampaign", "/gp/appgrade-campaign")
            .build();

    /**
     * Launch target of openUriInApp.
     */
    private static final Class PUBLIC_URL_ACTIVITY = PublicURLActivity.class;

    /**
     * Filled by the subcomponent injection at the start of onCreate, before any read.
     */
    @Inject
    Localization mLocalization;
    @Inject
    DeepLinkingMetrics mMetrics;

    /**
     * Created in onCreate and shared by every step, including the async task and the lifecycle
     * callbacks; written out once in onDestroy.
     */
    private DeepLinkTelemetry mTelemetry;

    /**
     * Non-null while a service request is pending or after onStop cancelled it. The result
     * handlers reset it to null, so onStop and onResume act only on an unfinished task.
     */
    private GenerateDeepLinkAsyncTask mGenerateDeepLinkAsyncTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before mLocalization or mMetrics are read below, because both stay null until
        // this injection runs.
        AndroidHttpUrlDeepLinkModule.getSubcomponent().inject(this);

        // Timer for the whole run, handed to telemetry with the initiation event.
        Stopwatch executionStopwatch = new Stopwatch();

        mTelemetry = new DeepLinkTelemetry();

        Intent intent = getIntent();
        Uri uri = intent.getData();

        Boolean isPreload = isPreload();

        mTelemetry.setDeepLinkInitiated(new DeepLinkTelemetry.DeepLinkInitiated()
                .withWebUrl(uri)
                .withIsPreload(isPreload)
                .withExecutionStopwatch(executionStopwatch)
                .withMetrics(mMetrics));

        // The checks below run in a fixed order, and the first that yields a reason wins. An
        // override reason beats a marketplace mismatch, which in turn beats a match against
        // BLACKLISTED_PATH_PREFIXES.
        InstantBounceBackUtils instantBounceBackUtils =
                new InstantBounceBackUtils(BLACKLISTED_PATH_PREFIXES, mLocalization, DebugSettings.isDebugEnabled());

        Optional<String> urlOverrideReason = instantBounceBackUtils.urlOverrideReason(uri);
        if (urlOverrideReason.isPresent()) {
            if (DEBUG) {
                Log.d(TAG, String.format("Opening in web, URI %s contained override %s", uri.toString(), urlOverrideReason.get()));
            }
            // openUriInBrowser finishes this activity itself, so each early return only stops the
            // remaining checks and skips the service call.
            openUriInBrowser(uri);

            mTelemetry.setDeepLinkCompleted(new DeepLinkTelemetry.DeepLinkBouncedBack()
                    .withReason(BounceBackReason.CLIENT_URL_OVERRIDE.name())
                    .withReasonId(urlOverrideReason.get())
                    .withUrl(uri));
            return;
        }

        // Bounce-back to web in case of a marketplace mismatch
        Optional<String> marketplaceMismatch = instantBounceBackUtils.marketplaceMismatchReason(uri);
        if (marketplaceMismatch.isPresent()) {
            if (DEBUG) {
                Log.d(TAG, String.format("Opening in web, URI %s triggered instance bounce-back. Current domain: %s", uri.toString(), mLocalization.getCurrentMarketplace().getDomain()));
            }
            openUriInBrowser(uri);

            mTelemetry.setDeepLinkCompleted(new DeepLinkTelemetry.DeepLinkBouncedBack()
                    .withReason(BounceBackReason.CLIENT_MARKETPLACE_MISMATCH.name())
                    .withReasonId(marketplaceMismatch.get())
                    .withUrl(uri));
            return;
        }

        // Bounce back to web for paths we must always bounce back to the web for
        Optional<String> blacklistMatch = instantBounceBackUtils.blacklistedUrlPathReason(uri);
        if (blacklistMatch.isPresent()) {
            if (DEBUG) {
                Log.d(TAG, String.format("Opening in web, URI %s triggered instance bounce-back. Matched path: %s", uri.toString(), blacklistMatch.get()));
            }
            openUriInBrowser(uri);

            mTelemetry.setDeepLinkCompleted(new DeepLinkTelemetry.DeepLinkBouncedBack()
                    .withReason(BounceBackReason.CLIENT_BLACKLISTED_PATH.name())
                    .withReasonId(blacklistMatch.get())
                    .withUrl(uri));
            return;
        }

        // Connectivity manager that can be querried to know the type of network connections currently available
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        // Asynchronously ask the App Link Generation Service whether there is an app link that handles the URL that
        // was called, and if there is an app link, it will be responsible for opening the URL.
        GenerateDeepLinkEnvironmentProvider environmentProvider = new GenerateDeepLinkEnvironmentProvider(mLocalization);
        // Carries the preload flag for the client token and times the service call so the task can
        // report its latency.
        GenerateAppLinksDeepLink generateDeepLink = new GenerateAppLinksDeepLink(uri, isPreload, environmentProvider, connectivityManager);
        mGenerateDeepLinkAsyncTask = new GenerateDeepLinkAsyncTask(generateDeepLink);
        try {
            // execute() returns at once; the reply arrives later on the main thread in
            // onPostExecute.
            mGenerateDeepLinkAsyncTask.execute();
            Stopwatch stopwatch = new Stopwatch();
            // This broadcast fires right after scheduling, without waiting for the service reply.
            // Its latency comes from the stopwatch created just above.
            DeepLinkingStartupBroadcaster.fireDeepLinkingStartupExecuted(uri.toString());

            mTelemetry.setDeepLinkStartBroadcasted(new DeepLinkTelemetry.DeepLinkStartBroadcasted()
                    .withNotificationLatency(stopwatch.elapsedMillis()));
        } catch (CancellationException ex) {
            // Falls back to the browser and records the exception message as the reason id.
            onFailedGenerateDeepLink(uri, ex);
        }
    }

    /**
     * An inner, non-static class so that onPostExecute can reach mTelemetry and the enclosing
     * activity's result handlers.
     */
    private final class GenerateDeepLinkAsyncTask extends AsyncTask<Void, Void, GenerateDeepLinkResponse> {
        private final GenerateAppLinksDeepLink generateDeepLink;
        /**
         * Written on the background thread in doInBackground and read in onPostExecute on the main
         * thread.
         */
        private Exception generateDeepLinkException;

        private GenerateDeepLinkAsyncTask(GenerateAppLinksDeepLink generateDeepLink) {
            this.generateDeepLink = generateDeepLink;
        }

        @Override
        protected GenerateDeepLinkResponse doInBackground(Void... params) {
            try {
                return generateDeepLink.generate();
            } catch (Exception ex) {
                // A canceled request is a normal user action, not an error
                if (!isCancelled()) {
                    // After cancel(), AsyncTask calls onCancelled instead of onPostExecute, so the
                    // exception is kept only for calls that are still live.
                    generateDeepLinkException = ex;
                }
                // A null result with no stored exception reaches onGeneratedDeepLink and is
                // treated there as SERVER_RESPONSE_NULL.
                return null;
            }
        }

        @Override
        protected void onPostExecute(GenerateDeepLinkResponse result) {
            super.onPostExecute(result);

            // The call latency is recorded on both success and failure. It stays 0 if generate()
            // threw before the stopwatch was read.
            mTelemetry.setDeepLinkCallCompleted(new DeepLinkTelemetry.DeepLinkServiceCallCompleted()
                    .withCallLatency(generateDeepLink.getCallLatency()));

            // A stored exception sends the flow to the failure handler; otherwise the result,
            // possibly null, goes to onGeneratedDeepLink.
            if (generateDeepLinkException != null) {
                onFailedGenerateDeepLink(generateDeepLink.getUri(), generateDeepLinkException);
            } else {
                onGeneratedDeepLink(result, generateDeepLink.getUri());
            }
        }
    }

    /**
     * Maps the service reply to an outcome. A null reply, a null action, NO_DEEPLINK and any
     * unknown action all open the browser, each with its own bounce-back reason. Only
     * SHOW_DEEPLINK opens the app: the returned URL string is broadcast, then parsed and passed as
     * data to PublicURLActivity.
     */
    private void onGeneratedDeepLink(GenerateDeepLinkResponse result, Uri uri) {
        if (result == null) {
            openUriInBrowser(uri);
            mTelemetry.setDeepLinkCompleted(new DeepLinkTelemetry.DeepLinkBouncedBack()
                    .withReason(BounceBackReason.SERVER_RESPONSE_NULL.name())
                    .withUrl(uri));
        } else {
            if (result.getDeepLinkAction() == null) {
                openUriInBrowser(uri);
                mTelemetry.setDeepLinkCompleted(new DeepLinkTelemetry.DeepLinkBouncedBack()
                        .withReason(BounceBackReason.SERVER_RESPONSE_ACTION_NULL.name())
                        .withUrl(uri));
            } else if (result.getDeepLinkAction().equals("SHOW_DEEPLINK")) {
                // Times only the broadcast below, separately from the app launch.
                Stopwatch stopwatch = new Stopwatch();
                // Fire broadcast
                DeepLinkingStartupBroadcaster.fireShowDeepLinkReceived(result.getUrl());
                mTelemetry.setDeepLinkShowDeepLinkBroadcasted(new DeepLinkTelemetry.DeepLinkShowDeepLinkBroadcasted()
                        .withNotificationLatency(stopwatch.elapsedMillis()));

                // open the Url in app
                Uri appUri = Uri.parse(result.getUrl());
                // openUriInApp finishes this activity and records the launch latency.
                openUriInApp(appUri);

                mTelemetry.setDeepLinkCompleted(new DeepLinkTelemetry.DeepLinkDeepLinked()
                        .withAppUrl(appUri)
                        .withReason(DeepLinkReason.SERVER_RESPONSE_SHOW_DEEPLINK.name()));
            } else if (result.getDeepLinkAction().equals("NO_DEEPLINK")) {
                openUriInBrowser(uri);
                mTelemetry.setDeepLinkCompleted(new DeepLinkTelemetry.DeepLinkBouncedBack()
                        .withReason(BounceBackReason.SERVER_RESPONSE_NO_DEEPLINK.name())
                        .withUrl(uri));
            } else {
                // An unrecognised action string is kept as the reason id so that it appears in
                // telemetry.
                openUriInBrowser(uri);
                mTelemetry.setDeepLinkCompleted(new DeepLinkTelemetry.DeepLinkBouncedBack()
                        .withReason(BounceBackReason.SERVER_RESPONSE_INVALID.name())
                        .withReasonId(result.getDeepLinkAction())
                        .withUrl(uri));
            }
        }
        // Clearing the field marks the request as handled, so a later onStop records no
        // cancellation.
        mGenerateDeepLinkAsyncTask = null;
    }

    /**
     * Handles both a service call that threw and a CancellationException raised while scheduling.
     * It reuses SERVER_RESPONSE_INVALID and takes the exception message, which may be null, as the
     * reason id.
     */
    private void onFailedGenerateDeepLink(Uri uri, Exception ex) {
        openUriInBrowser(uri);
        mTelemetry.setDeepLinkCompleted(new DeepLinkTelemetry.DeepLinkBouncedBack()
                .withReason(BounceBackReason.SERVER_RESPONSE_INVALID.name())
                .withReasonId(ex.getMessage())
                .withUrl(uri));
        mGenerateDeepLinkAsyncTask = null;
    }

    /**
     * A static subclass of GenerateDeepLink that keeps the uri and the preload flag, overrides the
     * request to set the client token and campaign id, and times generate().
     */
    private static final class GenerateAppLinksDeepLink extends GenerateDeepLink {
        private final Boolean isPreload;
        private final Uri uri;
        private long callLatency;

        private GenerateAppLinksDeepLink(Uri uri, Boolean isPreload,
                                         GenerateDeepLinkEnvironmentProvider environmentProvider,
                                         ConnectivityManager connectivityManager) {
            super(uri, environmentProvider, connectivityManager);
            this.isPreload = isPreload;
            // Kept here so the task can report which URL bounced back or failed.
            this.uri = uri;
        }

        @Override
        public GenerateDeepLinkResponse generate() throws IOException, IllegalArgumentException, IllegalStateException {
            Stopwatch stopwatch = new Stopwatch();
            GenerateDeepLinkResponse response = super.generate();
            // Assigned only when super.generate() returns normally. If it throws, callLatency
            // keeps its previous value, which is 0 on the first call.
            callLatency = stopwatch.elapsedMillis();
            return response;
        }

        @Override
        protected GenerateDeepLinkRequest generateDeepLinkRequest() {
            // Starts from the base request and edits its ClientInfo in place, so every other
            // default field is kept.
            GenerateDeepLinkRequest request = generateDefaultDeepLinkRequest();
            ClientInfo info = request.getClientInfo();
            // Auto-unboxes the flag. The activity's isPreload() returns a boxed boolean
            // expression, so the value is never null here.
            if (isPreload) {
                info.setClientToken(DLS_PRELOAD_CLIENT_TOKEN);
            } else {
                info.setClientToken(DLS_CLIENT_TOKEN);
            }
            info.setCampaignId(DLS_CAMPAIGN_ID);
            return request;
        }

        public Uri getUri() {
            return uri;
        }

        public long getCallLatency() {
            return callLatency;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Acts only on a request that is still pending: the field is null once a result was
        // handled, and the isCancelled check records the cancellation only once.
        if (mGenerateDeepLinkAsyncTask != null && !mGenerateDeepLinkAsyncTask.isCancelled()) {
            // cancel(true) may interrupt the background thread, and AsyncTask then skips
            // onPostExecute, so no browser or app launch follows.
            mGenerateDeepLinkAsyncTask.cancel(true);
            mTelemetry.setDeepLinkCompleted(new DeepLinkTelemetry.DeepLinkCanceled()
                    .withReason(CancellationReason.USER_CHOICE.name()));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Finish ourselves once we resume after the task was canceled
        if (mGenerateDeepLinkAsyncTask != null && mGenerateDeepLinkAsyncTask.isCancelled()) {
            // After a cancelled lookup no result will arrive, so returning to this activity leaves
            // it nothing to do.
            finish();
        }
    }

    /**
     * When Activity is destroyed record DeepLinkTelemetry.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Records every stage that was set, including early bounce-backs and a cancellation from
        // onStop.
        mTelemetry.record();
    }

    private Boolean isPreload() {
        HttpUrlDeeplinkingImpl adapter = HttpUrlDeeplinkingImpl.getInstance();
        // True only when the adapter singleton exists and reports that this is not a non-preload
        // app; a missing adapter counts as not preloaded.
        return adapter != null && !adapter.isNonPreLoadApp(AndroidPlatform.getInstance().getApplicationContext());
    }

    /**
     * Open the given uri in the app.
     *
     * @param uri URI to be opened
     */
    private void openUriInApp(Uri uri) {
        Stopwatch stopwatch = new Stopwatch();

        // start the purl Activity
        Intent intent = new Intent(this, PUBLIC_URL_ACTIVITY);
        // CLEAR_TOP brings an existing PublicURLActivity in the task to the top instead of
        // stacking a new one. NO_ANIMATION and overridePendingTransition(0, 0) below hide the
        // hand-off.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.setData(uri);

        // Referrer forwarding is gated on the weblab treatment "T1"; any other treatment skips it.
        if ("T1".equals(Weblabs.getWeblab(R.id.MSHOP_ANDROID_DEEPLINK_HTTP_REFERRER).getTreatment())) {
            addReferrerToLaunchIntent(intent);
        }

        startActivity(intent);

        // end our self so its not visible
        finish();
        // Called after both startActivity and finish so that the transitions of both are
        // suppressed.
        overridePendingTransition(0, 0);

        // The latency covers building the intent, starting the activity and finishing this one.
        mTelemetry.setDeepLinkUrlLaunchPerformed(new DeepLinkTelemetry.DeepLinkUrlLaunchPerformed()
                .withLaunchLatency(stopwatch.elapsedMillis()));
    }

    /**
     * Helper method to pass the referrer of this activity on to {@link PublicURLActivity}.
     *
     * @param intent {@link Intent} to {@link PublicURLActivity} which will include the referrer url extra
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
    private void addReferrerToLaunchIntent(Intent intent) {
        Uri referrerUrl;

        // use getReferrer() method when API level is >= 22.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            // getReferrer() exists only from API 22; older devices rely on the EXTRA_REFERRER
            // extra supplied by the caller.
            referrerUrl = getReferrer();
        } else {
            // API level < 22
            referrerUrl = getIntent().getParcelableExtra(Intent.EXTRA_REFERRER);
        }

        // With no referrer, the launch intent gets no extra rather than a null value.
        if (referrerUrl != null) {
            intent.putExtra(Intent.EXTRA_REFERRER, referrerUrl);
        }
    }


    /**
     * Open the given uri in the default web browser, even if the
     * Amazon shopping app can handle it.
     *
     * @param uri URI to be opened
     */
    private void openUriInBrowser(Uri uri) {
        Stopwatch stopwatch = new Stopwatch();
        // The no-deep-link broadcast fires on every bounce-back, before any browser is tried.
        DeepLinkingStartupBroadcaster.fireNoDeepLinkReceived();

        mTelemetry.setDeepLinkNoDeepLinkBroadcasted(new DeepLinkTelemetry.DeepLinkNoDeepLinkBroadcasted()
                .withNotificationLatency(stopwatch.elapsedMillis()));

        // A fresh stopwatch, so the launch latency leaves out the broadcast time.
        stopwatch = new Stopwatch();
        PackageManager packageManager = getPackageManager();
        // Create an intent to view the URL that would normally be handled by a web browser
        // and try to open the intent in the device's default web browser.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);
        // Fallback order: the default browser, then the exact
        // CHROME_PACKAGE_NAME/CHROME_CLASS_NAME component, then that package alone. Each helper
        // finishes this activity when it launches something.
        if (openIntentInDefaultBrowser(packageManager, browserIntent)) {
            mTelemetry.setDeepLinkUrlLaunchPerformed(new DeepLinkTelemetry.DeepLinkUrlLaunchPerformed()
                    .withLaunchLatency(stopwatch.elapsedMillis())
                    .withLaunchType(BounceBackType.DEFAULT_BROWSER.name()));
            return;
        }

        // If the intent cannot be opened in the default browser, try to force Google Chrome
        // to open it by setting the desired class name.
        Intent chromeIntent = new Intent(Intent.ACTION_VIEW).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).setClassName(CHROME_PACKAGE_NAME, CHROME_CLASS_NAME).setData(uri);
        // NEW_TASK starts the browser outside this activity's task.
        if (openChromeIntent(packageManager, chromeIntent)) {
            mTelemetry.setDeepLinkUrlLaunchPerformed(new DeepLinkTelemetry.DeepLinkUrlLaunchPerformed()
                    .withLaunchLatency(stopwatch.elapsedMillis())
                    .withLaunchType(BounceBackType.CHROME.name()));
            return;
        }

        // If the intent cannot be opened in Google Chrome, try again without setting the specific
        // class name.
        chromeIntent = new Intent(Intent.ACTION_VIEW).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).setPackage(CHROME_PACKAGE_NAME).setData(uri);
        if (openChromeIntent(packageManager, chromeIntent)) {
            mTelemetry.setDeepLinkUrlLaunchPerformed(new DeepLinkTelemetry.DeepLinkUrlLaunchPerformed()
                    .withLaunchLatency(stopwatch.elapsedMillis())
                    .withLaunchType(BounceBackType.CHROME.name()));
            return;
        }

        // Reached only when all three launches failed; the launch type NONE records that.
        mTelemetry.setDeepLinkUrlLaunchPerformed(new DeepLinkTelemetry.DeepLinkUrlLaunchPerformed()
                .withLaunchLatency(stopwatch.elapsedMillis())
                .withLaunchType(BounceBackType.NONE.name()));

        // The url web page cannot not be opened in either the default web browser or Google Chrome.
        // All we can do is finish the Activity.
        finish();
    }

    /**
     * Resolves handlers for a VIEW of DEFAULT_BROWSER_QUERY_URL rather than of the real URI, so
     * the answer reflects the browser for a plain web URL and not handlers matching the real URI,
     * which can include this app.
     */
    private boolean openIntentInDefaultBrowser(PackageManager packageManager, Intent intent) {
        // Create a bogus intent that will query the OS to see if there is a default web browser
        // that will handle the intent passed in.
        Intent bogusIntent = new Intent().setAction(intent.getAction()).setData(Uri.parse(DEFAULT_BROWSER_QUERY_URL));

        List<ResolveInfo> activities = packageManager.queryIntentActivities(bogusIntent, PackageManager.MATCH_DEFAULT_ONLY);
        if (activities != null && activities.size() > 0) {
            // Get the default class for this intent and set it in the intent
            ResolveInfo selectedActivity = activities.get(0);
            // resolveActivity gives the default choice, and the loop selects the list entry whose
            // package and class name both match it. If none matches, the first entry from
            // queryIntentActivities stays selected.
            ResolveInfo defaultActivity = packageManager.resolveActivity(bogusIntent, PackageManager.MATCH_DEFAULT_ONLY);
            if (defaultActivity != null && defaultActivity.activityInfo != null) {
                for (ResolveInfo info : activities) {
                    if (info.activityInfo.packageName.equals(defaultActivity.activityInfo.packageName)
                            && info.activityInfo.name.equals(defaultActivity.activityInfo.name)) {
                        selectedActivity = info;
                    }
                }
            }
            // Makes the real intent explicit, so the system starts the chosen browser directly.
            intent.setClassName(selectedActivity.activityInfo.packageName, selectedActivity.activityInfo.name);

            startActivity(intent);

            // Returning true tells openUriInBrowser that a browser was started and this activity
            // is already finishing.
            finish();
            return true;
        } else {
            return false;
        }
    }

    private boolean openChromeIntent(PackageManager packageManager, Intent intent) {
        // Launches only when the query finds at least one match. An ActivityNotFoundException
        // still counts as failure, so that the next fallback is tried.
        List activities = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (activities != null && activities.size() > 0) {
            try {
                startActivity(intent);
                finish();

                return true;
            } catch (ActivityNotFoundException ex) {
                return false;
            }
        }
        return false;
    }

    /**
     * USER_CHOICE is recorded when onStop cancels a pending request.
     */
    public enum CancellationReason {
        USER_CHOICE
    }

    /**
     * Recorded as the launch type by openUriInBrowser; NONE means no browser could be started.
     */
    public enum BounceBackType {
        DEFAULT_BROWSER,
        CHROME,
        NONE
    }

    public enum DeepLinkReason {
        SERVER_RESPONSE_SHOW_DEEPLINK
    }

    /**
     * Recorded as the bounce-back reason. The CLIENT_ values come from the checks in onCreate and
     * the SERVER_ values from the service reply or its failure.
     */
    public enum BounceBackReason {
        CLIENT_MARKETPLACE_MISMATCH,
        CLIENT_BLACKLISTED_PATH,
        CLIENT_URL_OVERRIDE,
        SERVER_RESPONSE_NULL,
        SERVER_RESPONSE_ACTION_NULL,
        SERVER_RESPONSE_INVALID,
        SERVER_RESPONSE_NO_DEEPLINK
    }
}
