/*
 * Hosts web pages as fragments on one stack, built once in onCreate: initLayout creates and stores
 * the stack, then initWebView pushes the first fragment from the intent, preferring its parcelled
 * navigation parameters over the URL, method and post-data extras. A later intent either pushes
 * onto the existing stack or replaces its root, a sign-in reloads the first page in place, and
 * results from other screens are loaded into the top page. Most calls go through the top fragment,
 * so those getters return null while no fragment is on the stack. The activity also serves the
 * stack's action bar mode, makes the web view clients, and hands out a network policy bound to its
 * own URL.
 */
package com.amazon.mShop.web;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.RequestCodes;
import com.amazon.mShop.actionBar.ActionBarHelper;
import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.net.NetworkAccessPolicy;
import com.amazon.mShop.net.NetworkAccessPolicyProvider;
import com.amazon.mobile.error.log.AppErrorLogHandler;
import com.amazon.mobile.mash.MASHWebView;
import com.amazon.mobile.mash.api.NavigationParameters;
import com.amazon.mobile.mash.constants.WebConstants;
import com.amazon.mobile.mash.navigate.ActionBarMode;
import com.amazon.mobile.mash.navigate.ActionBarProvider;
import com.amazon.mobile.mash.navigate.FragmentMatchRule;
import com.amazon.mobile.mash.navigate.FragmentStack;
import com.amazon.mobile.mash.navigate.NavigationFailedException;
import com.amazon.mobile.mash.transition.ActivityTransitionEventListener;
import com.amazon.mobile.mash.transition.TransitionManager;

import java.lang.ref.WeakReference;
import java.net.URI;

import org.apache.cordova.CordovaInterface;

/**
 * Shows web pages in one {@link FragmentStack}: the page that the intent names first, then the
 * pages that it navigates to.
 */
