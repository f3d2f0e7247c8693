package com.amazon.mShop.home.web;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.amazon.core.services.weblab.WeblabService;
import com.amazon.device.crashmanager.CrashDetectionHelper;
import com.amazon.languageMenu.lopscreen.menu.LMVFragmentListener;
import com.amazon.languageMenu.lopscreen.util.LanguageMenuUtil;
import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.chrome.extensions.BottomTabsLifecycleEvents;
import com.amazon.mShop.control.home.HomeController;
import com.amazon.mShop.debug.DebugSettings;
import com.amazon.mShop.gno.LogMetricsUtil;
import com.amazon.mShop.latency.EventLogger;
import com.amazon.mShop.latency.StartupLatencyLogger;
import com.amazon.mShop.metrics.AppXLogMetrics;
import com.amazon.mShop.metrics.MetricsDcmWrapper;
import com.amazon.mShop.model.auth.User;
import com.amazon.mShop.model.auth.UserListener;
import com.amazon.mShop.rendering.api.ContentTypeProvider;
import com.amazon.mShop.scope.web.fragment.GatewayMigrationFragmentDependencies;
import com.amazon.mShop.sso.SSOUtil;
import com.amazon.mShop.util.ResourcesUtils;
import com.amazon.mShop.util.Util;
import com.amazon.mShop.web.MShopWebSearchBarMigrationFragment;
import com.amazon.mShop.web.MShopWebView;
import com.amazon.mShop.web.MShopWebViewContainer;
import com.amazon.mobile.mash.api.NavigationParameters;
import com.amazon.mobile.mash.navigate.FragmentStateHandlerProvider;
import com.amazon.mobile.mash.transition.TransitionManager;
import com.amazon.platform.extension.web.PageLoadEventDispatcher;
import com.amazon.platform.extension.weblab.Weblabs;
import com.amazon.platform.navigation.util.useraction.UserActionTimeProvider;
import com.amazon.platform.service.ShopKitProvider;

import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * A MASH based fragment that bootstraps and fetches the initial gateway html content. This fragment
 * inherits most of its behavior from its parent class, the Web fragment.
 */
public class GatewayMigrationFragment extends MShopWebSearchBarMigrationFragment<GatewayMigrationFragmentDependencies> implements UserListener, ContentTypeProvider, BottomTabsLifecycleEvents.OnAfterReselected {

    public static final String CONTENT_TYPE = "gateway";
    public static final String TAG = "GatewayMigrationFragment";
    /** Message identifier for handling post-resume functionality. */
    private static final int MESSAGE_POST_RESUME = 1;
    /** DEBUG flag. */
    private static final boolean DEBUG = DebugSettings.DEBUG_ENABLED;

    /**
     * Track if we are on this fragment for the first time. If so, we should not reload the HTML
     * gateway since it is possible for resume to be invoked on this fragment if a HTML page has
     * been loaded, navigated away from, and then returned to.
     */
    private boolean mFirstResume = true;
    /**
     * Wall-clock deadline after which a tab reselect or onShown reloads the gateway.
     * Long.MAX_VALUE means the content never expires.
     */
    private long mContentExpirationTimeMillis;

    /**
     * Handler that runs {@link #onPostResume()} after the fragment is shown.
     */
    private InnerHandler mHandler = new InnerHandler(this);

    private long lastUserSigninInTimeMillis = 0L;

    private boolean mSignInFromHtmlGatewayPage = false;

    /**
     * Returns the treatment of the weblab used for configuring the TTL on the homepage.
     * */
    private String getTTLWeblabTreatment() {
        return Weblabs.getWeblab(R.id.APPX_HOMEPAGE_TTL_ANDROID).getTreatment();
    }

    /**
     * A treatment of "C", null, or fewer than two characters turns expiry off. Otherwise the first
     * character is dropped and the rest is read as minutes, so "T30" gives now + 1,800,000 ms. The
     * remainder must be a decimal integer, or Integer.parseInt throws.
     */
    private void resetContentExpirationTime() {
        String ttlTreatment = getTTLWeblabTreatment();
        if (!"C".equals(ttlTreatment) && ttlTreatment != null && ttlTreatment.length() >= 2) {
            // This is start with letter. Then the rest will be an integer value.
            mContentExpirationTimeMillis = System.currentTimeMillis() +
                    TimeUnit.MINUTES.toMillis(Integer.parseInt(ttlTreatment.substring(1)));
        } else {
            mContentExpirationTimeMillis = Long.MAX_VALUE;
        }
    }

