package com.amazon.mobile.mash;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.webkit.WebBackForwardList;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.amazon.mobile.mash.api.MASHCordovaInterface;
import com.amazon.mobile.mash.api.NavigationParameters;
import com.amazon.mobile.mash.navigate.FragmentStateHandler;
import com.amazon.mobile.mash.navigate.FragmentStateHandlerProvider;
import com.amazon.mobile.mash.navigate.MASHNavigationDelegate;
import com.amazon.mobile.mash.transition.TransitionFactory;
import com.amazon.mobile.mash.transition.TransitionManager;
import com.amazon.mobile.mash.urlrules.NavigationDelegate;
import com.amazon.mobile.mash.urlrules.NavigationRequest;
import com.amazon.mobile.mash.util.ContextPermissionChecker;
import com.amazon.mobile.mash.util.PermissionChecker;

import org.apache.cordova.CordovaPlugin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A page of the web framework: a fragment that holds one {@link MASHWebView}, serves its plug-ins
 * as their Cordova host, and keeps the page's history and bookmarks for the fragment stack.
 * Subclasses choose the web view and its clients, and prepare the view before its first load.
 */
public abstract class MASHWebFragment extends Fragment implements MASHCordovaInterface, FragmentStateHandler {
    /** Argument under which the page's navigation parameters travel */
    private static final String ARG_NAVIGATION_PARAMETERS = "pendingLoad";

    private final ExecutorService mThreadPool = Executors.newCachedThreadPool();
    private final PermissionChecker mPermissionChecker = new ContextPermissionChecker();
    private final SparseArray<PermissionRequester> mPermissionRequesters = new SparseArray<>();
    /** Bookmark names with the history index they mark */
    private final Map<String, Integer> mBookmarks = new LinkedHashMap<>();

    protected MASHWebView mWebView;
    private RelativeLayout mWebViewContainer;
    private CordovaPlugin mActivityResultCallback;
    private TransitionManager mExitingTransitionManager;
    private boolean mNeedShowTransparentView;
    private MASHNavigationDelegate mNavigationDelegate;
    /** The view that onCreateView handed out last, until it is released */
    private View mReleasedView;
    private boolean mInitialPageLoaded;

    /**
     * Sets the page this fragment loads.
     */
    public void setArguments(NavigationParameters params) {
        Bundle args = new Bundle();
        args.putParcelable(ARG_NAVIGATION_PARAMETERS, params);
        setArguments(args);
    }

    /**
     * The page this fragment loads, or null when none was set.
     */
    public NavigationParameters getNavigationParameters() {
        Bundle args = getArguments();
        return args == null ? null : (NavigationParameters) args.getParcelable(ARG_NAVIGATION_PARAMETERS);
    }

    protected abstract MASHWebView createWebView();

    protected abstract MASHWebViewClient createWebViewClient();

    protected MASHWebChromeClient createWebChromeClient() {
        return new MASHWebChromeClient(this, getWebView());
    }

    /**
     * Runs once the web view and its clients are in place, before the page loads.
     */
    protected abstract void onLoadInitialPage();

    /**
     * Adds the page's JavaScript interfaces; runs before {@link #onLoadInitialPage()}.
     */
    protected void bindJavaScriptClients() {
    }

