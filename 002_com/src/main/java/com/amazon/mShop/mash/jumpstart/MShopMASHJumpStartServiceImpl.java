/*
 * Preloads web pages into pooled web views ahead of navigation and hands each one over by its
 * exact URL when a screen asks for it. jumpStart and jumpStartOnAppStart check for an activity,
 * and jumpstart then, on the main thread, takes a pooled web view for that context, starts loading
 * the URL and stores the view in a concurrent map. getAndRemoveJumpStartedWebViewData removes the
 * requested entry and destroys all other entries. It returns the view only if its context already
 * points at the requesting activity or can be rebound to it. jumpStart never preloads a URL that
 * matches a registered secure routing pattern.
 */
package com.amazon.mShop.mash.jumpstart;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.amazon.core.services.context.ContextService;
import com.amazon.mShop.chrome.extensions.ChromeExtensionManagerActivity;
import com.amazon.mShop.mash.ThreadUtils;
import com.amazon.mShop.mash.navigation.MASHNavigationStateChangeEventListener;
import com.amazon.mShop.mash.api.MShopMASHJumpStartService;
import com.amazon.mShop.mash.api.WebViewData;
import com.amazon.mShop.web.MShopWebFragmentGenerator;
import com.amazon.mShop.web.MShopWebView;
import com.amazon.platform.extension.ExecutableFactory;
import com.amazon.platform.extension.RegistryFactory;
import com.amazon.platform.navigation.api.routing.SecureRoutingRule;
import com.amazon.platform.navigation.api.state.NavigationLocation;
import com.amazon.platform.navigation.util.useraction.UserActionTimeProvider;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.platform.util.Log;

import java.util.Deque;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

/**
 * Jump-starts MASH web views and hands out the jumpStarted {@link MShopWebViewData} by url.
 */
@Keep
public class MShopMASHJumpStartServiceImpl implements MShopMASHJumpStartService {
    private static final String TAG = MShopMASHJumpStartService.class.getSimpleName();

    // the key is the uri to jumpStart
    private final Map<String, MShopWebViewData> mJumpStartedWebViewData = new ConcurrentHashMap<>();
    /**
     * Its registered executables are fetched again on each isSecureUrl call rather than held here.
     */
    private ExecutableFactory<SecureRoutingRule> mSecureRulesFactory =
            new ExecutableFactory<>("com.amazon.mshop.secureroutingrule", "class");

    @Override
    public void jumpStart(String uri) {
        // Counted before any check, so this metric includes calls that are later rejected.
        JumpStartMetricUtils.logCounterMetricWithPageType("jump-start-api-called", uri);
        if (JumpStartMetricUtils.shouldMigrateToMinerva()) {
            JumpStartMetricUtils.getInstance().logCounter(
                    JumpStartMetric.jump_start_api_called.getName(),
                    JumpStartMetric.jump_start_api_called.getSchemaId());
        }
        // Uses whichever activity is current now; with no activity there is no context to build
        // the web view in, so the call ends.
        Activity activity = ShopKitProvider.getService(ContextService.class).getCurrentActivity();
        if (activity == null) {
            Log.e(TAG, "Failed to jumpstart url as the current activity is null: " + uri);
            JumpStartMetricUtils.logCounterMetricWithPageType("no-jump-start-activity-null", uri);
            if (JumpStartMetricUtils.shouldMigrateToMinerva()) {
                JumpStartMetricUtils.getInstance().logCounter(
                        JumpStartMetric.no_jump_start_activity_null.getName(),
                        JumpStartMetric.no_jump_start_activity_null.getSchemaId());
            }
            return;
        }

        // Secure URLs are skipped silently, with no log and no counter.
        if (isSecureUrl(uri)) {
            return;
        }

        handleJumpStartRequest(uri, activity);
    }

    /* package */
    void handleJumpStartRequest(String uri, @NonNull Activity activity) {
        // A ChromeExtensionManagerActivity is passed unwrapped; any other activity is wrapped in a
        // JumpstartMutableContext, which lets getAndRemoveJumpStartedWebViewData later point the
        // view at a different activity through setBaseContext.
        if (activity instanceof ChromeExtensionManagerActivity) { // Fallback
            jumpstart(uri, activity);
        } else {
            // Happy case
            jumpstart(uri, new JumpstartMutableContext(activity));
            JumpStartMetricUtils.logCounterMetric("jump-start-mutable-context-" + activity.getClass().getSimpleName());
        }
    }

    /**
     * Takes the activity from the caller instead of ContextService, always wraps it, and does not
     * consult the secure URL rules.
     */
    @Override
    public void jumpStartOnAppStart(String uri, Activity activity) {
        JumpStartMetricUtils.logCounterMetricWithPageType("jump-start-app-start-api-called", uri);
        if (JumpStartMetricUtils.shouldMigrateToMinerva()) {
            JumpStartMetricUtils.getInstance().logCounter(
                    JumpStartMetric.jump_start_app_start_api_called.getName(),
                    JumpStartMetric.jump_start_app_start_api_called.getSchemaId());
        }
        if (activity == null) {
            Log.e(TAG, "Failed to jumpstart url as the current activity is null: " + uri);
            JumpStartMetricUtils.logCounterMetricWithPageType("no-jump-start-app-start-activity-null", uri);
            return;
        }
        jumpstart(uri, new JumpstartMutableContext(activity));
    }

