/*
 * Shows a web page as a fragment on a navigation stack. The static factories and setArguments turn
 * a URI, a bundle or a NavigationParameters object into fragment arguments. onCreateView wraps the
 * base view in an MShopWebViewContainer that holds the progress and error UI, and
 * onLoadInitialPage and bindJavaScriptClients then connect the web and chrome clients and the
 * script bridges to that container. Sign-in results, arriving through onActivityResult or the
 * navigation service's result provider, use the shared mReturnToUrl and pending-login flag to
 * navigate, reload or remove the fragment. Hiding the fragment, or a page finishing while it is
 * hidden, removes it from the stack when its history is empty.
 */
package com.amazon.mShop.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;

import androidx.annotation.VisibleForTesting;
import androidx.fragment.app.FragmentActivity;

import com.amazon.core.services.weblab.WeblabService;
import com.amazon.identity.auth.device.api.WebViewHelper;
import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.RequestCodes;
import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.blankdetection.api.BlankDetectableView;
import com.amazon.mShop.blankdetection.api.BlankDetectionContext;
import com.amazon.mShop.blankdetection.api.BlankViewMetadataCallback;
import com.amazon.mShop.core.MigrationActivity;
import com.amazon.mShop.error.AppErrorExceptionLogger;
import com.amazon.mShop.error.AppErrorWebAppInterface;
import com.amazon.mShop.error.LoadingWebResourceError;
import com.amazon.mShop.error.LoadingWebResourceErrorViewRule;
import com.amazon.mShop.home.web.GatewayMigrationFragment;
import com.amazon.mShop.mash.PageTypeHelper;
import com.amazon.mShop.mash.nav.AmazonNavManager;
import com.amazon.mShop.model.auth.UserSubscriber;
import com.amazon.mShop.net.NetworkAccessPolicy;
import com.amazon.mShop.net.NetworkAccessPolicyProvider;
import com.amazon.mShop.primeupsell.PrimeUpsellActivity;
import com.amazon.mShop.rendering.api.ActivityEventsHandler;
import com.amazon.mShop.scope.web.WebViewClientDependency;
import com.amazon.mShop.scope.web.fragment.WebMigrationFragmentDependencies;
import com.amazon.mShop.util.Util;
import com.amazon.mobile.error.log.AppErrorLogException;
import com.amazon.mobile.error.log.AppErrorLogHandler;
import com.amazon.mobile.error.view.AppErrorViewException;
import com.amazon.mobile.error.view.AppErrorViewRule;
import com.amazon.mobile.mash.MASHWebChromeClient;
import com.amazon.mobile.mash.MASHWebView;
import com.amazon.mobile.mash.api.NavigationParameters;
import com.amazon.mobile.mash.constants.WebConstants;
import com.amazon.mobile.mash.mshop.MASHNavDelegate;
import com.amazon.mobile.mash.navigate.FragmentStack;
import com.amazon.mobile.mash.navigate.FragmentStateHandler;
import com.amazon.mobile.mash.navigate.FragmentStateHandlerProvider;
import com.amazon.mobile.mash.navigate.MASHNavigationDelegate;
import com.amazon.mobile.mash.navigate.NavigationFailedException;
import com.amazon.mobile.mash.transition.TransitionManager;
import com.amazon.mobile.mash.urlrules.NavigationRequest;
import com.amazon.mobile.mash.urlrules.NavigationType;
import com.amazon.mobile.mash.weblab.WebLabUtil;
import com.amazon.platform.navigation.api.NavigationService;
import com.amazon.platform.navigation.api.result.NavigationResult;
import com.amazon.platform.navigation.api.result.ResultProvider;
import com.amazon.platform.navigation.api.state.NavigationLocation;
import com.amazon.platform.navigation.api.state.NavigationOrigin;
import com.amazon.platform.navigation.api.state.NavigationStackInfo;
import com.amazon.platform.navigation.api.state.NavigationStateChangeResultHandler;

import java.lang.ref.WeakReference;
import java.net.URI;
import java.util.HashMap;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.apache.cordova.CordovaInterface;

/**
 * T selects the dependency set. Several methods cast dependencies() to WebViewClientDependency, so
 * the supplied dependencies must also implement that interface, or those casts throw
 * ClassCastException.
 */
