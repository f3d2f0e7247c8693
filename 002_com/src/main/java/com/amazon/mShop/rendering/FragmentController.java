/*
 * Shows the fragment for each navigation event inside the bound FragmentSwitchView, choosing a
 * pop, push or no-animation transaction from the event type. Every shown location is recorded in a
 * location evictor along with its stack depth. When stacks drop locations, or memory is trimmed
 * past what the evictor keeps, the matching fragments are removed in one background transaction.
 * Scroll-to-top either animates a web view or sends an SSNAP event chosen by the tab. Until
 * attachToRoot binds the view, updates and removals do nothing.
 */
package com.amazon.mShop.rendering;

import android.animation.ObjectAnimator;
import android.content.Context;
import androidx.fragment.app.Fragment;
import android.util.Log;
import android.view.ViewGroup;

import com.amazon.mShop.bottomTabs.BottomTabStack;
import com.amazon.mShop.chrome.ChromeShopkitModule;
import com.amazon.mShop.chrome.R;
import com.amazon.mShop.chrome.extensions.ChromeExtensionActivityCallbacks;
import com.amazon.mShop.chrome.extensions.RootViewBindable;
import com.amazon.mShop.chrome.extensions.StandardChromeExtension;
import com.amazon.mShop.chrome.layout.UIController;
import com.amazon.mShop.debug.DebugSettings;
import com.amazon.mShop.rendering.fragments.FragmentEvictEvaluator;
import com.amazon.mShop.rendering.fragments.NavigationLocationEvictor;
import com.amazon.mShop.web.MShopWebBaseFragment;
import com.amazon.mShop.web.MShopWebView;
import com.amazon.mobile.ssnap.api.Dispatcher;
import com.amazon.mobile.ssnap.api.SsnapFragment;
import com.amazon.mobile.ssnap.api.SsnapService;
import com.amazon.platform.navigation.api.state.Navigable;
import com.amazon.platform.navigation.api.state.NavigationLocation;
import com.amazon.platform.navigation.api.state.NavigationStateChangeEvent;
import com.amazon.shopkit.runtime.OptionalService;

import org.json.JSONObject;

import java.util.Collection;
import java.util.Deque;

