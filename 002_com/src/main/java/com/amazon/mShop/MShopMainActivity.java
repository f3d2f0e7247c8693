package com.amazon.mShop;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.amazon.mShop.actionBar.ActionBarHelper;
import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.bottomTabs.BottomTabService;
import com.amazon.mShop.bottomTabs.BottomTabStack;
import com.amazon.mShop.module.shopkit.PhoneLibShopKitModule;
import com.amazon.mShop.net.NetworkAccessPolicy;
import com.amazon.mShop.net.NetworkAccessPolicyProvider;
import com.amazon.mShop.util.FireOSUtil;
import com.amazon.mShop.util.HtmlUrlUtil;
import com.amazon.mShop.util.Util;
import com.amazon.mShop.util.WebUtils;
import com.amazon.mShop.web.AutoRefreshEventHandler;
import com.amazon.mShop.web.MShopWebContext;
import com.amazon.mShop.web.MShopWebFragment;
import com.amazon.mShop.web.MShopWebView;
import com.amazon.mShop.web.MShopWebViewClient;
import com.amazon.mShop.web.MShopWebViewContainer;
import com.amazon.mobile.mash.MASHWebView;
import com.amazon.mobile.mash.api.NavigationParameters;
import com.amazon.mobile.mash.constants.WebConstants;
import com.amazon.mobile.mash.navigate.ActionBarMode;
import com.amazon.mobile.mash.navigate.ActionBarProvider;
import com.amazon.mobile.mash.navigate.FragmentStack;
import com.amazon.mobile.mash.navigate.NavigationFailedException;
import com.amazon.mobile.mash.transition.ActivityTransitionEventListener;
import com.amazon.mobile.mash.transition.TransitionManager;
import com.amazon.platform.service.ShopKitProvider;

import java.lang.ref.WeakReference;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CordovaInterface;

/**
 * Presents an activity based on {@link R.layout#tab_layout_activity}. And it contains 4
 * {@link FragmentStack} views
 */
