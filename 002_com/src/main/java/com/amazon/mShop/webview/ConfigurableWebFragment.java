/*
 * Hosts a ConfigurableWebView in a fragment and loads a URL found by looking up the "url_token"
 * argument in a static map. It also passes lifecycle, visibility and navigation-stack events on to
 * the web view. Dependencies come from setDependency before the view is created. If none were set,
 * they are built from the application's activity dependencies, and the view is marked so that the
 * fragment removes itself after starting the load. Pops go back through web history when possible,
 * and history changes refresh the navigation location. Activity results with code 1159 finish the
 * file chooser flow that ConfigurableWebFileChooserDelegate started.
 */
package com.amazon.mShop.webview;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.amazon.core.services.applicationinformation.ApplicationInformation;
import com.amazon.core.services.context.ContextService;
import com.amazon.core.services.metrics.dcm.DcmMetricsProvider;
import com.amazon.core.services.weblab.WeblabService;
import com.amazon.mShop.blankdetection.api.BlankDetectableView;
import com.amazon.mShop.blankdetection.api.BlankDetectionContext;
import com.amazon.mShop.blankdetection.api.BlankViewMetadataCallback;
import com.amazon.mShop.loggingframework.api.MLFLogger;
import com.amazon.mShop.permission.v2.service.PermissionService;
import com.amazon.mShop.rendering.api.ActivityEventsHandler;
import com.amazon.mShop.rendering.api.NavigableUi;
import com.amazon.mShop.rendering.api.ScopedDependencyAware;
import com.amazon.mShop.router.Router;
import com.amazon.mShop.webview.javascript.JavascriptProvider;
import com.amazon.mShop.webview.metrics.WebViewInstrumentation;
import com.amazon.mShop.webview.util.CWVLogger;
import com.amazon.mobile.error.AppErrorViewHandlerContainer;
import com.amazon.mobile.error.view.AppErrorViewHandler;
import com.amazon.platform.navigation.api.NavigationService;
import com.amazon.platform.navigation.api.state.NavigationInterceptionDelegate;
import com.amazon.platform.navigation.api.state.NavigationLocation;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * {@link ConfigurableWebFragment} represent the web content for a given URL. The {@link ConfigurableWebFragment} extends
 * the basic {@link Fragment} and provide the necessary methods for basic management of {@link ConfigurableWebView}.
 */