public class MShopWebActivity extends AmazonActivity implements NetworkAccessPolicyProvider, AutoRefreshEventHandler,
        MShopWebContext, ActionBarProvider, ActivityTransitionEventListener {
    private static final String TAG = MShopWebActivity.class.getSimpleName();

    /**
     * Set by initFragmentStack during onCreate; null before then, which getTopFragment and
     * dispatchKeyEvent check.
     */
    private FragmentStack mFragmentStack;
    private final AppErrorLogHandler mAppErrorLogHandler = new AppErrorLogHandler();

    @Override
    public FragmentStack getFragmentStack() {
        return mFragmentStack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a transition animation the window background is solid white.
        if (!TransitionManager.hasTransitionManager(getIntent())) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        }

        // Runs before handleForceSignIn, so an override finds the stack and the first page already
        // pushed.
        processSavedInstanceAndInitWebview(savedInstanceState);
        handleForceSignIn();
    }

    /**
     * Asks for sign-in where the page needs it; by default no page does.
     */
    protected void handleForceSignIn() {
    }

    /**
     * Whether the page came from a link outside the app.
     */
    protected boolean isLaunchedFromPublicUrl() {
        // A missing extra reads as false.
        return getIntent().getBooleanExtra("Launch_From_Public_Url", false);
    }

    /**
     * A new page for this activity starts its history anew, unless the intent asks to keep it.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A finishing activity ignores the intent and keeps both its stack and its current intent.
        if (isFinishing()) {
            return;
        }
        // Stored first, because initWebView, getUrl, isMethodPOST and getPostParameters all read
        // getIntent().
        setIntent(intent);
        if (intent.getBooleanExtra("KeepHistoryStack", false)) {
            // The new page goes on top of the pages already there.
            initWebView();
        } else {
            NavigationParameters parameters = intent.getParcelableExtra("NavigationParameters");
            // Otherwise the new page becomes the stack's root, built from the parcelled parameters
            // when present, else from URL, method and post data; here post data is passed whatever
            // the method.
            getFragmentStack().pushFragmentAsRoot(FragmentMatchRule.NEVER_MATCH, parameters != null
                    ? MShopWebFragment.newInstance(parameters)
                    : MShopWebFragment.newInstance(Uri.parse(getUrl()), isMethodPOST() ? "POST" : "GET", getPostParameters()));
        }
    }

    /**
     * Lays out the stack and loads the first page; initLayout must run before initWebView.
     */
    protected void processSavedInstanceAndInitWebview(Bundle savedInstanceState) {
        initLayout();
        initWebView();
    }

    /**
     * Pushes a {@link FragmentStack} as the activity's view.
     */
    protected void initLayout() {
        FragmentStack stack = new FragmentStack(this);
        // This id is how dispatchKeyEvent finds the stack inside the current view.
        stack.setId(R.id.web_view_frame);
        initFragmentStack(stack);
        pushView(stack, !TransitionManager.hasTransitionManager(getIntent()));
    }

    protected void initFragmentStack(FragmentStack fragmentStack) {
        // Stored before the stack is configured, so getFragmentStack returns it from this point
        // on.
        mFragmentStack = fragmentStack;
        fragmentStack.setFragmentManager(getSupportFragmentManager());
        fragmentStack.setInstantBackLimit(3);
        fragmentStack.setTransitionAnimationEnabled(true);
        // The activity answers the stack's action bar calls through onActionBarModeChanged and
        // getCurrentActionBarMode.
        fragmentStack.setActionBarProvider(this);
    }

    /**
     * Loads the page of the intent: its navigation parameters, else its URL, method and post data.
     */
    protected void initWebView() {
        NavigationParameters parameters = getIntent().getParcelableExtra("NavigationParameters");
        // Example: an intent with a URL extra and method "post" (case ignored) pushes a POST
        // fragment carrying the "postParams" bytes; any other or missing method gives GET.
        if (parameters == null) {
            pushFragment(Uri.parse(getUrl()), isMethodPOST() ? "POST" : "GET");
        } else {
            getFragmentStack().pushFragment(MShopWebFragment.newInstance(parameters));
        }
    }

    protected void pushFragment(Uri uri, String method) {
        getFragmentStack().pushFragment(MShopWebFragment.newInstance(uri, method, getPostParameters()));
    }

    protected MShopWebFragment getTopFragment() {
        // Every fragment on the stack must be an MShopWebFragment for this cast to hold.
        return getFragmentStack() != null ? (MShopWebFragment) getFragmentStack().peekFragment() : null;
    }

    public MShopWebView getWebView() {
        MShopWebFragment fragment = getTopFragment();
        // The fragment's web view must be an MShopWebView for this cast.
        return fragment != null ? (MShopWebView) fragment.getWebView() : null;
    }

    public MShopWebViewContainer getWebViewContainer() {
        MShopWebFragment fragment = getTopFragment();
        return fragment != null ? fragment.getContainer() : null;
    }

    public AppErrorLogHandler getAppErrorLogHandler() {
        return mAppErrorLogHandler;
    }

    public String getUrl() {
        return getIntent().getStringExtra(WebConstants.getWebViewUrlKey());
    }

    public byte[] getPostParameters() {
        return getIntent().getByteArrayExtra("postParams");
    }

    public boolean isMethodPOST() {
        // A missing method extra gives false, so GET is the default.
        return "POST".equalsIgnoreCase(getIntent().getStringExtra("method"));
    }

    @Override
    public void refresh() {
        // Only the top page reloads; with no fragment nothing happens.
        MShopWebFragment fragment = getTopFragment();
        if (fragment != null) {
            fragment.refresh();
        }
    }

    @Override
    protected void onPause() {
        // Views still animating out of the view animator are dropped before the pause.
        getViewAnimator().clearDisappearingChildren();
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A "postData" extra from the finished screen is loaded into the top page's web view,
        // whatever the request and result codes.
        if (intent != null && intent.hasExtra("postData")) {
            NavigationParameters params = intent.getParcelableExtra("postData");
            params.loadInto(getWebView());
        }
        if (getWebView() != null && requestCode == RequestCodes.SHOW_EMBEDDED_BROWSER && resultCode == RESULT_OK) {
            // When the embedded browser returns OK, the top page's willReappear2 hook is run; the
            // script's try/catch keeps a page without the hook from raising a script error.
            getWebView().loadUrl("javascript:try{app.willReappear2();}catch(e){}");
        }
    }

    /**
     * Ignores Back while the stack blocks user interaction; the page's container sees other keys
     * first.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // While the stack blocks interaction, Back is consumed and does nothing; other keys still
        // pass on.
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode() && mFragmentStack != null && mFragmentStack.isBlockingUserInteraction()) {
            return true;
        }
        // The container gets the key first only while the current view still holds the stack,
        // found by the id set in initLayout.
        if (getCurrentView().findViewById(R.id.web_view_frame) != null && getWebViewContainer() != null
                && getWebViewContainer().dispatchKeyEvent(event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * After sign-in the first page is loaded again, now for the signed-in user.
     */
    @Override
    public void userSuccessfullySignedIn() {
        try {
            // The top page is replaced by a fresh one from the intent, with post data only for
            // POST; a failed navigation is logged, and the superclass is told of the sign-in
            // either way.
            getFragmentStack().replace(MShopWebFragment.newInstance(Uri.parse(getUrl()), isMethodPOST() ? "POST" : "GET",
                    isMethodPOST() ? getPostParameters() : null));
        } catch (NavigationFailedException e) {
            Log.e(TAG, "Failed to navigate", e);
        }
        super.userSuccessfullySignedIn();
    }

    @Override
    public void onActionBarModeChanged(ActionBarMode mode) {
        ActionBarHelper.setActionBarMode(this, mode);
    }

    @Override
    public ActionBarMode getCurrentActionBarMode() {
        return ActionBarHelper.getCurrentActionBarMode(this);
    }

    @Override
    public void onUnhandledGoback() {
        // A go-back that the stack did not handle pops the activity's current view.
        popView();
    }

    @Override
    public MShopWebViewClient createWebViewClient(CordovaInterface cordova, MASHWebView webView) {
        return new MShopWebViewClient(cordova, webView);
    }

    @Override
    public void onTransitionStart(TransitionManager transitionManager) {
        MShopWebFragment fragment = getTopFragment();
        if (fragment != null) {
            // The top page's progress bar is hidden as soon as a transition starts.
            fragment.hideProgressBar();
        }
    }

    @Override
    public NetworkAccessPolicy getNetworkAccessPolicy() {
        // Each call returns a new policy object, each holding the activity weakly.
        return new WebActivityNetworkAccessPolicy(this);
    }

    /**
     * Allows only the activity's own URL while the activity lives; held weakly.
     */
    private static final class WebActivityNetworkAccessPolicy implements NetworkAccessPolicy {
        private final WeakReference<MShopWebActivity> mActivityWeakReference;

        WebActivityNetworkAccessPolicy(MShopWebActivity activity) {
            mActivityWeakReference = new WeakReference<MShopWebActivity>(activity);
        }

        @Override
        public boolean isNetworkingAllowed(URI uri) {
            MShopWebActivity activity = mActivityWeakReference.get();
            // The match is exact string equality with getUrl(), so a reordered query or a trailing
            // slash is refused; once the activity is collected, every URI is allowed.
            return activity == null || uri.toString().equals(activity.getUrl());
        }
    }
}
