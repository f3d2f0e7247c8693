/*
 * Holds the configuration a ConfigurableWebView draws on. It lazily creates and caches one web
 * view client, one chrome client and one settings object, all from a single Dependencies object.
 * It applies a fixed WebSettings profile and forwards load, state and script calls to a
 * WebViewAccessor through protected hooks that subclasses may override. Script evaluation is gated
 * by allowedScriptIds(). Parceling writes nothing, so unparceling always yields a base delegate
 * with ShopKitDependencies and fresh, lazily created clients.
 */
package com.amazon.mShop.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.http.SslCertificate;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.amazon.core.services.applicationinformation.ApplicationInformation;
import com.amazon.core.services.context.ContextService;
import com.amazon.core.services.metrics.dcm.DcmMetricsProvider;
import com.amazon.mShop.permission.v2.service.PermissionRequest;
import com.amazon.mShop.permission.v2.service.PermissionService;
import com.amazon.mShop.router.Router;
import com.amazon.mShop.webview.javascript.JavascriptContent;
import com.amazon.mobile.error.AppErrorViewHandlerContainer;
import com.amazon.mobile.error.view.AppErrorViewHandler;
import com.amazon.platform.navigation.api.NavigationService;
import com.amazon.platform.service.ShopKitProvider;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public class ConfigurableWebViewDelegate implements Parcelable, ConfigurableWebFileChooserProvider {

    /**
     * A single object satisfying this interface can supply the client, the settings builder and
     * the chrome client.
     */
    public interface Dependencies extends ConfigurableWebViewClient.Dependencies, ConfigurableWebSettings.Dependency, ConfigurableWebChromeClient.Dependencies {}

    public static final Creator<ConfigurableWebViewDelegate> CREATOR = new Creator<ConfigurableWebViewDelegate>() {
        @Override
        public ConfigurableWebViewDelegate[] newArray(final int size) {
            return new ConfigurableWebViewDelegate[size];
        }

        @Override
        public ConfigurableWebViewDelegate createFromParcel(final Parcel source) {
            // Parcel contents are ignored. The result is always a base ConfigurableWebViewDelegate
            // on ShopKitDependencies, whatever subclass or dependencies were written.
            return new ConfigurableWebViewDelegate();
        }
    };

    /**
     * Null until the matching getter first runs. After that, the same instance is returned for the
     * delegate's lifetime.
     */
    private ConfigurableWebViewClient webViewClient;
    private ConfigurableWebChromeClient webChromeClient;
    private ConfigurableWebSettings configurableWebSettings;

    private Dependencies dependencies;

    @SuppressWarnings("deprecation")
    @Deprecated
    public ConfigurableWebViewDelegate() {
        // Uses a no-op history listener and resolves every service through ShopKitProvider.
        this(new ShopKitDependencies((WebView view, String url, boolean isReload) -> {
        }));
    }

    public ConfigurableWebViewDelegate(Dependencies dependencies) {
        this.dependencies = dependencies;
    }

    /**
     * These factory hooks run at most once per delegate, because the final getters cache their
     * results. Overriding a hook changes the object every later getter returns.
     */
    protected ConfigurableWebViewClient createWebViewClient() {
        return new ConfigurableWebViewClient(dependencies);
    }

    protected ConfigurableWebChromeClient createWebChromeClient() {
        return new ConfigurableWebChromeClient(dependencies);
    }

    @Deprecated
    protected ConfigurableWebSettings createWebSettings() {
        // The settings builder receives the same dependencies as the two clients.
        return new ConfigurableWebSettings.ConfigurableWebSettingsBuilder(dependencies).build();
    }

    /**
     * Override this method to customize the settings of the WebView.
     */
    @SuppressWarnings("DeprecatedIsStillUsed")
    @SuppressLint("SetJavaScriptEnabled")
    protected void customizeWebSettings(final WebSettings customizedWebSettings) {
        // Database and DOM storage are enabled alongside JavaScript, so pages can use local
        // storage APIs.
        customizedWebSettings.setDatabaseEnabled(true);
        customizedWebSettings.setDomStorageEnabled(true);
        customizedWebSettings.setJavaScriptEnabled(true);
        customizedWebSettings.setJavaScriptCanOpenWindowsAutomatically(false);  // auto window.open is restricted
        // Pages loaded over HTTPS cannot pull HTTP subresources.
        customizedWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        customizedWebSettings.setNeedInitialFocus(false);   // not requesting focus on any input field when loading content
        customizedWebSettings.setSaveFormData(false);       // no spawning auto-fill window
        customizedWebSettings.setUseWideViewPort(false);    // no use of wide viewport meta tag
        customizedWebSettings.setMediaPlaybackRequiresUserGesture(false);
        customizedWebSettings.setLoadWithOverviewMode(false);
        customizedWebSettings.setSupportMultipleWindows(false);
        customizedWebSettings.setUserAgentString(
                dependencies.applicationInformation().getUserAgent());
        customizedWebSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        customizedWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        customizedWebSettings.setPluginState(WebSettings.PluginState.ON);
    }

    /**
     * The first call creates the client through createWebViewClient(); later calls return that
     * same instance.
     */
    protected final ConfigurableWebViewClient getWebViewClient() {
        if (webViewClient == null) {
            webViewClient = createWebViewClient();
        }
        return webViewClient;
    }

    protected final ConfigurableWebChromeClient getWebChromeClient() {
        if (webChromeClient == null) {
            webChromeClient = createWebChromeClient();
        }
        return webChromeClient;
    }

    protected final ConfigurableWebSettings getWebSettings() {
        if (configurableWebSettings == null) {
            configurableWebSettings = createWebSettings();
        }
        return configurableWebSettings;
    }

    /**
     * Creates the default progress bar and hands it to the web view client. Subclasses can override this method to customize the progress bar.
     */
    @SuppressWarnings("deprecation")
    protected View createProgressBar(final Context context) {
        // The bar spans the parent's width and wraps its content height.
        final View progressBar = View.inflate(context, R.layout.progress_bar, null);
        progressBar.setLayoutParams(createLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Creates the web view client if it does not exist yet and hands it this bar to show on
        // page start and hide on finish. A second call replaces the earlier bar in the client.
        getWebViewClient().setProgressBar(Optional.of(progressBar));
        return progressBar;
    }

    @VisibleForTesting
    FrameLayout.LayoutParams createLayoutParams(int width, int height) {
        return new FrameLayout.LayoutParams(width, height);
    }

    protected void loadUrl(final String url,
                           final ConfigurableWebView.WebViewAccessor configurableWebView) {
        // These pass-throughs exist so subclasses can intercept loads and state calls before they
        // reach the accessor.
        configurableWebView.loadUrl(url);
    }

    protected void loadUrl(final String url,
                           final Map<String, String> additionalHttpHeaders,
                           final ConfigurableWebView.WebViewAccessor configurableWebView) {
        configurableWebView.loadUrl(url, additionalHttpHeaders);
    }

    protected void postUrl(final String url,
                           final byte[] postData,
                           final ConfigurableWebView.WebViewAccessor configurableWebView) {
        configurableWebView.postUrl(url, postData);
    }

    protected String getUrl(final ConfigurableWebView.WebViewAccessor configurableWebView) {
        return configurableWebView.getUrl();
    }

    protected String getOriginalUrl(final ConfigurableWebView.WebViewAccessor configurableWebView) {
        return configurableWebView.getOriginalUrl();
    }

    protected String getTitle(final ConfigurableWebView.WebViewAccessor configurableWebView) {
        return configurableWebView.getTitle();
    }

    protected SslCertificate getCertificate(final ConfigurableWebView.WebViewAccessor configurableWebView) {
        return configurableWebView.getCertificate();
    }

    protected WebBackForwardList copyBackForwardList(
            final ConfigurableWebView.WebViewAccessor configurableWebView) {
        return configurableWebView.copyBackForwardList();
    }

    protected WebBackForwardList saveState(final Bundle outState,
                                           final ConfigurableWebView.WebViewAccessor configurableWebView) {
        return configurableWebView.saveState(outState);
    }

    protected void addJavascriptInterface(final Object object,
                                          final String name,
                                          final ConfigurableWebView.WebViewAccessor configurableWebView) {
        configurableWebView.addJavascriptInterface(object, name);
    }

    /**
     * Evaluates the script only when no script ids are allowed.
     */
    protected void evaluateJavascript(String script,
                                      ValueCallback<String> resultCallback,
                                      final ConfigurableWebView.WebViewAccessor configurableWebView) {
        // With the default empty allow list, raw scripts run. Once a subclass returns any id, raw
        // strings are skipped and resultCallback is never called.
        if (allowedScriptIds().size() == 0)
            configurableWebView.evaluateJavascript(script, resultCallback);
    }

    /**
     * Evaluates the script of the given content only when its id is allowed.
     */
    protected void evaluateJavascript(JavascriptContent javascriptContent,
                                      ValueCallback<String> resultCallback,
                                      final ConfigurableWebView.WebViewAccessor configurableWebView) {
        // With the default empty set, nothing runs. If a subclass returns {"a"}, only content
        // whose id() is "a" is evaluated.
        if (allowedScriptIds().contains(javascriptContent.id()))
            configurableWebView.evaluateJavascript(javascriptContent.script(), resultCallback);
    }

    protected Set<String> allowedScriptIds() {
        return Collections.emptySet();
    }

    protected void saveWebArchive(final String filename,
                                  final ConfigurableWebView.WebViewAccessor configurableWebView) {
        configurableWebView.saveWebArchive(filename);
    }

    protected void saveWebArchive(final String basename,
                                  final boolean autoname,
                                  final ValueCallback<String> callback,
                                  final ConfigurableWebView.WebViewAccessor configurableWebView) {
        configurableWebView.saveWebArchive(basename, autoname, callback);
    }

    public ConfigurableWebFileChooserDelegate getWebFileChooserDelegate() {
        // Also creates the chrome client if it does not exist yet.
        return getWebChromeClient().getFileChooserDelegate();
    }

    public boolean shouldHideTopNavBar() {
        return false;
    }

    protected String getIdentifier() {
        return "unknown";
    }

    @Override
    public int describeContents() {
        // No file descriptors are carried in the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
    }

    @Override
    @Nullable
    public PermissionRequest getPermissionRequest(@NonNull final Context context) {
        // Returns null, so no permission request is supplied for the given context.
        return null;
    }

    @Override
    public List<String> allowedMimeTypes() {
        return Arrays.asList("*/*", "audio/*", "image/*", "video/*", "application/pdf");
    }


    /**
     * Supplies everything ConfigurableWebViewClient's ShopKitDependencies does, plus context,
     * application information and permission services. Each lookup goes to ShopKitProvider on
     * every call.
     */
    protected static class ShopKitDependencies implements Dependencies {
        private ConfigurableWebViewClient.WebNavigationEventListener listener;
        public ShopKitDependencies(ConfigurableWebViewClient.WebNavigationEventListener listener) {
            this.listener = listener;
        }

        @Override
        public DcmMetricsProvider dcmMetricsProvider() {
            return ShopKitProvider.getService(DcmMetricsProvider.class);
        }

        @Override
        public ContextService contextService() { return ShopKitProvider.getService(ContextService.class); }

        @Override
        public Router router() {
            return routingRequest -> ShopKitProvider.getService(NavigationService.class).route(routingRequest);
        }

        @Override
        public ConfigurableWebViewClient.WebNavigationEventListener webNavigationEventListener() {
            return listener;
        }

        @Override
        public AppErrorViewHandlerContainer appErrorViewHandlerContainer() {
            return AppErrorViewHandler::new;
        }

        @Override
        public ApplicationInformation applicationInformation() {
            return ShopKitProvider.getService(ApplicationInformation.class);
        }

        @Override
        public PermissionService permissionService() {
            return ShopKitProvider.getService(PermissionService.class);
        }
    }
}
