/*
 * Customises web-view behaviour for pharmacy pages. Load requests matching a secure-routing
 * pattern bypass the base class's interception. On each page start it records the page URI,
 * injects a bridge script, and sets or clears the window's screenshot-blocking flag according to a
 * weblab treatment. While resources load, it injects a title script until the view has a title.
 * shouldOverrideUrlLoading checks the most recently started page against the modal config; on a
 * match it pops the pharmacy stack to its root and then pushes the landing page before normal
 * handling continues. All collaborators come from the Dependencies interface, and loadingUri is
 * the state that onPageStarted and shouldOverrideUrlLoading share.
 */
package com.amazon.mShop.wolfgang;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.amazon.core.services.weblab.WeblabService;
import com.amazon.mShop.rendering.FragmentGenerator;
import com.amazon.mShop.webview.ConfigurableWebView;
import com.amazon.mShop.webview.ConfigurableWebViewClient;
import com.amazon.mShop.webview.ConfigurableWebviewBridgeCallBack;
import com.amazon.mShop.webview.javascript.JavascriptContent;
import com.amazon.mShop.webview.javascript.ShopKitJavascriptLoader;
import com.amazon.mShop.webview.metrics.WebViewInstrumentation;
import com.amazon.mShop.wolfgang.callBack.WebviewTitleCallback;
import com.amazon.mShop.wolfgang.config.PharmacyModalConfig;
import com.amazon.mShop.wolfgang.config.PharmacyURLConfig;
import com.amazon.mobile.error.log.AppErrorLogHandler;
import com.amazon.platform.extension.weblab.NoSuchWeblabException;
import com.amazon.platform.navigation.api.NavigationService;
import com.amazon.platform.navigation.api.state.Navigable;
import com.amazon.platform.navigation.api.state.NavigationOrigin;
import com.amazon.platform.navigation.api.state.NavigationStackInfo;
import com.amazon.platform.navigation.api.state.NavigationStateChangeResultHandler;
import com.amazon.platform.navigation.api.state.exceptions.AlreadyAtRootException;

import java.io.IOException;
import java.util.function.Supplier;
import java.util.regex.Pattern;

public class HIPAAWebViewClient extends ConfigurableWebViewClient {
    private static final String TAG = HIPAAWebViewClient.class.getSimpleName();
    /**
     * The same stack info is used for both popToRoot and push, so the landing page lands on the
     * stack that was just reset.
     */
    private static final NavigationStackInfo PHARMACY_MAIN_STACK_INFO = new NavigationStackInfo(
            null, "HOME");
    /**
     * Null until the first onPageStarted with a non-null URL; a later null URL leaves the previous
     * value in place.
     */
    private Uri loadingUri;
    private final Dependencies dependencies;

    HIPAAWebViewClient(final Dependencies dependencies) {
        super(dependencies);
        this.dependencies = dependencies;
    }

    interface Dependencies extends ConfigurableWebViewClient.Dependencies {
        AppErrorLogHandler appErrorLogHandler();

        ShopKitJavascriptLoader javascriptLoader(Context context);

        WebViewInstrumentation webviewInstrumentation();

        PharmacyURLConfig pharmacyUrlConfig();

        WeblabService weblabService();

        Supplier<FragmentGenerator> landingPageFragmentGeneratorSupplier();

        NavigationService navigationService();

        NavigationOrigin navigationOrigin();

        PharmacyModalConfig pharmacyModalConfig();

    }

    @Override
    protected boolean shouldInterceptLoadRequest(WebView view, String url, String method, byte[] body) {
        // Patterns must match the whole URL; the first match skips interception, and with no match
        // the base class decides.
        for (Pattern pattern : dependencies.pharmacyUrlConfig().secureRoutingRulePatternList()) {
            if (pattern.matcher(url).matches()) {
                return false;
            }
        }

        return super.shouldInterceptLoadRequest(view, url, method, body);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);

        // Only ConfigurableWebView instances can report a title and take the title callback.
        if (!(view instanceof ConfigurableWebView)) {
            return;
        }

