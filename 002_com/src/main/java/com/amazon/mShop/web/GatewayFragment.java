/*
 * Shows the gateway web page in a search-bar web fragment and, when auto-hide is on, connects a
 * ContextualNavigationOnGateway helper to the action bar, home bar, activity and web view.
 * onCreateView fetches the action bar and hands these objects to the helper. onResume attaches the
 * helper as the web view's scroll listener and onPause detaches it. onStop hides the mini nav bar
 * under the same auto-hide and action-bar checks. Each resume also posts a message to
 * InnerHandler, which runs onPostResume: it phones home through HomeController and, on any resume
 * after the first, may reload the HTML gateway.
 */
package com.amazon.mShop.web;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.actionBar.ActionBarHelper;
import com.amazon.mShop.chrome.SubnavService;
import com.amazon.mShop.control.home.HomeController;
import com.amazon.mShop.home.web.MShopWebGatewayActivity;
import com.amazon.mShop.latency.EventLogger;
import com.amazon.mShop.module.shopkit.PhoneLibShopKitModule;
import com.amazon.mShop.startup.latency.StartupLatencyLogger;
import com.amazon.mobile.mash.MASHWebView;
import com.amazon.mobile.mash.transition.FragmentTransitionEventListener;
import com.amazon.mobile.mash.transition.TransitionManager;

import java.lang.ref.WeakReference;

import javax.inject.Inject;

public class GatewayFragment extends MShopWebSearchBarFragment implements FragmentTransitionEventListener {

    /**
     * Filled by the component's inject call in the constructor, so it is set before any lifecycle
     * callback runs.
     */
    @Inject SubnavService mSubnavService;
    private final static int MSG_ID_POST_RESUME = 1;
    private View mActionBar;
    /**
     * Stays true until the first onPostResume finishes, so the first resume never reloads the
     * gateway.
     */
    private boolean mFirstFragmentResume = true;
    /**
     * A no-argument Handler uses the Looper of the thread that constructs the fragment, so queued
     * work runs on that thread.
     */
    private InnerHandler mHandler;
    private ContextualNavigationOnGateway contextualNavigationOnGateway;
 
    public GatewayFragment() {
        super();
        PhoneLibShopKitModule.getComponent().inject(this);
        mHandler = new InnerHandler(this);
        contextualNavigationOnGateway = new ContextualNavigationOnGateway();
    }

    @Override
    public View onCreateView(LayoutInflater theLayoutInflater, ViewGroup theViewGroup, Bundle theSavedInstanceState) {
        EventLogger.Event viewCreation = null;
        // Startup latency is timed only when mContainer is null on entry. An event that was
        // started is ended as soon as the super call returns.
        if(mContainer == null){
            viewCreation = StartupLatencyLogger.getInstance().start("GatewayFragment.onCreateView");
        }
        final View returnValue = super.onCreateView(theLayoutInflater, theViewGroup, theSavedInstanceState);
        if(viewCreation != null){
            viewCreation.end();
        }
        // The action bar may be null. The helper is set up only when it exists, and every
        // auto-hide step below checks it again.
        mActionBar = PhoneLibShopKitModule.getComponent().getChromeExtensionService().getChromeActionBarManager().provideActionBar(getActivity());
        if (mActionBar != null) {
            setStatesForContextualNavigation();
        }

        return returnValue;
    }

    @Override
    protected MShopWebViewContainer createWebViewContainer(
            Context context, AttributeSet attrs, View contentView,
            MShopWebView mshopWebView, boolean isLoggingEnabled) {
        return super.createWebViewContainer(context, attrs,
                contentView, mshopWebView, isLoggingEnabled);
    }

	/**
	 * The web view is passed on only when it is an MShopWebView. Otherwise the helper's web view
	 * is left unset.
	 */
	private void setStatesForContextualNavigation() {
		FragmentActivity fa = getActivity();
		MASHWebView cmw = getWebView();
		contextualNavigationOnGateway.setmActionBar(mActionBar);
		contextualNavigationOnGateway.setmShopWebHomeBar(mWebHomeBar);
		contextualNavigationOnGateway.setActivity(fa);
		if (cmw instanceof MShopWebView) {
			contextualNavigationOnGateway.setmShopWebView((MShopWebView) cmw);
		}
	}