    void jumpstart(String uri, Context context) {
        // TextUtils.isEmpty rejects both null and the empty string.
        if (TextUtils.isEmpty(uri)) {
            Log.e(TAG, "Failed to jumpstart url as the provided url is null or empty: " + uri);
            JumpStartMetricUtils.logCounterMetric("jump-start-empty-url");
            return;
        }

        // Keys match by exact string, so the same page with a different query is a separate entry.
        if (mJumpStartedWebViewData.containsKey(uri)) {
            Log.e(TAG, "Skipping jumpstart as the provided url has already been jumpstarted: " + uri);
            JumpStartMetricUtils.logCounterMetric("already-jumpstarted");
            if (JumpStartMetricUtils.shouldMigrateToMinerva()) {
                JumpStartMetricUtils.getInstance().logCounter(
                        JumpStartMetric.already_jumpstarted.getName(),
                        JumpStartMetric.already_jumpstarted.getSchemaId());
            }
            return;
        }

        // Calls from other threads are counted but still go ahead, because the work below is
        // posted to the main thread.
        if (!ThreadUtils.isMainThread()) {
            JumpStartMetricUtils.logCounterMetricWithPageType("jump-start-not-on-main-thread", uri);
        }
        ThreadUtils.runOnMainThread(() -> {
            // Checked again because several posted tasks for the same URL can all pass the first
            // check before any of them stores its view.
            if (mJumpStartedWebViewData.containsKey(uri)) {
                Log.e(TAG, "Skipping jumpstart as the provided url has already been jumpstarted: " + uri);
                return;
            }
            // The pooled view is obtained for the given context, which
            // getAndRemoveJumpStartedWebViewData later compares with the requesting activity.
            MShopWebViewData webViewData = WebViewPoolManager.getMShopWebViewData(context);
            if (!webViewData.getWebView().isDestroyed()) {
                // Stored before loading so that repeat requests for this URL are skipped; a
                // destroyed view is not stored, so a later call can try again.
                mJumpStartedWebViewData.put(uri, webViewData);
                MShopWebView webView = webViewData.getWebView();
                webView.setUserActionTime(UserActionTimeProvider.getUserActionTime());
                // Explicitly enable CoreBridge
                webView.enableCoreBridge();
                webView.setWebViewJumpStarted(true);
                webView.loadUrl(uri, false);
                JumpStartMetricUtils.logCounterMetricWithPageType("jump-start-load-url-called", uri);
                if (JumpStartMetricUtils.shouldMigrateToMinerva()) {
                    JumpStartMetricUtils.getInstance().logCounter(
                            JumpStartMetric.jump_start_load_url_called.getName(),
                            JumpStartMetric.jump_start_load_url_called.getSchemaId());
                }
            } else {
                Log.e(TAG, "Failed to jumpstart url as the pre-warmed webview is already destroyed: " + uri);
                JumpStartMetricUtils.logCounterMetricWithPageType("no-jump-start-view-destroyed", uri);
            }
        });
    }

    @Deprecated
    @Override
    public WebViewData getAndRemoveJumpStartedWebViewData(String uri) {
        // Resolves the activity from ContextService at the moment of the call.
        ContextService contextService = ShopKitProvider.getService(ContextService.class);
        return getAndRemoveJumpStartedWebViewData(uri, contextService.getCurrentActivity());
    }