public class ConfigurableWebFragment
        extends Fragment
        implements ActivityEventsHandler,
        NavigableUi,
        ConfigurableWebViewClient.WebNavigationEventListener,
        BlankDetectableView,
        BlankDetectionContext,
        NavigationInterceptionDelegate,
        ScopedDependencyAware<ConfigurableWebFragment.Dependencies> {
    /**
     * Static, so every fragment instance in the process shares the same token-to-URL entries;
     * addUrlMapping writes them and getUrl reads them.
     */
    static final Map<UUID, String> TOKENIZED_URLS = new HashMap<>();

    /**
     * Null until setDependency or createViewFromRootDependencies assigns it; getUrl,
     * removeFragment, doUpdateVisitedHistory and onActivityResult dereference it, so one of those
     * must have run.
     */
    private Dependencies dependencies;
    /**
     * Supplied by the navigation service through onNavigationLocation; while it is null, removal
     * is skipped and history updates are logged as errors.
     */
    private NavigationLocation navigationLocation;

    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View rootView;
        // Injected dependencies take priority, and the view built from them is not marked for
        // deletion.
        if (dependencies != null) {
            rootView = new ConfigurableWebView(dependencies.delegate(), inflater.getContext(), dependencies);
        } else {
            rootView = createViewFromRootDependencies(inflater);

            // If no view could be built, back handling runs on the activity and null is returned,
            // so the fragment has no view and onViewCreated is not called.
            if (rootView == null) {
                requireActivity().onBackPressed();
            }
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        if (view instanceof ConfigurableWebView) {
            final ConfigurableWebView configurableWebView = (ConfigurableWebView) view;
            final String url = getUrl();
            // Nothing loads when the token is missing or maps to null or an empty string.
            if (!TextUtils.isEmpty(url)) {
                configurableWebView.loadUrl(url);
            }

            // Only views built from root dependencies have this flag set, so only that path
            // commits a transaction removing this fragment right after the load is requested.
            if (configurableWebView.shouldDelete()) {
                final FragmentActivity activity = getActivity();
                if (activity != null) {
                    final FragmentManager fragmentManager = activity.getSupportFragmentManager();
                    if (fragmentManager != null) {
                        fragmentManager.beginTransaction().remove(this).commit();
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        onShown();
    }

    @Override
    public void onPause() {
        super.onPause();
        final Activity activity = getActivity();
        // Pausing is skipped while the activity is finishing, because the view is about to be torn
        // down anyway.
        if (activity != null && !activity.isFinishing()) {
            pauseWebView();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        View rootView = getView();
        // This check comes before the hidden flag, so a redirect view with no back/forward entries
        // removes its navigation location whether it is being hidden or shown.
        if (isRedirect(rootView) && isBackForwardListEmpty(rootView)) {
            removeFragment();
        } else if (hidden) {
            pauseWebView();
        } else {
            onShown();
        }
    }

    @Override
    public void onDestroyView() {
        final View rootView = getView();

        // The web view is cleared, its history dropped and its children detached before destroy(),
        // which comes last because a destroyed WebView should not be used.
        if (rootView != null) {
            final ConfigurableWebView configurableWebView = (ConfigurableWebView) rootView;
            configurableWebView.clearWebView();
            configurableWebView.clearHistory();
            configurableWebView.removeAllViews();
            configurableWebView.destroy();
        }

        super.onDestroyView();
    }

    /**
     * Adds a token to url mapping to the static map used for WebView loading.
     *
     * @param token UUID token
     * @param url url associated with the token
     */
    public void addUrlMapping(final UUID token, final String url) {
        // The mapping must be added before this fragment's view is created, because onViewCreated
        // resolves the URL through getUrl.
        TOKENIZED_URLS.put(token, url);
    }

    /**
     * Shared by onResume and by unhiding; focus is requested before the web view resumes.
     */
    private void onShown() {
        final View rootView = getView();
        if (rootView != null) {
            rootView.requestFocus();
            resumeWebView();
        }
    }

    private void pauseWebView() {
        final View rootView = getView();
        if (rootView instanceof ConfigurableWebView) {
            final ConfigurableWebView configurableWebView = (ConfigurableWebView) rootView;
            configurableWebView.onPause();
        }
    }

    private void resumeWebView() {
        final View rootView = getView();
        if (rootView instanceof ConfigurableWebView) {
            final ConfigurableWebView configurableWebView = (ConfigurableWebView) rootView;
            configurableWebView.onResume();
        }
    }

    /**
     * Resolution runs arguments, then the serializable "url_token", then the static map; a null at
     * any step returns null, and only a failed map lookup records metrics.
     */
    String getUrl() {
        final Bundle arguments = getArguments();
        if (arguments == null) {
            return null;
        }

        final UUID uuidToken = (UUID) arguments.getSerializable("url_token");
        if (uuidToken == null) {
            return null;
        }

        String url = TOKENIZED_URLS.get(uuidToken);

        // For example, an empty map logs "no_url_for_token" plus "empty_token_map"; a non-empty
        // map without the key adds "key_is_not_contained"; a key mapped to null logs only
        // "no_url_for_token".
        if (url == null) {
            dependencies.webviewInstrumentation().logCount("ConfigurableWebView", "no_url_for_token");
            logToMLF("no_url_for_token");
            if (TOKENIZED_URLS.size() == 0) {
                dependencies.webviewInstrumentation().logCount("ConfigurableWebView", "empty_token_map");
            } else if (!TOKENIZED_URLS.containsKey(uuidToken)) {
                dependencies.webviewInstrumentation().logCount("ConfigurableWebView", "key_is_not_contained");
            }
        }

        return url;
    }

    /**
     * Every message goes to the same "CWVError_urlToken" category at non-critical level.
     */
    void logToMLF(final String errorMessage) {
        CWVLogger.getInstance().recordLog(
                errorMessage,
                "CWVError_urlToken",
                MLFLogger.MLFLogLevel.NON_CRITICAL,
                null);
    }

    private boolean isBackForwardListEmpty(@Nullable View view) {
        boolean isEmpty = false;

        if (view instanceof ConfigurableWebView) {
            ConfigurableWebView configurableWebView = (ConfigurableWebView) view;
            final WebBackForwardList backForwardList = configurableWebView.safeCopyBackForwardList();
            // A null list counts as empty, as does a list with zero entries.
            if (backForwardList == null || backForwardList.getSize() == 0) {
                isEmpty = true;
            }
        }

        return isEmpty;
    }

    private boolean isRedirect(@Nullable View view) {
        if (view instanceof ConfigurableWebView) {
            ConfigurableWebView webView = (ConfigurableWebView) view;
            return webView.isRedirect();
        }
        return false;
    }

    /**
     * Removal only happens after a navigation location was assigned; otherwise the call does
     * nothing.
     */
    private void removeFragment() {
        NavigationService navigationService = dependencies.navigationService();
        NavigationLocation navigationLocation = getNavigationLocation();
        if (navigationLocation != null) {
            navigationService.removeLocation(navigationLocation, null);
        }
    }

    @Override
    public void onNavigationLocation(@Nullable NavigationLocation navigationLocation) {
        this.navigationLocation = navigationLocation;
    }

    @Nullable
    @Override
    public NavigationLocation getNavigationLocation() {
        return this.navigationLocation;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public boolean interceptPop () {
        final View rootView = getView();
        if (rootView instanceof ConfigurableWebView) {
            final ConfigurableWebView configurableWebView = (ConfigurableWebView) rootView;
            final boolean canGoBack = configurableWebView.canGoBack();
            // Consuming the pop only when web history can go back lets the navigation stack pop
            // the fragment once the first page is reached.
            if (canGoBack) {
                configurableWebView.goBack();
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean interceptPopToRoot () {
        // Pop-to-root is never intercepted, so it ignores web history.
        return false;
    }

    @Override
    public void doUpdateVisitedHistory(@NonNull final WebView view, final String url, final boolean isReload) {
        // Only pages with back history update the location, so the first page load never does.
        if(view.canGoBack()) {
            NavigationService navigationService = dependencies.navigationService();
            NavigationLocation navigationLocation = getNavigationLocation();
            if (navigationLocation != null) {
                navigationService.updateNavigationLocation(navigationLocation, null);
            } else {
                dependencies.webviewInstrumentation().handleError("Cannot update history.  Navigation location is null.",
                        "ConfigurableWebView",
                        "location_null");
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onSearchRequested() {
        return false;
    }

    @Override
    public boolean onSearchRequested(String searchEvent, boolean global) {
        return false;
    }

    @Override
    public boolean onWindowFocusChanged(boolean hasFocus) {
        return false;
    }

    @Override
    public boolean onUserInteraction() {
        return false;
    }

    @Override
    public void setDependency(Dependencies dependencies) {
        this.dependencies = dependencies;
    }

    @Override
    public void onActivityResult(
            int requestCode,
            final int resultCode,
            @Nullable final Intent intent) {

        // 1159 is the file chooser request code
        if (requestCode == 1159) {
            final ConfigurableWebViewDelegate delegate = dependencies.delegate();
            final ConfigurableWebFileChooserDelegate webFileChooserDelegate = delegate.getWebFileChooserDelegate();
            // With no active chooser delegate, the result is treated like any other and passed to
            // super.
            if (webFileChooserDelegate == null) {
                super.onActivityResult(requestCode, resultCode, intent);
                return;
            }

            final ValueCallback<Uri[]> filePathCallback = webFileChooserDelegate.getFilePathCallback();
            final String cameraFilePath = webFileChooserDelegate.getCameraFilePath();

            // A cancelled picker answers the page with null, so its file input is released.
            if (Activity.RESULT_CANCELED == resultCode) {
                filePathCallback.onReceiveValue(null);
                return;

            } else if (Activity.RESULT_OK == resultCode) {
                // A data URI from the picker is preferred; the camera file is used only when the
                // intent has no data.
                Uri fileUri = intent != null ? intent.getData(): null;

                if (fileUri == null) {
                    // fall back to the camera capture file
                    fileUri = asUri(cameraFilePath);
                    if (fileUri != null) {
                        // The media scan runs only for an existing capture file, so a newly
                        // captured photo or video gets indexed by the system.
                        MediaScannerConnection.scanFile(
                                dependencies.contextService().getAppContext(),
                                new String[]{fileUri.getPath()},
                                null,
                                null);
                    }
                }

                if (fileUri != null) {
                    filePathCallback.onReceiveValue(new Uri[]{fileUri});
                } else {
                    // Null is sent when neither the intent nor the capture file gives a URI.
                    filePathCallback.onReceiveValue(null);
                }
                return;
            }
        }

        // Other request codes, and result codes other than cancelled or OK, reach the superclass.
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Nullable
    private static Uri asUri(final String path) {
        if (!TextUtils.isEmpty(path)) {
            final File cameraFile = new File(path);
            if (cameraFile.exists()) {
                return Uri.fromFile(cameraFile);
            }
        }

        return null;
    }

    @Override
    public void onBlankViewDetected(@NonNull BlankViewMetadataCallback blankViewMetadataCallback) {
        // blank signal collection not implemented
    }

    @Override
    public String getIdentifier() {
        return dependencies.delegate().getIdentifier();
    }

    @Override
    public String getFrameworkName() {
        return "configurablewebview";
    }

    @Override
    public boolean isLoading() {
        // Loading means the client has a progress bar and it is visible; no progress bar means not
        // loading.
        return dependencies.delegate().getWebViewClient().getProgressBar().isPresent()
                && dependencies.delegate().getWebViewClient().getProgressBar().get().getVisibility() == View.VISIBLE;
    }

    @Override
    public BlankDetectionContext getBlankDetectionContext() {
        return this;
    }

    @Nullable
    View createViewFromRootDependencies(LayoutInflater inflater) {
        View rootView = null;

        final FragmentActivity activity = getActivity();
        if(activity != null) {
            final ConfigurableWebActivityDependencies activityDependencies =
                    getActivityDependencies(activity);
            if (activityDependencies != null) {
                this.dependencies = createDependencies(activityDependencies);
                final ConfigurableWebView configurableWebView =
                        createConfigurableWebView(inflater.getContext(), this.dependencies);

                configurableWebView.setShouldDelete(true);
                rootView = configurableWebView;
            }
        }

        return rootView;
    }

    @Nullable
    ConfigurableWebActivityDependencies getActivityDependencies(Activity activity) {
        final Application application = activity.getApplication();
        if (application instanceof ConfigurableWebActivityDependencies.Fetcher) {
            final ConfigurableWebActivityDependencies.Fetcher fetcher =
                    (ConfigurableWebActivityDependencies.Fetcher) application;
            return fetcher.activityDependencies();
        }

        return null;
    }

    /** Create the dependencies that will be passed into each {@link ConfigurableWebFragment}. */
    protected Dependencies createDependencies(
            final ConfigurableWebActivityDependencies activityDependencies) {

        final DcmMetricsProvider dcmMetricsProvider = activityDependencies.getDcmMetricsProvider();
        final ContextService contextService = activityDependencies.getContextService();
        final NavigationService navigationService = activityDependencies.getNavigationService();
        final WeblabService weblabService = activityDependencies.getWeblabService();

        final WebViewInstrumentation.Dependencies webviewInstrumentationDependencies = new WebViewInstrumentation.Dependencies() {
            @Override
            public DcmMetricsProvider dcmMetricsProvider() {
                return dcmMetricsProvider;
            }
        };

        /* ConfigurableWebViewDelegate.Dependencies */
        ConfigurableWebViewDelegate.Dependencies delegateDependencies = new ConfigurableWebViewDelegate.Dependencies() {
            @Override
            public PermissionService permissionService() {
                return activityDependencies.getPermissionServiceV2();
            }

            @Override
            public ApplicationInformation applicationInformation() {
                return activityDependencies.getApplicationInformation();
            }

            @Override
            public DcmMetricsProvider dcmMetricsProvider() {
                return dcmMetricsProvider;
            }

            @Override
            public Router router() {
                // Each route request is forwarded to the navigation service taken from the
                // activity dependencies.
                return (request) -> navigationService.route(request);
            }

            @Override
            public ConfigurableWebViewClient.WebNavigationEventListener webNavigationEventListener() {
                // Navigation events given to this listener are discarded.
                return (view, url, isReload) -> { };
            }

            @Override
            public AppErrorViewHandlerContainer appErrorViewHandlerContainer() {
                // Each call creates a fresh AppErrorViewHandler.
                return () -> new AppErrorViewHandler();
            }

            @Override
            public ContextService contextService() {
                return contextService;
            }
        };

        ConfigurableWebViewDelegate configurableWebViewDelegate = new ConfigurableWebViewDelegate(delegateDependencies);
        final Dependencies dependencies = new Dependencies() {
            @Override
            public ContextService contextService() {
                return contextService;
            }

            @Override
            public NavigationService navigationService() {
                return navigationService;
            }

            @Override
            public WebViewInstrumentation webviewInstrumentation() {
                return new WebViewInstrumentation(webviewInstrumentationDependencies);
            }

            @Override
            public ConfigurableWebViewDelegate delegate() {
                return configurableWebViewDelegate;
            }

            @Override
            public JavascriptProvider javascriptProvider() {
                return new JavascriptProvider(webviewInstrumentationDependencies);
            }

            @Override
            public DcmMetricsProvider dcmMetricsProvider() {
                return dcmMetricsProvider;
            }

            @Override
            public WeblabService weblabService() {
                return weblabService;
            }
        };
        this.dependencies = dependencies;
        return dependencies;
    }

    /** Create the {@link ConfigurableWebView}; can be overridden to change environment. */
    ConfigurableWebView createConfigurableWebView(
            final Context context,
            final ConfigurableWebFragment.Dependencies dependencies) {

        return new ConfigurableWebView(dependencies.delegate(), context, dependencies);
    }

    /**
     * Extends the web view's own dependencies, which is where javascriptProvider,
     * dcmMetricsProvider and weblabService, implemented in createDependencies, come from.
     */
    public interface Dependencies extends ConfigurableWebView.Dependencies {
        ContextService contextService();
        NavigationService navigationService();

        WebViewInstrumentation webviewInstrumentation();
        ConfigurableWebViewDelegate delegate();
    }
}