public class MShopMainActivity
    extends AmazonActivity
    implements 
            NetworkAccessPolicyProvider,
            AutoRefreshEventHandler,
            MShopWebContext,
            ActionBarProvider,
            ActivityTransitionEventListener
{

    /**
     * Whether a sign in result triggered by the showLoginDialog API is pending.
     */
    private boolean mPendingForSignResultTriggeredByShowLoginDialogAPI = false;
	
    private boolean mIsEmptyAwaitingReturnToUrl = false;
  
    private String mReturnToUrl;
    
    /** The bottom tab service.*/
    private BottomTabService mBottomTabService;

    /** The tag. */
    public static final String TAG = MShopMainActivity.class.getSimpleName();

    /** List of {@link FragmentStack} */
    private List<FragmentStack> mFragmentStackArrayList = new ArrayList<FragmentStack>();

    /** The index of the selected tab.*/
    private int mSelectedTab = 0;

    /**
     * Gets the current {@link FragmentStack} based on the current active tab
     */
    @Override
    public FragmentStack getFragmentStack() {
        // The index follows the order stacks were added in initLayout: 0 home, 1 me, 2 cart, 3
        // more. Calling this before initLayout fills the list throws IndexOutOfBoundsException.
        return mFragmentStackArrayList.get(mSelectedTab);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Without a transition animation the window background is set to solid white.
        if (!TransitionManager.hasTransitionManager(getIntent())) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        }

        processSavedInstanceAndInitWebview(savedInstanceState);
    }


    /**
     * This function sets up the views for this activity. It inflates the
     * {@link R.layout#tab_layout_activity} view into {@link R.id#activity_container}
     */
    protected void initLayout() {
        
        ViewGroup container = (ViewGroup) findViewById(R.id.activity_container);
        
        // inflate and attach the tab layout activity to container
        RelativeLayout view = (RelativeLayout) getLayoutInflater().inflate(R.layout.tab_layout_activity, container);
        
        // Init fragment stacks
        FragmentStack fragmentStackHome = (FragmentStack) view.findViewById(R.id.home_stack);
        FragmentStack fragmentStackMe = (FragmentStack) view.findViewById(R.id.me_stack);
        FragmentStack fragmentStackCart = (FragmentStack) view.findViewById(R.id.cart_stack);
        FragmentStack fragmentStackMore = (FragmentStack) view.findViewById(R.id.more_stack);

        // Add stacks to list
        mFragmentStackArrayList.add(fragmentStackHome);
        mFragmentStackArrayList.add(fragmentStackMe);
        mFragmentStackArrayList.add(fragmentStackCart);
        mFragmentStackArrayList.add(fragmentStackMore);

        mBottomTabService = ShopKitProvider.getService(BottomTabService.class);

        // initialize all the 4 fragment stacks
        initFragmentStack(fragmentStackHome);
        initFragmentStack(fragmentStackMe);
        initFragmentStack(fragmentStackCart);
        initFragmentStack(fragmentStackMore);
        
        // the view is pushed differently when launched with a transition animation
        if (TransitionManager.hasTransitionManager(getIntent())) {
            // Both branches push the same view; only the second pushView argument differs, and it
            // is false exactly when the intent carries a transition manager.
            pushView(view, false);
        } else {
            pushView(view, true);
        }
    }
    
    /**
     * Initialize the navigation stack specified by {@code fragmentStack}.
     * @param fragmentStack {@link FragmentStack} The navigation's FragmentStack.
     */
    protected void initFragmentStack(FragmentStack fragmentStack) {
        fragmentStack.setFragmentManager(getSupportFragmentManager());
        fragmentStack.setInstantBackLimit(3);
        fragmentStack.setTransitionAnimationEnabled(true);
        fragmentStack.setActionBarProvider(this);
    }
    
    /**
     * Initialize the WebView.
     */
    protected void initWebView() {
        
        // navigation parameters passed in the intent, if any
        NavigationParameters parameters = getIntent().getParcelableExtra("NavigationParameters");
        
        // if the parameters is null, then initialize web fragment from the intent's URL
        if (parameters==null) {
            // With no parcelled parameters the request comes from the intent extras: the URL
            // extra, plus POST only when the method extra equals "POST" ignoring case; anything
            // else, including absence, is GET.
            Uri uri = Uri.parse(getUrl());
            pushFragment(uri, isMethodPOST() ? "POST" : "GET");
        } else {
            // create an instance of the fragment using NavigationParameters and push
            MShopWebFragment fragment = MShopWebFragment.newInstance(parameters);
            getFragmentStack().pushFragment(fragment);
        }
       
    }
    
    protected void pushFragment(Uri uri, String method) {
        MShopWebFragment fragment = MShopWebFragment.newInstance(uri, method, getPostParameters());
        getFragmentStack().pushFragment(fragment);

    }
    
    protected void processSavedInstanceAndInitWebview(Bundle savedInstanceState) {
        // Order matters: initWebView pushes onto getFragmentStack(), which needs the stack list
        // filled by initLayout first.
        initLayout();
        initWebView();
    }
    
    /**
     * Gets the top fragment of the current {@link FragmentStack}, or null if there is no stack.
     */
    protected MShopWebFragment getTopFragment() {
        return getFragmentStack() != null ? (MShopWebFragment)getFragmentStack().peekFragment() : null;
    }
    
    @Override
    protected void onPause(){
    	getViewAnimator().clearDisappearingChildren();
    	super.onPause();
    }

    private boolean mIsFirstOnResume = true;
    
    @Override
    protected void onResume() {
        super.onResume();
        
        // log firefly experience metrics
        if (mIsFirstOnResume) {
            mIsFirstOnResume = false;
            if (PhoneLibShopKitModule.getComponent().getFireDeviceContextService().isFireDevice()) {
                logFireflyExperienceMetric();
            }
        }
    }
    @Override
    protected void onStop(){
        super.onStop();

        // pop the WebView if its intercepted request left it empty
        popEmptyWebView();
    }
    
    /**
     * helper function to pop empty WebView
     */
    private void popEmptyWebView(){
        MShopWebView webview = getWebView();
        if(webview != null && webview.isRequestIntercepted()) {
            // The intercepted flag is cleared first, so a later onStop does not handle the same
            // interception twice.
            webview.setIsRequestIntercepted(false);
            mIsEmptyAwaitingReturnToUrl = false;
            WebBackForwardList list = webview.copyBackForwardList();
            // A null history counts as empty, the same as zero entries.
            boolean topPageEmpty = list == null || list.getSize() == 0;
            // While a returnTo URL is pending, the empty page is only recorded, not popped, and
            // sign-in success or cancel decides what to show. Otherwise the empty page is popped
            // only when no error box is showing.
            if (mReturnToUrl != null)
            {
                mIsEmptyAwaitingReturnToUrl = topPageEmpty;
            }else if (getWebViewContainer() == null || !getWebViewContainer().isShowingErrorBox())
            {
                if (topPageEmpty)
                {
                    WebUtils.popEmptyView(this);
                }
            }
        }
    }

    public MShopWebView getWebView() {
        return getTopFragment() != null ? (MShopWebView) getTopFragment().getWebView() : null;
    }

    public MShopWebViewContainer getWebViewContainer() {
        MShopWebFragment fragment = getTopFragment();
        return fragment != null ? fragment.getContainer() : null;
    }
    
    public String getUrl() {
        // The launcher's intent names no page: the first screen then opens the gateway (home) page.
        final String url = getIntent().getStringExtra(WebConstants.getWebViewUrlKey());
        return url != null ? url : HtmlUrlUtil.getGatewayUrl();
    }
    public byte[] getPostParameters(){return getIntent().getByteArrayExtra("postParams");}
    /**
     * equalsIgnoreCase returns false for a null extra, so a missing method means GET.
     */
    public boolean isMethodPOST() { String method = getIntent().getStringExtra("method");  return "POST".equalsIgnoreCase(method);
    }
    /**
     * This method can be called so that refresh of the MShopWebview will take place
     */
    @Override
    public void refresh()
    {
        final MShopWebFragment topFragment = getTopFragment();
        if(topFragment != null)
        {
            topFragment.refresh();
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode,
            final Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);
        // load the returned navigation parameters into the web view
        if(intent != null) {
            if (intent.hasExtra("postData")) {
                NavigationParameters params = intent.getParcelableExtra("postData");
                // getParcelableExtra returns null if "postData" holds a different type, and params
                // is dereferenced here without a check.
                Log.i(TAG,"Navigating to: " + params.getTargetUri() + "with Method: " + params.getMethod());
                params.loadInto(getWebView());
            }
        }
        // tell the page it reappears after a successful result
        if(null != getWebView())
        {
            // The script is wrapped in try/catch so pages that do not define app.willReappear2
            // ignore the call instead of raising a JavaScript error.
            if (requestCode == 17
                    && resultCode == RESULT_OK)
            {
                getWebView().loadUrl("javascript:try{app.willReappear2();}catch(e){}");
            }
        }
    }

    /**
     * Overriden to ignore a Back key press while the current {@link FragmentStack}
     * "isBlockingUserInteraction".
     * 
     * <p/>Back key behavior: if current tab selected is not HOME, by the time
     * user hits the back key at the top level of that tab, we will
     * switch to the HOME tab, otherwise we handle all the back key general
     * behaviors defined in {@link AmazonActivity#dispatchKeyEvent(KeyEvent)}
     * 
     * @param  event The KeyEvent for the back key press
     * @return true if the event was consumed.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only Back is swallowed while the stack blocks interaction; other keys still go through
        // the normal path below.
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode() && getFragmentStack() != null && getFragmentStack().isBlockingUserInteraction()) {
            return true;
        } else {
            // give mash webview a chance to handle the key event
            View currentView = getCurrentView();
            boolean isCaptured = false;
            // The web view container gets the event first, and only when the current view contains
            // the web view frame.
            if (currentView.findViewById(R.id.web_view_frame) != null && getWebViewContainer() != null) {
                isCaptured = getWebViewContainer().dispatchKeyEvent(event);
            }
            if(!isCaptured) {
                final FragmentStack currentStack = getFragmentStack();
                // if current is not Home tab, when user press back key we will switch to Home tab
                if (event.getAction() == KeyEvent.ACTION_DOWN && mSelectedTab != 0 && currentStack.size() == 1) {
                    mBottomTabService.selectTab(BottomTabStack.HOME);
                    return true;
                } else {
                    return super.dispatchKeyEvent(event);
                }
            } else {
                return true;
            }
        }
    }

    /**
     * When user is successfully signed in, 
     * 
     * <pre>
     * 1) if there is a return to URL, we will push that into view stack, 
     * 2) otherwise we will reload the first page view.
     * </pre>
     */
    @Override
    public void userSuccessfullySignedIn(){
        
        // The following code will be executed if we are not pending for sign in
        // result triggered by showLoginDialog API
        if (!mPendingForSignResultTriggeredByShowLoginDialogAPI) {
            if (!Util.isEmpty(mReturnToUrl)) {
                
                // push the returnTo URL into the stack
                Uri uri = Uri.parse(mReturnToUrl);
                MShopWebFragment fragment = MShopWebFragment.newInstance(uri, "GET", null);
                
                // navigation type none replaces the top fragment
                if("none".equals(uri.getQueryParameter("app-nav-type"))) {
                    try {
                        getFragmentStack().replace(fragment);
                    } catch (NavigationFailedException e) {
                        // A failed replace is logged and swallowed; mReturnToUrl is still cleared
                        // below.
                        Log.e(TAG, "Failed to navigate", e);
                    }
                } else {
                    getFragmentStack().pushFragment(fragment);
                }
                
                // reset returnTo URL
                mReturnToUrl = null;
                
            } else {
                // no returnTo URL, so just reload first page
                recreateLayout();
            }
        }

        // reset pending for result for showLoginDialog API 
        resetPendingForSignResultTriggeredByShowLoginDialogAPI();
        
        super.userSuccessfullySignedIn();
    }
    
    /**
     * Reset pending for result for showLoginDialog API 
     */
    private void resetPendingForSignResultTriggeredByShowLoginDialogAPI()
    {
        if (mPendingForSignResultTriggeredByShowLoginDialogAPI) {
            mPendingForSignResultTriggeredByShowLoginDialogAPI = false;
        }
    }

    @Override
    public void userCancelledSignIn(){
        resetPendingForSignResultTriggeredByShowLoginDialogAPI();
        // The empty page left waiting for the returnTo URL is popped and the URL dropped, so a
        // later sign-in does not navigate to it.
        if (!Util.isEmpty(mReturnToUrl)) {
            WebUtils.popEmptyView(this);
            mReturnToUrl = null;
        }
        super.userCancelledSignIn();
    }
    
    /**
     * Reload the first view in the stack.
     */
    private void recreateLayout()
    {
        // stop loading the current page
        WebView webView = getWebView();
        if (webView != null) {
            webView.stopLoading();
        }
        MShopWebFragment fragment;
        // The first page is rebuilt with the launch intent's method; only POST resends the
        // intent's post parameters.
        if(isMethodPOST()){
            fragment = MShopWebFragment.newInstance(Uri.parse(getUrl()), "POST", getPostParameters());
        } else{
            fragment = MShopWebFragment.newInstance(Uri.parse(getUrl()), "GET", null);
        }

        try {
            getFragmentStack().replace(fragment);
        } catch (NavigationFailedException e) {
            Log.e(TAG, "Failed to navigate", e);
        }
    }
    
    /**
     * Method to log the firefly experience metrics
     */
    private void logFireflyExperienceMetric() {
        Intent intent = getIntent();
        if (intent!=null) {
            long timeMWDidTapToSignInNOW = intent.getLongExtra("open_mw_dp_mshop", -1); 
            // -1 is the default returned when the extra is absent, so no metric is logged without
            // a tap timestamp.
            if (timeMWDidTapToSignInNOW!=-1) {
                String asin = intent.getStringExtra("ASIN");
                FireOSUtil.logFluidityMetrics(asin, timeMWDidTapToSignInNOW, System.currentTimeMillis());
            }
        }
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
        popView();
    }

	@Override
	public MShopWebViewClient createWebViewClient(CordovaInterface cordova, MASHWebView webview) {
		return new MShopWebViewClient(cordova, webview);
	}
   
	@Override
	public void onTransitionStart(TransitionManager transitionManager) {
		// Assumes a non-null top fragment that is an MShopWebFragment; anything else throws here.
		MShopWebFragment webFragmentToHide = (MShopWebFragment)getFragmentStack().peekFragment();
		webFragmentToHide.hideProgressBar();
	}
	
    @Override
    public NetworkAccessPolicy getNetworkAccessPolicy() {
        // A new policy is created on every call; it holds only a weak reference, so it does not
        // keep the activity alive.
        return new WebActivityNetworkAccessPolicy(this);
    }

    /**
     * Network access policy for web activity.
     */
    private static final class WebActivityNetworkAccessPolicy implements NetworkAccessPolicy
    {
        private final WeakReference<MShopMainActivity> mActivityWeakReference;

        /**
         * Construct a network access policy for the specified activity. A weak reference is kept
         * so the policy does not hold on to the activity.
         *
         * @param activity The activity.
         */
        WebActivityNetworkAccessPolicy(final MShopMainActivity activity)
        {
            mActivityWeakReference = new WeakReference<MShopMainActivity>(activity);
        }

        @Override
        public boolean isNetworkingAllowed(final URI uri)
        {
            final MShopMainActivity activity = mActivityWeakReference.get();

            boolean isNetworkingAllowed;
            // Once the activity has been collected, every URI is allowed.
            if (activity == null) {
                isNetworkingAllowed = true;
            } else {
                // Otherwise only an exact string match with the intent URL is allowed; a
                // difference of even a trailing slash, or a null intent URL, disallows the
                // request.
                isNetworkingAllowed = (uri.toString().equals(activity.getUrl()));
            }

            return isNetworkingAllowed;
        }
    }
}