        ConfigurableWebView webView = (ConfigurableWebView) view;
        // onLoadResource fires for every resource, so the title script is injected repeatedly
        // until the view reports a title.
        if (!webView.hasTitle()) {
            WebviewTitleCallback callback = new WebviewTitleCallback(webView);
            webView.evaluateJavascript(getScript("WolfgangWebviewTitle", view.getContext()), callback);
        }
    }

    private JavascriptContent getScript(String scriptName, Context context) {
        try {
            // A load failure is reported to instrumentation and answered with an empty script of
            // the same name, so callers still get content to evaluate instead of an exception.
            return dependencies.javascriptLoader(context).load(scriptName);
        } catch (IOException e) {
            dependencies.webviewInstrumentation().handleError(e, TAG, "script_failed_to_load_" + scriptName);
        }
        return new JavascriptContent(scriptName, "");
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);

        if (url != null) {
            // The URI is recorded before the view-type check, so it is tracked for any WebView.
            loadingUri = Uri.parse(url);
        }

        if (!(view instanceof ConfigurableWebView)) {
            return;
        }

        final ConfigurableWebviewBridgeCallBack callback = new ConfigurableWebviewBridgeCallBack();
        ((ConfigurableWebView) view).evaluateJavascript(getScript("ConfigurableWebviewBridge", view.getContext()), callback);

        // FLAG_SECURE is set or cleared on every page start, so the window follows the weblab's
        // current treatment on each navigation; contexts that are not an Activity are left alone.
        final boolean shouldBlurWhenAppEntersBackground = shouldBlurWhenAppEntersBackground();
        if (view.getContext() instanceof Activity) {
            Activity activity = (Activity) view.getContext();
            if (shouldBlurWhenAppEntersBackground) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            } else {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, final WebResourceRequest request) {
        PharmacyModalConfig config = dependencies.pharmacyModalConfig();
        // The check uses the URI of the last started page, not the URL in the request; with no
        // page started yet the stack is never reset.
        if (getLoadingUri() != null
                && (config.isClearBackStackURL(getLoadingUri()) ||
                config.isClearBackStackAndroidURL(getLoadingUri()))) {
            // Resetting the stack does not stop the request; normal override handling still runs
            // below.
            dependencies.navigationService().popToRoot(
                    PHARMACY_MAIN_STACK_INFO,
                    getNavigationStateChangeResultHandler());
        }

        return webviewShouldOverrideUrlLoading(view, request);
    }

    /**
     * The base-class decision is reached only through this method, so shouldOverrideUrlLoading
     * never calls super directly.
     */
    boolean webviewShouldOverrideUrlLoading(final WebView view, final WebResourceRequest request) {
        return super.shouldOverrideUrlLoading(view, request);
    }

    protected Uri getLoadingUri() {
        return loadingUri;
    }

    NavigationStateChangeResultHandler getNavigationStateChangeResultHandler() {
        return new NavigationStateChangeResultHandler() {
            // After a successful pop, the landing page is pushed so the stack root has content.
            @Override
            public void onSuccess(Bundle bundle) {
                pushLandingPageToNavigationStack();
            }

            @Override
            public void onError(Exception e) {
                // Already being at root counts as success and still pushes the landing page; any
                // other failure is only logged and pushes nothing.
                if (e instanceof AlreadyAtRootException) {
                    pushLandingPageToNavigationStack();
                } else {
                    dependencies.webviewInstrumentation().handleError(
                            e,
                            "MShopWolfgangNavigationService",
                            "pop_to_root_failed_in_" + TAG);
                }
            }
        };
    }

    private void pushLandingPageToNavigationStack() {
        // The supplied generator is cast to Navigable, so the supplier must return a
        // FragmentGenerator that also implements Navigable.
        dependencies.navigationService().push(
                (Navigable) dependencies.landingPageFragmentGeneratorSupplier().get(),
                PHARMACY_MAIN_STACK_INFO,
                dependencies.navigationOrigin(),
                null);
    }

    private boolean shouldBlurWhenAppEntersBackground() {
        final String PHARMACY_BLUR_WEBLAB = "WOLFGANG_MSHOP_NOT_BLURRING_ANDROID_658748";
        final WeblabService weblabService = dependencies.weblabService();
        boolean weblabBlurTreatment = false;

        try {
            // Only treatment "C", compared case-insensitively, enables blurring; "C" is also the
            // default passed to getWeblab, and any other treatment returns false.
            weblabBlurTreatment = "C".equalsIgnoreCase(weblabService.getWeblab(PHARMACY_BLUR_WEBLAB, "C").getTreatment());
        } catch (NoSuchWeblabException e) {
            // A missing weblab is logged and leaves the result false, so the secure flag is
            // cleared.
            Log.e(TAG, "Weblab " + PHARMACY_BLUR_WEBLAB + " not found: " + e.getMessage());
        }

        return weblabBlurTreatment;
    }
}