public class FragmentController implements RootViewBindable, UIController,
        ChromeExtensionActivityCallbacks.GetCurrentFragment, ChromeExtensionActivityCallbacks.OnTrimMemory,
        ChromeExtensionActivityCallbacks.RemoveNavigationLocations {

    private static final String TAG = FragmentController.class.getSimpleName();

    /**
     * Event names sent to the SSNAP dispatcher: the ME tab gets the dashboard event and every
     * other tab gets the explore event.
     */
    private static final String HAMBURGER_SCROLL_TO_TOP_EVENT_NAME = "com.amazon.appx.bottomnav.scrollExploreToTop";
    private static final String ME_SCROLL_TO_TOP_EVENT_NAME = "com.amazon.appx.bottomnav.scrollDashboardToTop";
    /**
     * Bound by attachToRoot; every use checks it for null first.
     */
    private FragmentSwitchView mFragmentSwitchView;
    private TopScrollableBarController mTopScrollableBarController;
    /**
     * The evaluator turns trim-memory levels into an eviction level, and the evictor then picks
     * which visited locations that level allows it to drop.
     */
    private final FragmentEvictEvaluator mEvictEvaluator = new FragmentEvictEvaluator();
    private final NavigationLocationEvictor mLocationEvictor = new NavigationLocationEvictor();

    public void setTopScrollableBarController(final TopScrollableBarController topScrollableBarController) {
        mTopScrollableBarController = topScrollableBarController;
    }

    /**
     * Like {@link #updateUI(NavigationStateChangeEvent)}; with {@code expandTopScrollableBar} the
     * top scrollable bar, which the last page may have scrolled away, shows in full again.
     */
    public void updateUI(final NavigationStateChangeEvent event, final boolean expandTopScrollableBar) {
        // The fragment switch happens first, so expanding the bar applies to the page that is now
        // shown.
        updateUI(event);
        if (expandTopScrollableBar && mTopScrollableBarController != null) {
            mTopScrollableBarController.setExpanded(true, false);
        }
    }

    @Override
    public void updateUI(final  NavigationStateChangeEvent event) {
        if (mFragmentSwitchView != null) {
            final NavigationLocation  navLoc = event.getFinalNavigationState().getLocation();
            // The shown location goes to the back of the eviction queue.
            final String stackName = event.getFinalNavigationState().getStackName();
            // Depth is the index of the top of the stack: a stack holding 3 locations gives 2, and
            // a missing stack gives 0.
            final Deque<NavigationLocation> stack = event.getStateSnapshot().get(stackName);
            mLocationEvictor.visitLocation(navLoc, stack != null ? stack.size() - 1 : 0, stackName);
            SwitchTransaction presentFragment = null;
            // POP and POP_TO_ROOT share the pop transaction. Event types not listed here create no
            // transaction and change nothing on screen.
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
                // Allowing state loss lets the switch commit even after the activity has saved its
                // state, but that change may then be missing after the activity is restored.
                presentFragment.commitAllowingStateLoss();
            }
        }
    }

    /**
     * Removes the fragments of locations that have left the navigation stacks.
     */
    @Override
    public void removeNavigationLocations(final Collection<NavigationLocation> removedLocations) {
        // The locations are forgotten first, so the evictor will never offer them for a later
        // eviction.
        mLocationEvictor.forgetLocations(removedLocations);
        removeFragments(removedLocations);
    }

    /**
     * Under memory pressure, removes the fragments of the least recently shown locations beyond
     * those the evictor keeps; their generators keep the saved state to build them again.
     */
    @Override
    public void OnTrimMemory(final int level) {
        // The evaluator must take the new level before getLevel is read, because that level
        // decides how many locations become eligible.
        mEvictEvaluator.onTrimMemory(level);
        final Collection<NavigationLocation> evicted =
                mLocationEvictor.locationsEligibleForEviction(mEvictEvaluator.getLevel());
        mLocationEvictor.forgetLocations(evicted);
        removeFragments(evicted);
    }

    private void removeFragments(final Collection<NavigationLocation> locations) {
        // An unbound view or an empty collection returns early, so no empty transaction is ever
        // committed.
        if (mFragmentSwitchView == null || locations.isEmpty()) {
            return;
        }
        final BackgroundTransaction transaction = mFragmentSwitchView.beginBackgroundTransaction();
        for (final NavigationLocation location : locations) {
            final Navigable navigable = location.getNavigable();
            // With isScreenRotating false, a generator keeps saved state only if its usage count
            // stays above zero: a count of 2 drops to 1 and keeps state, while 1 drops to 0 and
            // discards it.
            if (navigable instanceof FragmentGenerator) {
                ((FragmentGenerator) navigable).remove(transaction, false);
            }
        }
        transaction.commitAllowingStateLoss();
    }

    @Override
    public int getRootViewId() {
        return R.id.fragment_switch_view;
    }

    @Override
    public void attachToRoot(final ViewGroup rootView, final Context context) {
        // The root view found by getRootViewId must be a FragmentSwitchView, or this cast throws.
        mFragmentSwitchView = (FragmentSwitchView) rootView;
    }

    @Override
    public String toString() {
        return StandardChromeExtension.FRAGMENT_CONTROLLER.toString();
    }

    public FragmentSwitchView getFragmentSwitchView() {
        return mFragmentSwitchView;
    }

    /**
     * Web pages are animated to the top, SSNAP pages get a dispatched event, and any other
     * fragment is left unchanged.
     */
    public void scrollToTop(BottomTabStack selectedTab) {
        FragmentSwitchView fragmentSwitchView = getFragmentSwitchView();
        if (fragmentSwitchView != null) {
            Fragment currentFragment = fragmentSwitchView.getCurrentFragment();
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
                // Animates the scrollY property down to 0. Both the zero-velocity fling and the
                // animation start from a runnable posted to the web view.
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
            // Only ME selects the dashboard event; every other stack, HOME included, gets the
            // explore event.
            final String currentTabEventName = selectedTab == BottomTabStack.ME
                                               ? ME_SCROLL_TO_TOP_EVENT_NAME : HAMBURGER_SCROLL_TO_TOP_EVENT_NAME;
            Dispatcher.Event scrollToTopEvent = new Dispatcher.Event() {
                @Override
                public String getName() {
                    return currentTabEventName;
                }

                @Override
                public JSONObject getData() {
                    // The event carries no data, only its name.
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
    @Override
    public Fragment getCurrentFragment() {
        return mFragmentSwitchView != null ? mFragmentSwitchView.getCurrentFragment() : null;
    }

    /**
     * @return whether the fragment shown now is a web page
     */
    public boolean isWebViewOnTop() {
        // False before the view is bound, because getCurrentFragment then returns null.
        return getCurrentFragment() instanceof MShopWebBaseFragment;
    }

    /**
     * Like {@link #scrollToTop(BottomTabStack)}; without animation a web page jumps to its top.
     */
    public void scrollToTop(final BottomTabStack selectedTab, final boolean withAnimation) {
        final Fragment currentFragment = getCurrentFragment();
        // Only a web page that has a container and a web view jumps to its top at once; anything
        // else, including SSNAP pages, goes through the animated path.
        if (!withAnimation && currentFragment instanceof MShopWebBaseFragment
                && ((MShopWebBaseFragment) currentFragment).getContainer() != null
                && ((MShopWebBaseFragment) currentFragment).getContainer().getWebView() != null) {
            ((MShopWebBaseFragment) currentFragment).getContainer().getWebView().scrollTo(0, 0);
        } else {
            scrollToTop(selectedTab);
        }
    }
}