public class MShopWebMigrationFragment<T extends WebMigrationFragmentDependencies>
        extends MShopWebBaseFragment<T>
        implements ActivityEventsHandler, NetworkAccessPolicyProvider, MShopWebMigrationContext, UserSubscriber.Callback,
               BlankDetectableView, BlankDetectionContext {
    /**
     * Bundle key under which createArguments stores the parcelable parameters and from which
     * getNavigationParameters reads them back.
     */
    public static final String NAV_PARAMS_KEY = "NavigationParameters";
    /**
     * Delay handed to the container's showProgressBarDelayed once the entering animation finishes.
     * The container decides how to interpret it.
     */
    public static final int PROGRESS_BAR_ANIMATION_DELAY = 2000;
    /**
     * Mask handed to logError by onInvalidURLError. It selects which parts of the error may be
     * sent.
     */
    static final int LOG_MASKS = 3;
    /**
     * onActivityResult reads the literal "postData" rather than this constant, so the two strings
     * must stay equal.
     */
    static final String POST_DATA_KEY = "postData";
    /**
     * Javascript command to call on willReappear event
     */
    static final String WILL_REAPPEAR_JS = "javascript:try{app.willReappear2();}catch(e){}";
    /**
     * Log tag, taken from the simple class name.
     */
    private static final String TAG = MShopWebMigrationFragment.class.getSimpleName();

    /**
     * The error log handler.
     */
    private AppErrorLogHandler errorLogHandler = new AppErrorLogHandler();
    /**
     * Whether the refresh of this fragment has been jump started.
     */
    private boolean isRefreshJumpStarted = false;

    /**
     * The MShopChromeClient instance used to manage JavaScript events.
     */
    protected MASHWebChromeClient mChromeClient;

    /**
     * A container, which includes the {@code WebView} and another views which are controlling look and feel of the
     * {@code WebView}.
     */
    private MShopWebViewContainer mContainer;

    /**
     * The external URL reference used to navigate to the next page in the navigation stack.
     */
    private String mReturnToUrl;

    /**
     * Set by pendingForSignResultTriggeredByShowLoginDialogAPI. While it is true, a successful
     * sign-in neither follows mReturnToUrl nor reloads the page. Both sign-in outcomes clear it.
     */
    private boolean mPendingForSignResultTriggeredByShowLoginDialogAPI = false;

    /**
     * Whether or not to show the progress bar after the entering fragment transition completes.
     */
    private boolean mShouldShowProgressBarOnAnimationEnd = true;

    /**
     * Creates a new MShopWebMigrationFragment.
     *
     * @param uri the {@code Uri} of the content to be displayed
     * @return a new MShopWebMigrationFragment with the proper content to be displayed
     */
    public static MShopWebMigrationFragment<WebMigrationFragmentDependencies> newInstance(Uri uri, String method,
        byte[] postParams) {
        // A null URI yields a fragment whose arguments hold no navigation parameters.
        if (uri != null) {
            return newInstance(NavigationParameters.create(uri, method, postParams, null));
        } else {
            return new MShopWebMigrationFragment<>();
        }
    }

    /**
     * The parameters are given to the fragment before it is returned, so they are present before
     * the fragment is attached.
     */
    public static MShopWebMigrationFragment<WebMigrationFragmentDependencies> newInstance(@Nonnull NavigationParameters navParams) {
        MShopWebMigrationFragment<WebMigrationFragmentDependencies> f = new MShopWebMigrationFragment<>();
        f.setArguments(navParams);
        return f;
    }

    /**
     * The remote-id string is resolved through NavigationParameters.get before the usual
     * parameter-based factory runs.
     */
    public static MShopWebMigrationFragment newInstance(String remoteIdUri) {
        return newInstance(NavigationParameters.get(remoteIdUri));
    }

    /**
     * Returns null when the bundle holds neither parcelable parameters nor a non-empty URL string,
     * so callers must check for null.
     */
    @Nullable
    public static MShopWebMigrationFragment newInstance(Bundle bundle) {
        NavigationParameters navParams = getOrCreateNavigationParameters(bundle);
        if (navParams != null) {
            return newInstance(navParams);
        } else {
            return null;
        }
    }

    /**
     * Counterpart of getNavigationParameters: it stores the parameters under NAV_PARAMS_KEY in a
     * fresh bundle.
     */
    public static Bundle createArguments(@Nonnull NavigationParameters navigationParameters) {
        Bundle args = new Bundle();
        args.putParcelable(NAV_PARAMS_KEY, navigationParameters);
        return args;
    }

    /**
     * Returns null when the bundle has no entry under NAV_PARAMS_KEY.
     */
    public static NavigationParameters getNavigationParameters(@Nonnull Bundle args) {
        return args.getParcelable(NAV_PARAMS_KEY);
    }

    /**
     * Explicit navParams win. Otherwise they are derived from args. The result is stored under
     * "pendingLoad" together with every entry of args. For example, args holding only a URL string
     * and null navParams produce a GET NavigationParameters under "pendingLoad" plus the original
     * URL entry.
     */
    public void setArguments(@Nullable Bundle args, @Nullable NavigationParameters navParams) {
        if (navParams == null && args != null) {
            navParams = getOrCreateNavigationParameters(args);
        }

        Bundle newArgs = new Bundle();
        if (navParams != null) {
            newArgs.putParcelable("pendingLoad", navParams);
        }
        // args are copied after "pendingLoad" is written, so an args entry with that same key
        // would overwrite the derived parameters.
        if (args != null) {
            newArgs.putAll(args);
        }

        Bundle fragArgs = getArguments();
        // An existing argument bundle is updated in place rather than replaced, so its earlier
        // keys survive. Same-named keys take the new values.
        if (fragArgs != null) {
            fragArgs.putAll(newArgs);
        } else {
            setArguments(newArgs);
        }
    }

    /**
     * Lookup order: the parcelable stored under NAV_PARAMS_KEY first, then a URL string combined
     * with the method and post bytes. The result is null when the parcelable is absent and the URL
     * is empty or missing.
     */
    @Nullable
    public static NavigationParameters getOrCreateNavigationParameters(@Nonnull Bundle args) {
        NavigationParameters navigationParameters = getNavigationParameters(args);
        if (navigationParameters == null) {
            String url = getUrlParameter(args);
            if (!Util.isEmpty(url)) {
                navigationParameters =
                        NavigationParameters.create(Uri.parse(url), getMethodParameter(args), getPostParameters(args), null);
            }
        }
        return navigationParameters;
    }

    public static String getUrlParameter(@Nonnull Bundle args) {
        return args.getString(WebConstants.getWebViewUrlKey());
    }

    private static byte[] getPostParameters(@Nonnull Bundle args) {
        return args.getByteArray("postParams");
    }

    /**
     * Any value other than a case-insensitive "POST" gives "GET", and that includes a missing
     * value. For example, "post" becomes "POST" and "PUT" becomes "GET".
     */
    private static String getMethodParameter(@Nonnull Bundle args) {
        // GET is default method
        String method = "GET";
        if ("POST".equalsIgnoreCase(args.getString("method"))) {
            method = "POST";
        }
        return method;
    }

    public void setRefreshJumpStarted(boolean jumpStarted) {
        this.isRefreshJumpStarted = jumpStarted;
    }

    public boolean isRefreshJumpStarted() {
        return this.isRefreshJumpStarted;
    }

    /**
     * Get the currently loading or loaded {@code Uri} for this fragment.
     *
     * @return Uri or null if not applicable
     */
    @Override
    @Nullable
    public String getUrl() {
        // Null when there are no navigation parameters or no target URI. Otherwise the target URI
        // as a string.
        NavigationParameters navigationParameters = getNavParams();
        if (navigationParameters == null || navigationParameters.getTargetUri() == null) {
            return null;
        }
        return navigationParameters.getTargetUri().toString();
    }

    @Override
    protected void onShown() {
        if (mContainer != null) {
            // The blank-jank start time is recorded before super.onShown, so the base class's work
            // counts toward it. elapsedRealtime is a monotonic clock, so changes to the wall clock
            // do not skew it.
            mContainer.setBlankJankStartTime(SystemClock.elapsedRealtime());
        }
        super.onShown();

        if (mContainer != null) {
            // grab focus only if mContainer is created.
            mContainer.requestFocus();
        }

        // The hosting activity is cast without a check, so this fragment must only be shown inside
        // an AmazonActivity.
        final AmazonActivity amazonActivity = (AmazonActivity) getActivity();
        amazonActivity.onResumeLowerNaviBar();

        // Picks up a login result that was published while this fragment was not visible.
        fetchAndProcessPendingResultsIfAny();
    }

    /**
     * Indicates when to remove a {@code MShopWebMigrationFragment} from the FragmentStack.
     * The fragment is removed from the stack if the Webview is empty and the returnToUrl is null.
     *
     * @return true if the fragment should be removed from the stack once hidden, or false otherwise
     */
    public boolean shouldPopEmptyView() {
        // True only when there is no history, no error box, no page loading and no awaited return
        // URL. A page waiting for a return URL is kept, which isEmptyAwaitingReturnToUrl reports.
        return this.isWebViewEmpty() && !mContainer.isPageLoading() && mReturnToUrl == null;
    }

    private boolean isWebViewEmpty() {
        // Without a web view, historyIsEmpty stays true but webViewDoesNotHaveErrorView stays
        // false. A fragment with no web view is therefore never treated as empty.
        boolean historyIsEmpty = true;
        MShopWebView webView = getWebView();
        boolean webViewDoesNotHaveErrorView = false;

        if (webView != null) {
            // copyBackForwardList returns a snapshot. A null list and a size of zero both count as
            // empty history.
            WebBackForwardList webBackForwardList = webView.copyBackForwardList();
            historyIsEmpty = (webBackForwardList == null || webBackForwardList.getSize() == 0);
            webViewDoesNotHaveErrorView = !(getContainer() != null && getContainer().isShowingErrorBox());
        }

        return historyIsEmpty && webViewDoesNotHaveErrorView;
    }

    /**
     * This method is used to fetch results from NavigationService result provider
     * And process them in case results have been fired during fragment existence
     * and Fragment wasn't the part of NavigationService
     */
    private void fetchAndProcessPendingResultsIfAny() {
        // Results are removed as they are read, so a later onShown does not handle the same login
        // result again.
        ResultProvider resultProvider = dependencies().navigationService().getResultProvider();

        // check if login result has been fired during fragment life
        if (resultProvider.containsResult("LOGIN")) {
            NavigationResult result = resultProvider.removeResult("LOGIN");
            handleResultForLoginRequest(result.getResultCode());
        }
    }

    /**
     * Get modal results from previous navigation location
     */
    private void handleModalEgress() {
        // A "MODAL_OPEN" result's data is copied into an Intent and passed to the base class's
        // onActivityResult with fixed request and result codes. This skips this class's own login
        // and post-data handling.
        ResultProvider resultProvider = dependencies().navigationService().getResultProvider();
        if (resultProvider.containsResult("MODAL_OPEN")) {
            NavigationResult result = resultProvider.removeResult("MODAL_OPEN");
            if (result != null) {
                Intent data = new Intent();
                data.putExtras(result.getData());
                super.onActivityResult(10003, 10001, data);
            }
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Inside a MigrationActivity the request goes through the activity, so its request code
        // reaches the activity unchanged instead of being routed through the fragment. A null or
        // other activity falls back to the fragment path.
        Activity activity = getActivity();
        if (activity instanceof MigrationActivity) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            // activity maybe null which map to default path.
            super.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        Activity activity = getActivity();
        // Same routing as the two-argument overload, with the options bundle passed along.
        if (activity instanceof MigrationActivity) {
            activity.startActivityForResult(intent, requestCode, options);
        } else {
            // activity maybe null which map to default path.
            super.startActivityForResult(intent, requestCode, options);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base class handles the result first. Request code 0 is then treated as the reply to
        // a login request.
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 0) {
            handleResultForLoginRequest(resultCode);
        }

        // A "postData" extra carries NavigationParameters that are loaded straight into this
        // fragment's web view.
        if (data != null && data.hasExtra("postData")) {
            NavigationParameters navigationParameters = data.getParcelableExtra("postData");
            Log.i(TAG, "Navigating to: " + navigationParameters.getTargetUri() + "with Method: " + navigationParameters.getMethod());
            navigationParameters.loadInto(getWebView());
        }

        // Only a successful result of the embedded browser notifies the page. The script is wrapped in
        // try/catch, so pages without app.willReappear2 raise no error.
        if (getWebView() != null && requestCode == RequestCodes.SHOW_EMBEDDED_BROWSER) {
            if (resultCode == Activity.RESULT_OK) {
                getWebView().loadUrl(WILL_REAPPEAR_JS);
            }
        }
    }

    /**
     * Every code other than RESULT_OK, including RESULT_CANCELED and custom codes, is handled as a
     * cancelled sign-in.
     */
    private void handleResultForLoginRequest(int resultCode) {
        if (Activity.RESULT_OK == resultCode) {
            userSuccessfullySignedIn();
        } else {
            userCancelledSignIn();
        }
    }

    @Override
    public FragmentStateHandler createFragmentStateHandler(NavigationParameters navigationParameters) {
        // Builds an MShopWebFragmentGenerator for the parameters and takes its handler at once.
        return getFragmentProvider(navigationParameters).get();
    }

    @Override
    public Intent getModalLaunchIntent(final NavigationParameters navigationParameters) {
            // Only the target URI string is forwarded to the modal activity. The method and post
            // body are not placed in the intent.
            Uri uri = navigationParameters.getTargetUri();
            Intent intent = new Intent(getActivity(), MShopModalWebMigrationActivity.class);
            intent.putExtra(WebConstants.getWebViewUrlKey(), uri.toString());
            return intent;
    }

    /**
    * Delegates to NavigationService to handle the "back" action by popping the current stack.
    */
    @Override
    public void onUnhandledGoback() {
        // Pops the current stack and registers no result handler.
        dependencies().navigationService().pop(NavigationStackInfo.CURRENT, null);
    }

    @Override
    public FragmentStateHandlerProvider getFragmentProvider(NavigationParameters navigationParameters) {
        // Both getFragmentProvider overloads build the same generator type, one from parameters
        // and one from a navigation request.
        return new MShopWebFragmentGenerator(navigationParameters);
    }

    @Override
    public FragmentStateHandlerProvider getFragmentProvider(NavigationRequest navigationRequest) {
        return new MShopWebFragmentGenerator(navigationRequest);
    }

    @Nullable
    @Override
    public FragmentStack getFragmentStack() {
        // Null unless the navigation delegate is also a FragmentStack.
        MASHNavigationDelegate navDelegate = getNavigationDelegate();
        if (navDelegate instanceof FragmentStack) {
            return (FragmentStack) navDelegate;
        }

        return null;
    }

    @Override
    protected MShopWebViewClient createWebViewClient() {
        // Choice order: a PrimeUpsellActivity builds its own client. Otherwise a jump-started
        // client is reused when it has the right type and belongs to this very web view. Otherwise
        // a new client is made. The result is also stored in mWebViewClient, which
        // onLoadInitialPage and onBlankViewDetected read later.
        if (getActivity() instanceof PrimeUpsellActivity) {
            mWebViewClient = ((PrimeUpsellActivity) getActivity()).createWebViewClient(this, getWebView());
        } else if (mJumpStartedWebViewData != null) {
            if (mJumpStartedWebViewData.getWebViewClient() instanceof MShopWebViewClient
                    && mWebView == mJumpStartedWebViewData.getWebView()) {
                mWebViewClient = (MShopWebViewClient) mJumpStartedWebViewData.getWebViewClient();
            } else {
                mWebViewClient = new MShopWebViewClient(this, getWebView(), (WebViewClientDependency) this.dependencies());
            }
        } else {
            mWebViewClient = new MShopWebViewClient(this, getWebView(), (WebViewClientDependency) this.dependencies());
        }
        return mWebViewClient;
    }

    /**
     * Creates a web view client for the given Cordova interface and web view.
     */
    @Override
    public MShopWebViewClient createWebViewClient(CordovaInterface cordova, MASHWebView webView) {
        // Unlike the no-argument overload, this one does not store the new client in
        // mWebViewClient.
        return new MShopWebViewClient(cordova, webView, (WebViewClientDependency) this.dependencies());
    }

    @Override
    protected MASHWebChromeClient createWebChromeClient() {
        // Same reuse rule as for the web view client: a jump-started chrome client is kept only if
        // its type matches and it belongs to mWebView.
        if (mJumpStartedWebViewData != null) {
            if (mJumpStartedWebViewData.getWebChromeClient() instanceof MShopWebChromeClient
                    && mWebView == mJumpStartedWebViewData.getWebView()) {
                mChromeClient = (MShopWebChromeClient) mJumpStartedWebViewData.getWebChromeClient();
            } else {
                mChromeClient = new MShopWebChromeClient(this, mWebView);
            }
        } else {
            mChromeClient = new MShopWebChromeClient(this, mWebView);
        }
        return mChromeClient;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs on every call, before the container check.
        releaseViewParentReference();

        // The container is built once and returned again on later calls. If the base view is null,
        // mContainer stays null, null is returned, and the next call tries again.
        if (mContainer == null) {
            View parent = superOnCreateView(inflater, container, savedInstanceState);

            // A delegate that is already a FragmentStack is kept. Any other delegate is replaced
            // by the MASH service's delegate.
            if (!(getNavigationDelegate() instanceof FragmentStack)) {
                setNavigationDelegate(dependencies().mashService().getMASHNavigationDelegate());
            }

            if (parent != null) {
                // We must do this here, after superOnCreateView(), because we are wrapping around the MASH view, adding
                // progress bar and etc.
                mContainer = createWebViewContainer(getActivity(), null, parent, (MShopWebView) mWebView,
                        isEnteringFromTransition());
            }
        }

        return mContainer;
    }

    @VisibleForTesting
    View superOnCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @VisibleForTesting
    void setMShopWebViewContainer(MShopWebViewContainer container) {
        mContainer = container;
    }

    /**
     * Overridable factory for the container, which wraps the base view and the web view.
     */
    protected MShopWebViewContainer createWebViewContainer(Context context, AttributeSet attrs, View mashWebviewContainer,
                                                         MShopWebView webView, boolean isEnteringFromTransition) {
        return new MShopWebViewContainer(context, attrs, mashWebviewContainer, webView, isEnteringFromTransition);
    }

    @Override
    public void onEnteringAnimationFinished(){
        // Starts the delayed progress bar with PROGRESS_BAR_ANIMATION_DELAY. The container must
        // already exist.
        mContainer.showProgressBarDelayed(PROGRESS_BAR_ANIMATION_DELAY);
    }

    @Override
    public void onFragmentAnimationEnd(boolean isPartOfFragment, @Nullable Animation animation) {
        // Runs once: the flag is cleared after the first animation end that is part of the
        // fragment. Animations that are not part of the fragment leave the flag set. The bar is
        // shown only while the page has not finished loading.
        if (mShouldShowProgressBarOnAnimationEnd) {
            if (isPartOfFragment) {
                if (mWebView != null && mContainer != null && !mContainer.isPageLoadFinished()) {
                    mContainer.showProgressBar();
                }
                mShouldShowProgressBarOnAnimationEnd = false;
            }
        }
        super.onFragmentAnimationEnd(isPartOfFragment, animation);
    }

    public void hideProgressBar() {
        // Cancelling the delayed show first keeps the bar from appearing after it has been hidden.
        // The spinner and skeleton loader are hidden after that.
        mContainer.cancelShowProgressBarDelayed();
        mContainer.hideSpinner();
        mContainer.hideSkeletonLoaderIfVisible();
    }

    @Override
    protected void onLoadInitialPage() {
        // Requires both clients and mContainer to exist already. The chrome client is cast to
        // MShopWebChromeClient, which holds for clients created by createWebChromeClient.
        mWebViewClient.setWebViewContainer(mContainer);
        ((MShopWebChromeClient) mChromeClient).setWebViewContainer(mContainer);
        // Unified navigation with regular App
        mWebViewClient.setNavigationDelegate(dependencies().router());

        // Disable the vertical fading edge.
        mWebView.setVerticalFadingEdgeEnabled(false);
        // The fading-edge length comes from a dimension resource. Scroll bars are drawn inside the
        // content as overlays.
        mWebView.setFadingEdgeLength(getResources().getDimensionPixelSize(R.dimen.fading_edge_length));
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
    }

    @Override
    protected void bindJavaScriptClients() {
        // Adds the progress manager and then registers the bridges. "webclient" is registered
        // unless the DEPRECATE_WEBCLIENT treatment is "T1". The app-error interface is registered
        // only for treatment "T2". The authenticator is always enabled.
        final WeblabService weblabService = dependencies().weblabService();

        mContainer.addProgressManager();
        if (!"T1".equals(getWeblabTreatment(R.id.DEPRECATE_WEBCLIENT))) {
            // Needs navigation parameters with a target URI. Otherwise this dereference fails.
            String currentUrl = getNavParams().getTargetUri().toString();
            mWebView.addJavascriptInterface(createJavaScriptClient((AmazonActivity) getActivity(), this, mContainer,
                    new AmazonNavManager(), currentUrl), "webclient");
        }

        final String appErrorWebAppInterface = weblabService.getTreatmentAndCacheForAppStartWithTrigger(
                "A2I_APP_ERROR_WEBAPP_INTERFACE_608657", "C");
        if ("T2".equals(appErrorWebAppInterface)) {
            bindAppErrorWebAppInterface();
        }

        bindAmazonAuthenticator(mWebView);
    }

    @VisibleForTesting
    void bindAppErrorWebAppInterface() {
        // Casts the web view's current client to MShopWebViewClient, so this must run after a
        // client of that type has been installed.
        AppErrorWebAppInterface aewai = new AppErrorWebAppInterface(
                (MShopWebViewClient) mWebView.getWebViewClient(),
                mContainer);
        mWebView.addJavascriptInterface(aewai, "appErrorWebAppInterface");
    }

    /**
     * Enables AmazonAuthenticator to be used in the MShopWebView.
     *
     * @param webView The web view to enable Amazon Authenticator in.
     */
    @VisibleForTesting
    void bindAmazonAuthenticator(WebView webView) {
        // Enables the authenticator on the given web view, passing null as the second argument.
        WebViewHelper.enableAmazonAuthenticatorForWebView(webView, null);
    }

    /**
     * Creates the JavaScript client. Can be overridden to provide a specialized JavaScript client.
     *
     * @param activity The activity where the fragment containing the web view is attached to
     * @param bindingObject The fragment the client is bound to
     * @param webView The container hosting the web view
     * @param navManager The object that manages the navigation among the views
     * @param locationUrl The target URL of the fragment
     * @return the JavaScript client object
     */
    @VisibleForTesting
    MShopWebViewJavaScriptClient createJavaScriptClient(AmazonActivity activity,
            MShopWebBaseFragment bindingObject, MShopWebViewContainer webView,
            MASHNavDelegate navManager, String locationUrl) {
        // Overridable factory. The returned client is registered under the name "webclient".
        return new MShopWebViewJavaScriptClient(activity, bindingObject, webView, navManager, locationUrl);
    }

    @Override
    public MShopWebViewContainer getContainer() {
        return this.mContainer;
    }

    /**
     * Marks that a sign-in result triggered by the show-login-dialog API is pending.
     */
    @Override
    public void pendingForSignResultTriggeredByShowLoginDialogAPI() {
        // Causes the next successful sign-in to leave navigation and reloading alone.
        mPendingForSignResultTriggeredByShowLoginDialogAPI = true;
    }

    @Override
    public void setReturnToUrl(String url) {
        // A non-null value keeps an empty page from being popped. The sign-in callbacks consume
        // it.
        this.mReturnToUrl = url;
    }

    @Override
    protected void onHidden() {
        // Order: base hiding first, then the empty-page check, then any modal result.
        super.onHidden();
        popEmptyView();
        handleModalEgress();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // shouldPopEmptyView refuses while a page is loading, so a load that finishes after the
        // fragment was hidden reruns the check.
        super.onPageFinished(view, url);
        if (!isVisible()) {
            popEmptyView();
        }
    }

    private void popEmptyView() {
        // Removes the fragment only when the web view is empty, nothing is loading and no return
        // URL is awaited.
        if (this.shouldPopEmptyView()) {
            remove();
        }
    }

    /**
     * Closes this fragment: it is removed from the navigation stack it was pushed on.
     */
    public void finish() {
        // Same removal as for an empty page, without the emptiness check.
        remove();
    }

    /**
     * Removes the current fragment by its last invoked Navigation Location.
     */
    private void remove() {
        final NavigationService navigationService = dependencies().navigationService();
        final NavigationLocation navigationLocation = getNavigationLocation();
        // Does nothing when getNavigationLocation returns null.
        if (navigationLocation == null) {
            return;
        }
        navigationService.removeLocation(navigationLocation, null);
    }

    @Override
    public boolean isEmptyAwaitingReturnToUrl() {
        // True for an empty web view that still waits for a return URL. This is the case
        // shouldPopEmptyView leaves in place.
        return this.isWebViewEmpty() && this.mReturnToUrl != null;
    }

    @Override
    public void userSuccessfullySignedIn() {
        FragmentActivity activity = getActivity();
        // The fragment handles the sign-in first. The activity is told afterwards, and only when
        // it is an AmazonActivity.
        handleUserSuccessfullySignedIn();

        if (activity instanceof AmazonActivity) {
            ((AmazonActivity) activity).userSuccessfullySignedIn();
        }
    }

    @VisibleForTesting
    void handleUserSuccessfullySignedIn() {
        // When the show-login-dialog flag is set, only the flag is cleared. For example, with
        // mReturnToUrl set to a cart page on an ordinary fragment, the current fragment is
        // replaced by one for that URL and mReturnToUrl becomes null. With no return URL, the page
        // is refreshed.
        if (!mPendingForSignResultTriggeredByShowLoginDialogAPI) {
            if (!Util.isEmpty(mReturnToUrl)) {
                Uri uri = Uri.parse(mReturnToUrl);

                try {
                    // A gateway return URL on the gateway goes through the navigation rules.
                    if ("Gateway".equals(PageTypeHelper.getPageType(mReturnToUrl)) && isOnGateway()) {
                        // Creation time in milliseconds since the epoch, passed with the request.
                        Long requestCreationTimeStamp = System.currentTimeMillis();
                        NavigationRequest navigationRequest =
                                new NavigationRequest(uri, NavigationType.USER_NAV, requestCreationTimeStamp, getContext());
                        getNavigationRuleDelegate().handle(navigationRequest);
                    } else {
                        // Otherwise, either replace the fragment with launch url
                        FragmentStateHandlerProvider fragmentProvider = getFragmentProvider(NavigationParameters.get(uri));

                        // Under treatment "T2", replace also receives the context and the
                        // parameters.
                        if (WebLabUtil.isWeblabEqualToTreatment("MASH_ANDROID_582092", "T2")) {
                            getNavigationDelegate().replace(fragmentProvider, getContext(), NavigationParameters.get(uri));
                        } else {
                            getNavigationDelegate().replace(fragmentProvider);
                        }
                    }
                } catch (NavigationFailedException exception) {
                    // A failed navigation is only logged. The return URL is still cleared below.
                    Log.e(TAG, "Failed to navigate", exception);
                }

                mReturnToUrl = null;
            } else {
                // No return URL, so the current page is reloaded.
                this.reset();
            }
        }

        // Runs on every path, so the flag never outlives a sign-in result.
        resetPendingForSignResultTriggeredByShowLoginDialogAPI();
    }

    @VisibleForTesting
    boolean isOnGateway() {
        // True only when this instance is a GatewayMigrationFragment or a subclass of it.
        return this instanceof GatewayMigrationFragment;
    }

    /**
     * Returns the provider used to create web fragments for the given parameters.
     */
    @Override
    public FragmentStateHandlerProvider getWebFragmentProvider(NavigationParameters navigationParameters) {
        // Builds the same generator type as getFragmentProvider.
        return new MShopWebFragmentGenerator(navigationParameters);
    }

    public void reset() {
        // Reloads the current page through the base class's refresh.
        refresh();
    }

    @Override
    public void userCancelledSignIn() {
        FragmentActivity activity = getActivity();
        // The fragment handles the cancellation first. The activity is told afterwards, and only
        // when it is an AmazonActivity.
        handleUserCancelledSignIn();

        if (activity instanceof AmazonActivity) {
            ((AmazonActivity) activity).userCancelledSignIn();
        }
    }

    @VisibleForTesting
    void handleUserCancelledSignIn() {
        // The flag is cleared first. A waiting return URL means the page only existed for sign-in,
        // so the fragment is removed and the URL dropped. Without one, the page stays as it is.
        resetPendingForSignResultTriggeredByShowLoginDialogAPI();

        if (!Util.isEmpty(mReturnToUrl)) {
            remove();
            mReturnToUrl = null;
        }
    }

    private void resetPendingForSignResultTriggeredByShowLoginDialogAPI() {
        if (mPendingForSignResultTriggeredByShowLoginDialogAPI) {
            mPendingForSignResultTriggeredByShowLoginDialogAPI = false;
        }
    }

    @Override
    public void launchUrl(final String url, final NavigationOrigin origin) {
        // Pushes a new web fragment on the current stack. Success needs no action, and an error is
        // only logged, so the caller is never told that the push failed.
        dependencies().navigationService().push(new MShopWebFragmentGenerator(NavigationParameters.get(url)), NavigationStackInfo.CURRENT, origin, new NavigationStateChangeResultHandler() {
            @Override
            public void onSuccess(Bundle resultData) {

            }

            @Override
            public void onError(Exception e) {
                Log.e(TAG, getClass().getSimpleName() + " failed to invoke NavigationService.push for " + url, e);
            }
        });
    }

    @Override
    public MShopWebView getWebView() {
        // mWebView must be an MShopWebView, or this cast throws.
        return (MShopWebView) mWebView;
    }

    protected MShopWebMigrationFragment createFragment(Bundle args) {
        // May return null when the bundle has neither parameters nor a URL.
        return MShopWebMigrationFragment.newInstance(args);
    }

    @Override
    void setWebView(MShopWebView webView) {
        mWebView = webView;
    }

    @VisibleForTesting
    void setWebViewClient(MShopWebViewClient webViewClient) {
        mWebViewClient = webViewClient;
    }

    @VisibleForTesting
    void setWebViewContainer(MShopWebViewContainer webViewContainer) {
        mContainer = webViewContainer;
    }

    @VisibleForTesting
    void setChromeClient(MShopWebChromeClient webChromeClient) {
        mChromeClient = webChromeClient;
    }

    /**
     * These activity-event hooks all return false, reporting the event as not handled by this
     * fragment.
     */
    @Override
    public boolean onSearchRequested() {
        return false;
    }

    @Override
    public boolean onSearchRequested(final String initialQuery, final boolean globalSearch) {
        return false;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public boolean onUserInteraction() {
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onWindowFocusChanged(boolean hasFocus) {
        return false;
    }

    /**
     * Key events go to the container first, for example to an error box. Without a container the
     * event is reported as not handled.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // event should be handled by webContainer first. e.g ErrorBox
        return (getContainer() != null) ? getContainer().dispatchKeyEvent(event) : false;
    }

    public void onTransitionStart(final TransitionManager manager) {
        // Any progress UI is cleared when a transition starts.
        hideProgressBar();
    }

    @Override
    public void onInvalidURLError(LoadingWebResourceError error) {
        // If the error view cannot be shown, its exception skips logging as well. Each failure is
        // reported to the exception logger under its own category and then written to logcat.
        try {
            AppErrorViewRule viewRule = new LoadingWebResourceErrorViewRule(getContext(), getWebView());
            displayError(error, viewRule);
            logError(error, LOG_MASKS);
        } catch (AppErrorViewException e) {
            AppErrorExceptionLogger.getLogger().logException("View");
            Log.e(TAG, "Fail to show error view.", e);
        } catch (AppErrorLogException e) {
            AppErrorExceptionLogger.getLogger().logException("Logging");
            Log.e(TAG, "Fail to log error.", e);
        }
    }

    /**
     * Show error to user.
     *
     * @param error The error.
     * @param rule The rule use to show the error.
     */
    @VisibleForTesting
    void displayError(final LoadingWebResourceError error, final AppErrorViewRule rule) {
        ((AmazonActivity) getActivity()).getAppErrorViewHandler()
                .onAppErrorReceived(error, rule).showErrorView(getContext(), getContainer());
    }

    /**
     * Log the error.
     *
     * @param error The error.
     * @param masks The mask indicate which part of the error is allowed to be sent.
     */
    @VisibleForTesting
    void logError(final LoadingWebResourceError error, final int masks) {
        // The mask is applied to the shared handler before each log call.
        errorLogHandler.set(masks).log(error, getContext());
    }

    @Override
    public void onUnrecoverableError(int errorCode) {
        // Ignored when there is no container.
        MShopWebViewContainer webViewContainer = getContainer();
        if (webViewContainer != null) {
            webViewContainer.showUnrecoverableError(errorCode);
        }
    }

    @Override
    public NetworkAccessPolicy getNetworkAccessPolicy() {
        // A new policy is made on each call. It refers to this fragment only weakly.
        return new WebBaseFragmentNetworkAccessPolicy(this);
    }

    /**
     * Holding the fragment through a WeakReference keeps the policy from keeping the fragment
     * alive.
     */
    private static final class WebBaseFragmentNetworkAccessPolicy implements NetworkAccessPolicy {
        private final WeakReference<MShopWebMigrationFragment> mFragmentWeakReference;

        WebBaseFragmentNetworkAccessPolicy(MShopWebMigrationFragment fragment) {
            mFragmentWeakReference = new WeakReference<MShopWebMigrationFragment>(fragment);
        }

        @Override
        public boolean isNetworkingAllowed(URI uri) {
            MShopWebMigrationFragment fragment = mFragmentWeakReference.get();

            // Exact string match. For a fragment URL ending in "/b", a request for that URL is
            // allowed, while "/c" or "/b?x=1" is denied. A null getUrl denies everything. Once the
            // fragment is collected, every request is allowed.
            return fragment == null || uri.toString().equals(fragment.getUrl());
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (hidden) {
            // Thank-you pages are taken off the stack when hidden, unless the fragment has no
            // navigation location.
            if (mWebView != null && isThankYouPage(mWebView.getUrl())) {
                // Thank you pages are removed from the navigation stack once hidden.
                NavigationLocation navigationLocation = getNavigationLocation();
                if (navigationLocation != null) {
                    dependencies().navigationService().removeLocation(navigationLocation, null);
                }
            }
        }
    }

    @Override
    public void onBlankViewDetected(BlankViewMetadataCallback metadataCallback) {
        // Each entry is added only when its source exists, so the callback can receive a map
        // without web view or container keys.
        HashMap<String, Object> errorMetadataMap = new HashMap<>();

        errorMetadataMap.put("hasErrorView", hasErrorView());

        if (mWebViewClient != null) {
            errorMetadataMap.put("didPageCommitVisible", mWebViewClient.didPageCommitVisible());
        }

        if (mWebView != null) {
            errorMetadataMap.put("isWebViewJumpStarted", mWebView.isWebViewJumpStarted());

            if (mWebView.getMetadata() != null) {
                errorMetadataMap.put("webViewLaunchType", mWebView.getMetadata().getLaunchType());
            }
        }

        MShopWebViewContainer container = getContainer();
        if (container != null) {
            errorMetadataMap.put("isShowingSpinner", container.isShowingSpinner());
            errorMetadataMap.put("isPageLoadFinished", container.isPageLoadFinished());
            errorMetadataMap.put("isWebViewReceivedError", container.isWebViewReceivedError());
        }

        metadataCallback.addMetadata(errorMetadataMap);
    }

    @Override
    public String getIdentifier() {
        // Prefers the URL the client loaded last. A null or empty value falls back to getUrl,
        // which may itself return null.
        String identifier = null;

        // Default to the last-loaded URL to prevent reporting blank URL if we've already loaded a URL
        if (getWebView() != null && getWebView().getWebViewClient() != null) {
            identifier = getWebView().getWebViewClient().getLastLoadedUrl();
        }

        if (identifier == null || identifier.length() == 0) {
            // If empty, fall back to getUrl() to prevent reporting a blank URL.
            return getUrl();
        }

        return identifier;
    }

    @VisibleForTesting
    @Nullable
    public View getProgressIndicator() {
        // Null when the container has not been created.
        if (getContainer() != null) {
            return getContainer().getProgressBarContainer();
        }

        return null;
    }

    @Override
    public boolean isLoading() {
        // True only when a page is loading, no error box is visible and the spinner is showing. A
        // visible error box makes this false even during a load.
        MShopWebViewContainer container = getContainer();
        return container != null
                && container.isPageLoading()
                && !container.isShowingErrorBox()
                && container.isShowingSpinner();
    }

    @Override
    public BlankDetectionContext getBlankDetectionContext() {
        // The fragment serves as its own blank-detection context.
        return this;
    }

    @Override
    public String getFrameworkName() {
        // Constant framework name reported with blank-detection data.
        return "mash";
    }

    @Nullable
    public Bundle getUiParams() {
        // Always null in this class.
        return null;
    }
}