    /**
     * Builds the web view, its clients and its container once; later calls return the same
     * container.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mWebViewContainer == null) {
            mWebView = createWebView();
            mWebView.init(this);
            mWebView.setWebViewClient(createWebViewClient());
            mWebView.setWebChromeClient(createWebChromeClient());
            mWebView.enableCoreBridge();
            mWebViewContainer = new RelativeLayout(getActivity());
            mWebViewContainer.addView(mWebView, new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // A page that enters through a transition stays hidden until the animation shows it.
            if (mNeedShowTransparentView) {
                mWebViewContainer.setVisibility(View.INVISIBLE);
            }
        }
        return mWebViewContainer;
    }

    /**
     * The first page loads once the view is created, so a subclass's view around the container is
     * in place when its clients bind. A fragment with no page to load binds no clients and loads nothing.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mReleasedView = view;
        NavigationParameters params = getNavigationParameters();
        if (!mInitialPageLoaded && params != null) {
            mInitialPageLoaded = true;
            bindJavaScriptClients();
            onLoadInitialPage();
            params.loadInto(mWebView);
        }
    }

    /**
     * A view that onCreateView hands out again must first leave the parent of its last use.
     */
    protected void releaseViewParentReference() {
        if (mReleasedView != null && mReleasedView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mReleasedView.getParent()).removeView(mReleasedView);
        }
        mReleasedView = null;
    }

    /**
     * Shows the page once the transition that brings it in has started.
     */
    public void showWebViewContainer() {
        if (mWebViewContainer != null) {
            mWebViewContainer.setVisibility(View.VISIBLE);
        }
    }

    public boolean isEnteringFromTransition() {
        return mNeedShowTransparentView;
    }

    /**
     * The transition that takes the user from this page to the next one.
     */
    public void setExitingTransitionManager(TransitionManager transitionManager) {
        mExitingTransitionManager = transitionManager;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A page left through a transition is put back as it was when the user returns.
        if (mExitingTransitionManager != null) {
            mExitingTransitionManager.reset();
            mExitingTransitionManager = null;
        }
        onFragmentPostResume();
    }

    /**
     * Runs at the end of {@link #onResume()}.
     */
    protected void onFragmentPostResume() {
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        onFragmentPostHiddenChanged(hidden);
    }

    /**
     * Runs at the end of {@link #onHiddenChanged(boolean)}.
     */
    protected void onFragmentPostHiddenChanged(boolean hidden) {
    }

    /**
     * Called by the stack when this page's animation ends.
     */
    public void onFragmentAnimationEnd(boolean entering, Animation animation) {
        if (entering) {
            onEnteringAnimationFinished();
        }
    }

    /**
     * Runs when the animation that brings the page in has finished.
     */
    public void onEnteringAnimationFinished() {
    }

    /**
     * Brings a page kept in memory back: the web view runs again, on the given URL.
     */
    public void reactivateFromMemoryCache(String url) {
        mWebView.onResume();
        if (url != null && !url.equals(getCurrentUrl())) {
            mWebView.loadUrl(url);
        }
    }

    /**
     * A page whose web view exists can be shown again as it is.
     */
    @Override
    public boolean isMemoryCacheable() {
        return mWebView != null;
    }

    @Override
    public String getCurrentUrl() {
        return mWebView == null ? null : mWebView.getUrl();
    }

    @Override
    public MASHWebView getWebView() {
        return mWebView;
    }

    @Override
    public void onDestroy() {
        if (mWebView != null) {
            mWebView.shutdown();
        }
        mThreadPool.shutdown();
        super.onDestroy();
    }

    // Cordova host

    @Override
    public void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode) {
        mActivityResultCallback = command;
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void setActivityResultCallback(CordovaPlugin plugin) {
        mActivityResultCallback = plugin;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        handleOnActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Hands the result to the plug-in that started the activity, once.
     */
    @Override
    public void handleOnActivityResult(int requestCode, int resultCode, Intent intent) {
        CordovaPlugin callback = mActivityResultCallback;
        mActivityResultCallback = null;
        if (callback != null) {
            callback.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * The fragment serves the activity it is attached to, so there is nothing to set.
     */
    @Override
    public void setActivity(android.app.Activity activity) {
    }

    @Override
    public Object onMessage(String id, Object data) {
        // The page's messages are for its plug-ins; the fragment answers none of them.
        return null;
    }

    @Override
    public ExecutorService getThreadPool() {
        return mThreadPool;
    }

    @Override
    public void requestPermission(CordovaPlugin plugin, int requestCode, String permission) {
        requestPermissions(plugin, requestCode, new String[] {permission});
    }

    @Override
    public void requestPermissions(CordovaPlugin plugin, int requestCode, String[] permissions) {
        mPermissionRequesters.put(requestCode, new PermissionRequester(plugin, requestCode));
        requestPermissions(permissions, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        handleRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean handleRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionRequester requester = mPermissionRequesters.get(requestCode);
        if (requester == null) {
            return false;
        }
        mPermissionRequesters.remove(requestCode);
        requester.onRequestPermissionsResult(requestCode, permissions, grantResults);
        return true;
    }

    @Override
    public boolean hasPermission(String permission) {
        return mPermissionChecker.hasPermission(getContext(), permission);
    }

    // Navigation

    @Override
    public FragmentStateHandler getFragmentStateHandler() {
        return this;
    }

    /**
     * The navigation that was set, else the activity's, where the activity offers one.
     */
    @Override
    public MASHNavigationDelegate getNavigationDelegate() {
        if (mNavigationDelegate != null) {
            return mNavigationDelegate;
        }
        return getActivity() instanceof MASHNavigationDelegate ? (MASHNavigationDelegate) getActivity() : null;
    }

    /**
     * The navigation that moves this page: the stack that holds it, or the app's navigation.
     */
    public void setNavigationDelegate(MASHNavigationDelegate navigationDelegate) {
        mNavigationDelegate = navigationDelegate;
    }

    @Override
    public FragmentStateHandler createFragmentStateHandler(NavigationParameters navParams) {
        return getFragmentProvider(navParams).get();
    }

    /**
     * A back press that the page's history cannot take closes the activity.
     */
    @Override
    public void onUnhandledGoback() {
        getActivity().finish();
    }

    @Override
    public FragmentStateHandlerProvider getFragmentProvider(NavigationParameters navParams) {
        return getWebFragmentProvider(navParams);
    }

    /**
     * Makes the page of a request that the navigation rules let through.
     */
    public FragmentStateHandlerProvider getFragmentProvider(NavigationRequest request) {
        return getFragmentProvider(NavigationParameters.get(request.getUri()));
    }

    /**
     * The activity's transitions, where the activity makes them.
     */
    @Override
    public TransitionFactory getTransitionFactory() {
        return getActivity() instanceof TransitionFactory ? (TransitionFactory) getActivity() : null;
    }

    @Override
    public NavigationDelegate getNavigationRuleDelegate() {
        return mWebView.getWebViewClient() != null
                ? mWebView.getWebViewClient().getNavigationDelegate() : null;
    }

    /**
     * Makes pages of this fragment's own class for the given parameters.
     */
    @Override
    public FragmentStateHandlerProvider getWebFragmentProvider(final NavigationParameters navParams) {
        final String className = getClass().getName();
        final android.content.Context context = getContext().getApplicationContext();
        return () -> {
            MASHWebFragment fragment = (MASHWebFragment) Fragment.instantiate(context, className);
            fragment.setArguments(navParams);
            return fragment;
        };
    }

    @Override
    public MASHWebFragment getFragment() {
        return this;
    }

    /**
     * The fragment is its own page; there is no other to set.
     */
    @Override
    public void setFragment(MASHWebFragment fragment) {
    }

    /**
     * Pages of this framework open modals in the stack, not in an activity of their own.
     */
    @Override
    public Intent getModalLaunchIntent(NavigationParameters navParams) {
        return null;
    }

    // History of the page, for the fragment stack

    @Override
    public boolean canDestroy() {
        return true;
    }

    @Override
    public void setNeedShowTransparentView(Boolean needShowTransparentView) {
        mNeedShowTransparentView = needShowTransparentView;
    }

    @Override
    public void setBookmark(String bookmarkName) {
        mBookmarks.put(bookmarkName, currentIndex());
    }

    /**
     * How many pages of the web view's history lead to the current one, the current one included.
     */
    @Override
    public int getIntraPageCount() {
        return currentIndex() + 1;
    }

    @Override
    public boolean canGoBack(int i) {
        return mWebView != null && mWebView.canGoBackOrForward(-i);
    }

    @Override
    public boolean canGotoBookmark(String bookmarkName) {
        Integer index = mBookmarks.get(bookmarkName);
        return index != null && index <= currentIndex();
    }

    @Override
    public void goBack(int i) {
        mWebView.goBackOrForward(-i);
    }

    @Override
    public void gotoBookmark(String bookmarkName) {
        mWebView.goBackOrForward(mBookmarks.get(bookmarkName) - currentIndex());
    }

    @Override
    public void clearHistory() {
        mWebView.clearHistory();
        mBookmarks.clear();
    }

    @Override
    public boolean isInstantBackEnabled() {
        return false;
    }

    @Override
    public List<String> copyBookmarks() {
        return new ArrayList<>(mBookmarks.keySet());
    }

    private int currentIndex() {
        if (mWebView == null) {
            return 0;
        }
        WebBackForwardList history = mWebView.copyBackForwardList();
        return Math.max(history.getCurrentIndex(), 0);
    }
}