    /** The ref marker logged when the homepage content has expired and is refreshed. **/
    private static final String REFMARKER_HOMEPAGE_TTL = "hm_rfr";

    /**
     * If the content has expired, reset the content and log TTL metrics for tracking.
     */
    private void refreshIfContentExpired() {
        // The comparison is strict, so a Long.MAX_VALUE deadline never triggers.
        if (mContentExpirationTimeMillis < System.currentTimeMillis()) {
            // reset() also restarts the deadline, so this fires at most once per TTL window.
            reset();
            String ttlTreatment = getTTLWeblabTreatment();
            if (ttlTreatment != null) {
                // The lower-cased treatment is appended, so treatment "T30" logs "hm_rfr_t30".
                String refMarker = REFMARKER_HOMEPAGE_TTL + '_' + ttlTreatment.toLowerCase(Locale.getDefault());
                LogMetricsUtil.getInstance().logRefMarker(refMarker);
            }
        }
    }

    @Override
    public void onAfterReselected() {
        // Reselecting the tab applies the same TTL check as onShown.
        refreshIfContentExpired();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy. The two calls must stay paired.
        User.addUserListener(this);
        checkSignIn();
        // The TTL clock starts when the fragment is created, not when content is first shown.
        resetContentExpirationTime();
    }

    @Override
    public void pendingForSignResultTriggeredByShowLoginDialogAPI() {
        super.pendingForSignResultTriggeredByShowLoginDialogAPI();
        // userSignedIn consumes this flag to refresh without the sign-in period throttle.
        // userCancelledSignIn clears it.
        mSignInFromHtmlGatewayPage = true;
    }

