package com.amazon.mShop.rendering;

import android.animation.ObjectAnimator;
import android.content.Context;
import androidx.fragment.app.Fragment;
import android.util.Log;
import android.view.ViewGroup;

import com.amazon.mShop.bottomTabs.BottomTabStack;
import com.amazon.mShop.chrome.ChromeShopkitModule;
import com.amazon.mShop.chrome.R;
import com.amazon.mShop.chrome.extensions.RootViewBindable;
import com.amazon.mShop.chrome.extensions.StandardChromeExtension;
import com.amazon.mShop.chrome.layout.UIController;
import com.amazon.mShop.debug.DebugSettings;
import com.amazon.mShop.web.MShopWebBaseFragment;
import com.amazon.mShop.web.MShopWebView;
import com.amazon.mobile.ssnap.api.Dispatcher;
import com.amazon.mobile.ssnap.api.SsnapFragment;
import com.amazon.mobile.ssnap.api.SsnapService;
import com.amazon.platform.navigation.api.state.NavigationLocation;
import com.amazon.platform.navigation.api.state.NavigationStateChangeEvent;
import com.amazon.shopkit.runtime.OptionalService;

import org.json.JSONObject;

/**
 * Binds to the fragment_switch_view root and turns navigation events into fragment switch
 * transactions. Also scrolls the current page to top on request.
 */
public class FragmentController implements RootViewBindable, UIController {

    private static final String TAG = FragmentController.class.getSimpleName();

    private static final String HAMBURGER_SCROLL_TO_TOP_EVENT_NAME = "com.amazon.appx.bottomnav.scrollExploreToTop";
    private static final String ME_SCROLL_TO_TOP_EVENT_NAME = "com.amazon.appx.bottomnav.scrollDashboardToTop";
    private FragmentSwitchView mFragmentSwitchView;

    @Override
    public void updateUI(final  NavigationStateChangeEvent event) {
        // Events arriving before attachToRoot are dropped.
        if (mFragmentSwitchView != null) {
            final NavigationLocation  navLoc = event.getFinalNavigationState().getLocation();
            SwitchTransaction presentFragment = null;
            // POP and POP_TO_ROOT share the pop transaction, and a stack selection switches
            // without animation. Any other event type commits nothing.
            switch(event.getEventType()){
                case POP:presentFragment = mFragmentSwitchView.beginPopTransaction(navLoc);
                    break;
                case POP_TO_ROOT:presentFragment = mFragmentSwitchView.beginPopTransaction(navLoc);
                    break;
                case PUSH:presentFragment = mFragmentSwitchView.beginPushTransaction(navLoc);
                    break;
                case STACK_SELECTION_UPDATE:
                    presentFragment = mFragmentSwitchView.beginNoAnimationTransaction(navLoc);
                    break;
                default:
                    break;
            }
            if (presentFragment != null) {
                if (DebugSettings.isDebugEnabled()) {
                    Log.d(TAG, "Displaying " + event.getFinalNavigationState().getLocation());
                }
                // Allows committing after the activity has saved its state instead of throwing;
                // such a change may be lost on restore.
                presentFragment.commitAllowingStateLoss();
            }
        }
    }

    @Override
    public int getRootViewId() {
        return R.id.fragment_switch_view;
    }

    @Override
    public void attachToRoot(final ViewGroup rootView, final Context context) {
        // Assumes the view with getRootViewId is a FragmentSwitchView.
        mFragmentSwitchView = (FragmentSwitchView) rootView;
    }

    @Override
    public String toString() {
        return StandardChromeExtension.FRAGMENT_CONTROLLER.toString();
    }

    public FragmentSwitchView getFragmentSwitchView() {
        return mFragmentSwitchView;
    }

    public void scrollToTop(BottomTabStack selectedTab) {
        FragmentSwitchView fragmentSwitchView = getFragmentSwitchView();
        if (fragmentSwitchView != null) {
            Fragment currentFragment = fragmentSwitchView.getCurrentFragment();
            // Fragments that are neither web nor SSNAP are left as they are.
            if (currentFragment instanceof MShopWebBaseFragment) {
                scrollToWebViewTop((MShopWebBaseFragment)currentFragment);
            } else if (currentFragment instanceof SsnapFragment) {
                scrollToSsnapPageTop(selectedTab);
            }
        } else{
            Log.d(TAG, "FragmentController returned null fragmentSwitchView");
        }
    }

    private void scrollToWebViewTop(MShopWebBaseFragment mShopWebBaseFragment) {
        if (mShopWebBaseFragment.getContainer() != null) {
            MShopWebView webView = mShopWebBaseFragment.getContainer().getWebView();
            if (webView != null) {
                // A zero-velocity fling replaces any fling in progress before the scrollY
                // animation to 0 starts. Both run posted on the web view.
                ObjectAnimator fling = ObjectAnimator.ofInt(webView, "scrollY", 0);
                webView.post(() -> {
                    webView.flingScroll(0, 0);
                    fling.start();
                });
            }
        }
    }

    private void scrollToSsnapPageTop(BottomTabStack selectedTab){
        final OptionalService<SsnapService> optionalSsnapService = ChromeShopkitModule.getSubcomponent().getSsnapService();
        if(optionalSsnapService.isPresent()){
            // ME gets the dashboard event; every other tab gets the explore event.
            final String currentTabEventName = selectedTab == BottomTabStack.ME
                                               ? ME_SCROLL_TO_TOP_EVENT_NAME : HAMBURGER_SCROLL_TO_TOP_EVENT_NAME;
            Dispatcher.Event scrollToTopEvent = new Dispatcher.Event() {
                @Override
                public String getName() {
                    return currentTabEventName;
                }

                @Override
                public JSONObject getData() {
                    // The event carries no payload.
                    return null;
                }
            };
            optionalSsnapService.get().getDispatcher().dispatchEvent(scrollToTopEvent);
        } else{
            Log.d(TAG, "SsnapService Optional is null; cannot perform scrollToTop()");
        }
    }

    /**
     * @return the fragment shown now, or null before the view is bound
     */
    public Fragment getCurrentFragment() {
        return mFragmentSwitchView != null ? mFragmentSwitchView.getCurrentFragment() : null;
    }

    /**
     * @return whether the fragment shown now is a web page
     */
    public boolean isWebViewOnTop() {
        return getCurrentFragment() instanceof MShopWebBaseFragment;
    }

    /**
     * Like {@link #scrollToTop(BottomTabStack)}; without animation a web page jumps to its top.
     */
    public void scrollToTop(final BottomTabStack selectedTab, final boolean withAnimation) {
        final Fragment currentFragment = getCurrentFragment();
        if (!withAnimation && currentFragment instanceof MShopWebBaseFragment
                && ((MShopWebBaseFragment) currentFragment).getContainer() != null
                && ((MShopWebBaseFragment) currentFragment).getContainer().getWebView() != null) {
            ((MShopWebBaseFragment) currentFragment).getContainer().getWebView().scrollTo(0, 0);
        } else {
            scrollToTop(selectedTab);
        }
    }
}