    @Override
    protected boolean shouldShowHomeBar() {
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The post-resume work is queued on the handler, so it runs after onResume has returned.
        if(mWebHomeBar != null){
            mWebHomeBar.onResume();
        }
        // This is sent on every resume. onPostResume uses mFirstFragmentResume to tell the first
        // resume from later ones.
        mHandler.sendEmptyMessage(MSG_ID_POST_RESUME);

        // Added here and removed in onPause under the same condition, so the scroll listener is
        // attached only while the fragment is resumed.
        if (ContextualNavigationOnGateway.isAutoHideEnabled()
                && getWebView() instanceof MShopWebView && mActionBar != null) {
            ((MShopWebView) getWebView())
                    .setOnScrollChangeListenerCompat(contextualNavigationOnGateway);
        }
        
        if (ContextualNavigationOnGateway.isAutoHideEnabled()
                && contextualNavigationOnGateway != null
                && contextualNavigationOnGateway.getShowMiniNavBar()
                    && mActionBar != null) {
                // The cast requires the host activity to be an AmazonActivity.
                ActionBarHelper.showMiniNavBar((AmazonActivity) getActivity());
        }
    }

    @Override
    public void onPause() {
        super.onPause();                
        if (ContextualNavigationOnGateway.isAutoHideEnabled()
                && getWebView() instanceof MShopWebView && mActionBar != null) {
            ((MShopWebView) getWebView()).removeOnScrollChangeListenerCompat(contextualNavigationOnGateway);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hidden on stop. onResume shows it again only if the helper still reports that it should
        // be shown.
        if (ContextualNavigationOnGateway.isAutoHideEnabled() && mActionBar != null) {
            ActionBarHelper.hideMiniNavBar((AmazonActivity) getActivity());
        }
    }

    @Override
    public void onTransitionStart(final TransitionManager transitionManager) {
        // The hide time is half of what remains after subtracting 200 ms. For example, 600 ms
        // gives (600-200)/2 = 200 ms. A 100 ms transition gives -50, which is clamped to 0.
        hideSearchBar(Math.max((transitionManager.getTransitionDuration() - 200L) / 2L, 0L));
        updateActionBar(false);
    }

    private void onPostResume() {
        // Captured before phoneHome, so a reload is timed from the start of the post-resume work.
        long startTime = System.currentTimeMillis();
        HomeController homeController = HomeController.getInstance();
        boolean newHomeIntentToHomeActivity = homeController.phoneHome(false, false);
        // A reload needs both a true result from phoneHome and a later resume. The flag is cleared
        // afterwards either way.
        if (newHomeIntentToHomeActivity && !mFirstFragmentResume) {
            FragmentActivity fragmentActivity = getActivity();
            if (fragmentActivity instanceof MShopWebGatewayActivity) {
                MShopWebGatewayActivity gatewayActivity = (MShopWebGatewayActivity) fragmentActivity;
                // No reload happens when the host is not an MShopWebGatewayActivity or when
                // gateway reload is disabled.
                if (!MShopWebGatewayActivity.isGatewayReloadDisabled()) {
                    gatewayActivity.reloadHtmlGateway(startTime);
                }
            }
        }
        mFirstFragmentResume = false;
    }

    private static class InnerHandler extends Handler {

        /**
         * The weak reference means a pending message does not keep the fragment alive. A cleared
         * reference makes handleMessage do nothing.
         */
        private final WeakReference<GatewayFragment> mGatewayFragmentRef;

        public InnerHandler(final GatewayFragment gatewayFragment) {
            mGatewayFragmentRef = new WeakReference<GatewayFragment>(gatewayFragment);
        }

        @Override
        public void handleMessage(final Message message) {
            GatewayFragment gatewayFragment = mGatewayFragmentRef.get();
            if (gatewayFragment != null) {
               // Only MSG_ID_POST_RESUME is handled. Any other message is ignored.
               switch (message.what) {
                    case MSG_ID_POST_RESUME: {
                        gatewayFragment.onPostResume();
                        break;
                    }
                }
            }
        }
    }
}