    @Override
    public WebViewData getAndRemoveJumpStartedWebViewData(String uri, Activity activity) {
        if (TextUtils.isEmpty(uri)) {
            JumpStartMetricUtils.logCounterMetric("jump-start-get-and-remove-empty-url");
            return null;
        }
        if (activity == null) {
            JumpStartMetricUtils.logCounterMetric("jump-start-get-and-remove-null-activity");
            return null;
        }
        // Counts the map size before removal; for example, "jump-start-webview-size-3" is logged
        // when three URLs are pending.
        JumpStartMetricUtils.logCounterMetric("jump-start-webview-size-" + mJumpStartedWebViewData.size());
        // Removed first so the entry is handed out at most once. The next call then destroys every
        // other pending view, so the map is empty after each request, even when this URL had no
        // entry.
        MShopWebViewData webViewData = mJumpStartedWebViewData.remove(uri);
        // clean up the remaining jumpStarted webviews whenever a webview is requested.
        removeExtraWebViewDatas();
        if (webViewData == null || webViewData.getWebView() == null) {
            return null;
        } else {
            com.amazon.mShop.web.MShopWebView webView = webViewData.getWebView();
            // A page that hit a load error is destroyed rather than reused, and the caller gets
            // null.
            if (webView.isReceivedError()) {
                JumpStartMetricUtils.logCounterMetric("jump-start-view-error");
                if (JumpStartMetricUtils.shouldMigrateToMinerva()) {
                    JumpStartMetricUtils.getInstance().logCounter(
                            JumpStartMetric.jump_start_webview_error.getName(),
                            JumpStartMetric.jump_start_webview_error.getSchemaId());
                }
                cleanUpWebViewData(webViewData);
                return null;
            }
            // Compare on activity contexts
            if (JumpstartMutableContext.getActivity(webView.getContext()) == activity) {
                return webViewData;
            }
            // Rebind the jumpstarted webview context to the requested activity
            if (webView.getContext() instanceof JumpstartMutableContext) {
                ((JumpstartMutableContext) webView.getContext()).setBaseContext(activity);
                // The Cordova interface holds its own activity reference, so it is updated as
                // well; otherwise plugins would still reach the activity the view was preloaded
                // in.
                webViewData.getMASHCordovaInterface().setActivity(activity); // set activity in mashInterface
                return webViewData;
            }
        }
        // Reached only when the view is usable but belongs to another activity and its context is
        // not a JumpstartMutableContext; such a view is destroyed.
        JumpStartMetricUtils.logCounterMetric("no-jump-start-webview-activity-mismatch");
        cleanUpWebViewData(webViewData);
        return null;
    }

    private void removeExtraWebViewDatas() {
        // Each remaining entry is counted and cleaned up separately; an exception from one is
        // logged and the loop moves on.
        for (WebViewData webViewData : mJumpStartedWebViewData.values()) {
            try {
                JumpStartMetricUtils.logCounterMetric("jump-started-webview-but-destroyed");
                if (JumpStartMetricUtils.shouldMigrateToMinerva()) {
                    JumpStartMetricUtils.getInstance().logCounter(
                        JumpStartMetric.jump_started_webview_but_destroyed.getName(),
                        JumpStartMetric.jump_started_webview_but_destroyed.getSchemaId()
                    );
                }
                cleanUpWebViewData(webViewData);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
                JumpStartMetricUtils.logCounterMetric("destroy-webview-exception-occurred");
            }
        }
        // Cleared after the loop, so entries are dropped even when their cleanup threw.
        mJumpStartedWebViewData.clear();
    }

    private void cleanUpWebViewData(WebViewData webViewData) {
        // An MShopWebViewData gets its full cleanUp; any other WebViewData only has its view
        // destroyed, and a null view is skipped.
        if (webViewData instanceof MShopWebViewData) { // disables js and shuts down the webview
            ((MShopWebViewData) webViewData).cleanUp();
        } else if (webViewData.getWebView() != null) {
            webViewData.getWebView().destroy();
        }
    }

    @Override
    public void jumpStartStackTopPage(String stackName) {
        if (TextUtils.isEmpty(stackName)) {
            JumpStartMetricUtils.logCounterMetric("jump-start-empty-stack-name");
            return;
        }
        // A new JumpStartStackTop is built for each call and holds only the stack name.
        new JumpStartStackTop(stackName).jumpStart();
    }

    private boolean isSecureUrl(String url) {
        // A partial match (find) of any pattern from any registered rule is enough, so a pattern
        // that matches part of the URL blocks the whole URL.
        for (SecureRoutingRule secureRule : mSecureRulesFactory.getExecutables(RegistryFactory.getRegistry())) {
            for (Pattern pattern : secureRule.getURLPatterns()) {
                if (pattern.matcher(url).find()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The web page on top of a navigation stack, as MASH last saw the stacks.
     */
    private class JumpStartStackTop {
        private final String mStackName;

        JumpStartStackTop(String stackName) {
            mStackName = stackName;
        }

        /**
         * Jump-starts the page when the top of the stack is a web page; other pages are left alone.
         */
        void jumpStart() {
            // Reads the stacks through a fresh listener each time; a missing snapshot, stack or
            // top entry ends the call without any work.
            Map<String, Deque<NavigationLocation>> snapshot =
                    new MASHNavigationStateChangeEventListener().getCurrentSnapshot();
            Deque<NavigationLocation> stack = snapshot != null ? snapshot.get(mStackName) : null;
            // The last element of the deque is treated as the top of the stack.
            NavigationLocation top = stack != null ? stack.peekLast() : null;
            if (top != null && top.getNavigable() instanceof MShopWebFragmentGenerator) {
                // Goes through the outer jumpStart, so the current-activity check and the secure
                // URL rules still apply to the stack top.
                MShopMASHJumpStartServiceImpl.this.jumpStart(((MShopWebFragmentGenerator) top.getNavigable())
                        .getNavigationParameters().getTargetUri().toString());
            }
        }
    }

    @Override
    public boolean isGenericJumpStartEnabled() {
        // Always true in this implementation.
        return true;
    }
}