    /**
     * Shows the language menu (LMV) screen when it is eligible, otherwise lets SSO force a sign-in if needed.
     */
    private void checkSignIn() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        //If there is a sourceOfOrigin extra, this fragment is probably for the SSP request, so we avoid intercept it.
        boolean isHomeTabRefresh = !Util.isEmpty(GatewayFragmentGenerator.getInstance().getSourceOfOrigin());
        // The LMV screen is shown only when all four conditions hold. In every other case SSO
        // decides whether to force sign-in. With no activity, neither happens.
        if (ResourcesUtils.getBoolean(R.bool.config_is_blenderspride) && !SSOUtil.needBootstrapSSOScreen(isHomeTabRefresh) && LanguageMenuUtil.isLMVScreenEligible() && SSOUtil.needSigninPrompt()) {
            gatewayDependencies().lmvFragmentListener().onGatewayFragmentCreated();
        } else {
            SSOUtil.handleForceSignIn(getActivity());
        }
    }

    /**
     * This method is called when MASH stack fragment view is created.
     * Log the ready-state event for the MASH flow in case the WebView was not yet created.
     */
    @Override
    public View onCreateView(
    		LayoutInflater inflater,
    		ViewGroup container,
    		Bundle savedInstanceState) {
        // The latency event is started only when no container exists yet, so a view recreated
        // later is not timed as startup.
        EventLogger.Event event = null;
        // If we haven't created the container view yet... Log the following events.
        if (null == this.mContainer) {
            event = gatewayDependencies().startupLatencyLogger().start("GatewayFragment.onCreateView");
        }

        View view = super.onCreateView(inflater, container, savedInstanceState);

    	// Ends the event only if it was started above.
    	if (null != event) {
    		event.end();
    	}

        return view;
    }


    /**
     * On instance shown with parent class.
     */
    @Override
    protected void onShown() {
        super.onShown();
        // Phone home and set up the search bar once the fragment is shown.
        mHandler.sendEmptyMessage(MESSAGE_POST_RESUME);

        if (null != CrashDetectionHelper.getInstance()) {
            CrashDetectionHelper.getInstance().uploadCrashReportAsync();
        }

        // This runs before the TTL check. A URL-mismatch reset restarts the deadline, so
        // refreshIfContentExpired does not reload a second time.
        verifyGatewayUrl();

        refreshIfContentExpired();
    }

    /**
     * A locale mismatch is only recorded. A URL mismatch is recorded and also resets the gateway.
     * A null current URL skips the URL check.
     */
    void verifyGatewayUrl() {
        // Record a metric if the app locale doesn't match the currentLocale in gatewayDependencies().
        if (!getCurrentLocale().equals(gatewayDependencies().currentLocale().toString())) {
            recordGatewayLocalizationMismatch("AppLocaleMismatch");
        }

        // reload the html gateway if there is a locale url mismatch between the saved navigation
        // parameters and the current URL loaded in the webview.
        final String localeUrl = GatewayFragmentGenerator.getInstance().getNavigationParameters().getTargetUri().toString();
        final String currentUrl = getUrl();
        if (null != currentUrl && !localeUrl.equals(currentUrl)) {
            recordGatewayLocalizationMismatch("UrlMismatch");
            reset();
        }
    }

    /**
     * Returned in Locale.toString form, such as "en_US", so it matches currentLocale().toString().
     */
    protected String getCurrentLocale() {
        return getResources().getConfiguration().getLocales().get(0).toString();
    }

    protected void recordGatewayLocalizationMismatch(String key) {
        final MetricEvent event = MetricsDcmWrapper.getInstance().createMetricEvent("GatewayLocalizationMismatch");
        // Each event carries one counter, and the key names the kind of mismatch.
        event.incrementCounter(key, 1.0);
        MetricsDcmWrapper.getInstance().logMetricEvent(event);
    }

    /**
     * Unregisters the user listener added in {@link #onCreate(Bundle)}.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        User.removeUserListener(this);
    }

    /**
     * Refreshes the gateway when the sign-in was started from the HTML gateway page, or when the
     * last sign-in refresh is older than {@link HomeController#getUserSignInPeriod()}.
     */
    @Override
    public void userSignedIn(User user) {
        // The same timestamp is used for the throttle check and for storing the last refresh time.
        final long currentTimeMillis = System.currentTimeMillis();
        if (DEBUG) {
            Log.d(TAG, "Invoke userSignedIn, current time is " + currentTimeMillis) ;
        }

        // A sign-in started from the gateway page always refreshes and consumes the flag.
        if (mSignInFromHtmlGatewayPage) {
            mSignInFromHtmlGatewayPage = false;
            lastUserSigninInTimeMillis = currentTimeMillis;
            refresh();
        } else if (currentTimeMillis - lastUserSigninInTimeMillis > HomeController.getUserSignInPeriod()) {
            lastUserSigninInTimeMillis = currentTimeMillis;
            if (DEBUG) {
                Log.d(TAG, "refresh gateway when userSignedIn, and the time stamp is " + currentTimeMillis);
            }
            refresh();
        }
    }

    @Override
    public void userUpdated(User user) {
        // Intentionally empty.
    }

    @Override
    public void userSignedOut() {
        // Zero guarantees the next sign-in passes the period check.
        lastUserSigninInTimeMillis = 0L;
    }

    @Override
    public void userCancelledSignIn() {
        super.userCancelledSignIn();
        mSignInFromHtmlGatewayPage = false;
        lastUserSigninInTimeMillis = 0L;
    }

    @Override
    public void onTransitionStart(TransitionManager transitionManager) {
        // A 600 ms transition gives (600 - 200) / 2 = 200 ms. Any duration of 200 ms or less
        // clamps to 0.
        long animationOffset = Math.max((transitionManager.getTransitionDuration() - 200) / 2, 0);
        hideSearchBar(animationOffset);
        // Reset the action bar to a known state.
        updateActionBar(false);
    }

    /**
     * Reloads the gateway from the saved navigation parameters and restarts the content expiration time.
     */
    @Override
    public void reset() {
        // Under treatment T2 the current arguments are discarded. Otherwise they are kept, and the
        // saved navigation parameters are applied on top.
        final String resumeTreatment = ShopKitProvider.getService(WeblabService.class)
                .getTreatmentWithTrigger("MASH_RESUME_GATEWAY_490397", "C");
        if ("T2".equals(resumeTreatment)) {
            setArguments(null, GatewayFragmentGenerator.getInstance().getNavigationParameters());
        } else {
            setArguments(getArguments(), GatewayFragmentGenerator.getInstance().getNavigationParameters());
        }
        // Reset always scrolls to the top and times the reload from now.
        reloadHtmlGateway(System.currentTimeMillis(), true);
        // Restarting the deadline keeps the TTL check from firing again right after this reset.
        resetContentExpirationTime();
    }

    @Override
    public FragmentStateHandlerProvider getFragmentProvider(NavigationParameters params) {
        return GatewayFragmentGenerator.getInstance();
    }

    /**
     * Helper method to execute post-resume logic.
     */
    private void onPostResume() {
        // Captured before phoneHome, so the reload timing includes that call.
        long previousClickTime = System.currentTimeMillis();
        HomeController homeController = HomeController.getInstance();

        // Because of short-circuiting, phoneHome is called only when no jump refresh was started.
        // Reordering the conditions would change when it runs.
        if (!isRefreshJumpStarted() && homeController.phoneHome(false, false) && !mFirstResume && !isGatewayReloadDisabled()) {
            // Reload only when no jump refresh was started, this is not the first resume and reload is not disabled.
            reloadHtmlGateway(previousClickTime, false);
        }
        // The jump-refresh flag suppresses the reload for only one post-resume.
        setRefreshJumpStarted(false);

        // From now on, later post-resumes may reload the page.
        mFirstResume = false;

        // The home bar can be absent, in which case the search bar setup is skipped.
        if (mWebHomeBar != null) {
            mWebHomeBar.setupSearchBar(true);
        }
    }

    /**
     * Helper to kick off the gateway page reload.
     */
    private void reloadHtmlGateway(final long previousClickTime, final boolean scrollToTop) {
        // Nothing is reloaded without an activity or WebView, or while the error view is showing,
        // so the error view is not replaced.
        final Activity activity = getActivity();
        final MShopWebView webView = getWebView();
        final MShopWebViewContainer webViewContainer = getContainer();

        if (activity == null || webView == null || isDisplayingErrorView(activity, webViewContainer)) {
            return;
        }

        // The WebView is only touched on the UI thread.
        activity.runOnUiThread(() -> {
            // Scroll to the top only when the gateway is reset.
            if (scrollToTop) {
                webView.scrollTo(0, 0);
            }

            webView.setRealClickTime(previousClickTime);
            webView.setUserActionTime(UserActionTimeProvider.getUserActionTime());
            // Stops any load in progress and clears history, so back navigation does not return to
            // pages from before the reload.
            webView.stopLoading();

            webViewContainer.clearHistory();
            // getUrl() is read when the runnable runs, not when it is posted.
            webView.loadUrl(getUrl());
            // Notify listeners that the page was reloaded.
            new PageLoadEventDispatcher().fireOnPageReload(webView, getUrl());
        });
    }

    protected boolean isDisplayingErrorView(final Activity activity, final MShopWebViewContainer webViewContainer) {
        // Only an AmazonActivity has an error view handler. Any other activity counts as showing
        // no error.
        if (activity instanceof AmazonActivity) {
            return ((AmazonActivity) activity).getAppErrorViewHandler().containErrorView(webViewContainer);
        }
        return false;
    }

    /**
     * Holds the fragment weakly so pending messages do not keep it alive. A message that arrives
     * after collection is dropped.
     */
    private static class InnerHandler extends Handler {

        private final WeakReference<GatewayMigrationFragment> mGatewayFragmentRef;

        public InnerHandler(final GatewayMigrationFragment gatewayFragment) {
            mGatewayFragmentRef = new WeakReference<>(gatewayFragment);
        }

        @Override
        public void handleMessage(final Message message) {
            final GatewayMigrationFragment gatewayFragment = mGatewayFragmentRef.get();
            if (null == gatewayFragment) {
                return;
            }

            switch (message.what) {
                case MESSAGE_POST_RESUME:
                    gatewayFragment.onPostResume();
                    break;
            }
        }
    }

    public boolean isGatewayReloadDisabled() {
        // Reload is disabled only under treatment T1.
        return "T1".equals(Weblabs.getWeblab(R.id.MSHOP_DISABLE_GW_RELOAD).getTreatment());
    }

    @Override
    protected boolean shouldShowHomeBar() {
        return true;
    }

    @Override
    public boolean shouldPopEmptyView() {
        return false;
    }

    /**
     * @return The dependencies of the current MASH fragment.
     */
    private GatewayMigrationFragmentDependencies gatewayDependencies() {
        return dependencies();
    }

    @Override
    public String getContentType() {
        return CONTENT_TYPE;
    }
}
