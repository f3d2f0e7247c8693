/*
 * Shared behavior for one bottom tab in a TabLayout, tied to a named navigation stack: subclasses
 * supply the layout and accessibility string id, and this class fills the tab's custom view, tints
 * its icon from the skin config, writes the label and accessibility text, and reacts to tab
 * events. Selecting a tab jump-starts the stack's top page, logs metrics and asks BottomTabService
 * to select the stack. Reselecting pops the current stack to root, and when it is already at root
 * it either refreshes a web home page with its GLOW sub-nav bar or scrolls to top. prepareTab must
 * run first to set mTabButtonView; until then the tint and color methods return early. The skin
 * listener, updateTabIconTint and updateTabItemColors share myColorStateList, and ref-marker plus
 * nexus metric logging runs on LogMetricsUtil's executor rather than the caller's thread.
 */
package com.amazon.mShop.chrome.bottomtabs;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.amazon.mShop.actionBar.AppChromeNexusMetricEvent;
import com.amazon.mShop.actionBar.AppChromeNexusMetricsLogger;
import com.amazon.mShop.bottomTabs.BottomTabService;
import com.amazon.mShop.bottomTabs.BottomTabStack;
import com.amazon.mShop.chrome.R;
import com.amazon.mShop.chrome.UiRenderingMode;
import com.amazon.mShop.chrome.extensions.ChromeExtensionManager;
import com.amazon.mShop.chrome.extensions.StandardChromeExtension;
import com.amazon.mShop.chrome.extensions.TabExtension;
import com.amazon.mShop.chrome.extensions.UpdateNotificationSource;
import com.amazon.mShop.gno.LogMetricsUtil;
import com.amazon.mShop.mash.api.MShopMASHJumpStartService;
import com.amazon.mShop.metrics.AppNavEventField;
import com.amazon.mShop.metrics.ChromeNexusMetricsLoggerParams;
import com.amazon.mShop.packard.api.GlowSubNavBarService;
import com.amazon.mShop.platform.Platform;
import com.amazon.mShop.rendering.FragmentController;
import com.amazon.mShop.skin.SkinConfig;
import com.amazon.mShop.skin.SkinConfigListener;
import com.amazon.mShop.skin.SkinConfigService;
import com.amazon.mShop.sso.SSOUtil;
import com.amazon.mShop.util.DebugUtil;
import com.amazon.mShop.util.NoAdjustEmberTextView;
import com.amazon.mShop.util.ResourcesUtils;
import com.amazon.mShop.web.MShopWebBaseFragment;
import com.amazon.mShop.weblab.WeblabHelper;
import com.amazon.platform.navigation.api.NavigationService;
import com.amazon.platform.navigation.api.state.NavigationStackInfo;
import com.amazon.platform.navigation.api.state.NavigationStateChangeResultHandler;
import com.amazon.platform.navigation.api.state.exceptions.AlreadyAtRootException;
import com.amazon.platform.service.ShopKitProvider;
import com.google.android.material.tabs.TabLayout;

/**
 * Base extension tab controller class.
 */
public abstract class BaseTabController implements TabExtension, ChromeExtensionManager.ChromeExtensionManagerAware {

    private static final String TAG = BaseTabController.class.getSimpleName();

    /**
     * Logged by isRefreshRequired each time a home reselect decides to refresh.
     */
    private static final String HOME_TAB_REFRESHED = "hm_refreshed";
    /**
     * This and the next marker are logged by logHomeTabTap depending on which homepage refresh
     * treatment is active.
     */
    private static final String HOME_TAB_TAP_REFRESH_ENABLED = "hm_tap_rf_en";
    private static final String HOME_TAB_TAP_REFRESH_DISABLED = "hm_tap_rf_di";
    /**
     * Tap, pop and top prefixes are combined by logRefMarkerWithSelectedTabId as prefix, "_",
     * stack id, "_", "pers", e.g. "mbt_tap_<id>_pers".
     */
    private static final String REF_MARKER_BOTTOM_TAB_TAP = "mbt_tap";
    private static final String REF_MARKER_BOTTOM_TAB_POP = "mbt_pop";
    private static final String REF_MARKER_BOTTOM_TAB_TOP = "mbt_top";
    private static final String REF_MARKER_PERSISTENT_BOTTOM_TAB = "pers";
    /**
     * Padded on both sides of the label text by setLabelText.
     */
    private static final String THIN_SPACE = "\u2009";


    protected UpdateNotificationSource.Publisher mPublisher;
    /**
     * Application context from the platform, used to load the dark mode color list.
     */
    protected Context mContext;
    /**
     * Title of this tab.
     */
    protected String mLabel;
    /**
     * Name of the stack to which this tab is associated with.
     */
    protected String mStackName;

    /**
     * Specifies the way to handle DarkMode Tab Item Color setup.
     */
    protected ColorStateList mTabItemColorInDarkMode = null;

    /**
     * Last skin-based tint built by updateTabIconTint; updateTabItemColors reuses it outside dark
     * mode and clears the tint while it is null.
     */
    protected ColorStateList myColorStateList = null;

    /**
     * <code>true</code> if the tab should display a label <code>false</code> otherwise.
     */
    protected boolean mShowLabel = false;
    /**
     * Derived from mTabButtonView by initTabIconIfNeeded, which runs again on each tint or color
     * call so a replaced custom view is picked up.
     */
    protected ImageView mBottomTabIcon = null;
    protected SkinConfigService skinConfigService;
    protected SkinConfig mskinConfig;

    /**
     * Used only for the ME stack when the account check passes.
     */
    protected MeTabAnimationController mMeTabAnimationController;

    /**
     * View tag that marks the GLOW sub-nav bar among the app bar container's children; the
     * following constants are ref markers.
     */
    final private static String GLOW_TAG = "GlowSubNavBar";
    final private static String GLOW_REFRESHED = "GlowSubNavBar_Refreshed";
    final private static String GLOW_NOT_REFRESHED = "GlowSubNavBar_NotRefreshedIntentionally";
    final private static String GLOW_REFRESH_FAILED = "GlowSubNavBar_FailedRefreshed";
    final private static String GLOW_REFRESH_FAILED_NULL_APPBAR = "GlowSubNavBar_FailedRefreshed_NullAppBar";
    final private static String GLOW_REFRESH_FAILED_EXCEPTION = "GlowSubNavBar_FailedRefreshed_ExceptionThrown";


    /**
     * Manager used to look up the other chrome extensions this tab depends on.
     */
    protected ChromeExtensionManager mChromeExtensionManager;

    /**
     * Listener used for listening to changes to the skin config object.
     */
    protected SkinConfigListener mSkinConfigListener = new SkinConfigListener() {
        // Stores the new skin before rebuilding the tint, since updateTabIconTint reads its colors
        // from mskinConfig.
        @Override
        public void skinConfigChanged(SkinConfig newSkinConfig) {
            mskinConfig = newSkinConfig;
            updateTabIconTint();
        }
    };

    /**
     * Reads the initial skin before registering the listener, so updateTabIconTint has colors even
     * before any skin change.
     */
    public BaseTabController() {
        this.mContext = (Context)Platform.Factory.getInstance().getApplicationContext();
        this.skinConfigService = ShopKitProvider.getService(SkinConfigService.class);
        this.mskinConfig = this.skinConfigService.getSkinConfig();
        skinConfigService.addSkinConfigListener(mSkinConfigListener);
    }

    @Override
    public void setChromeExtensionManager(final ChromeExtensionManager chromeExtensionManager) {
        this.mChromeExtensionManager = chromeExtensionManager;
    }

    @Override
    public void setPublisher(UpdateNotificationSource.Publisher publisher) {
        mPublisher = publisher;
    }

    @Override
    public String getStackName() {
        return mStackName;
    }

    @Override
    public boolean couldBeHidden() {
        return false;
    }

    /**
     * Order matters: the custom view is set and captured first so the label, tint, content
     * description and animation all act on the new view.
     */
    @Override
    public void prepareTab(TabLayout.Tab tab, Context context, int position, int tabsSize) {
        tab.setCustomView(getLayoutId());

        mTabButtonView = tab.getCustomView();

        if(mShowLabel) {
            setLabelText(tab.isSelected());
        }


        if (mTabButtonView != null) {

            updateTabIconTint();

            // A null id skips the content description; otherwise it reads as the tab name, a
            // space, then the formatted order, e.g. position 0 of 5 passes 1 and 5.
            String contentDescStringID = getAccessibilityTextId();
            if (contentDescStringID != null) {
                StringBuilder contentDescription = new StringBuilder();
                // Add the tab name on the 'contentDescription'
                contentDescription.append(ResourcesUtils.getMarketplaceSpecificString(contentDescStringID));
                // Add the tab order and count next to the tab name
                contentDescription.append(" ").append(ResourcesUtils.
                        getMarketplaceSpecificString("com.amazon.mShop.chrome:string/bottomtab_description",
                                position + 1, tabsSize));
                mTabButtonView.setContentDescription(contentDescription.toString());
            }
        }

        // For Cx who have unregisterd accts, disable animation
        if (mStackName.equals(BottomTabStack.ME.name()) && SSOUtil.hasAmazonAccount()) {
            // Passes the view just captured so the animation targets the current tab view.
            this.mMeTabAnimationController.shouldShowMeTabAnimation(mTabButtonView);
        }
    }

    /**
     * Dark mode uses a fixed color resource loaded once; other modes reapply the last skin tint or
     * clear it if none was built yet.
     */
    @Override
    public void updateTabItemColors(UiRenderingMode renderingMode) {
        // mBottomTabIcon will be null if this methods gets called prior to the prepareTab method
        // or after the tab that it represented got removed
        initTabIconIfNeeded();

        if(mBottomTabIcon == null) {
            return;
        }
        if(renderingMode == UiRenderingMode.DarkMode) {
            mBottomTabIcon.setImageTintList(getTabItemColorInDarkMode());
        } else if (myColorStateList!= null){
            mBottomTabIcon.setImageTintList(myColorStateList);
        } else {
            mBottomTabIcon.setImageTintList(null);
        }
    }

    /**
     * Change the icon color based on the selected state
     */
    protected void updateTabIconTint() {
        // Nothing to tint before prepareTab has set the view.
        if (mTabButtonView == null) return;
        initTabIconIfNeeded();

        // Order of the state sets matters: a view takes the first set it matches, so unselected
        // views match the negated entry and selected ones fall through to the second.
        ColorStateList colorStateList =
                new ColorStateList(
                        new int[][]{
                                new int[]{
                                        -android.R.attr.state_selected
                                },
                                new int[]{
                                        android.R.attr.state_selected
                                }
                        },
                        new int[]{
                                mskinConfig.getUnselectedBottomTabIconColor(),
                                mskinConfig.getSelectedBottomTabIconColor()
                        }
                );
        myColorStateList = colorStateList;

        if (mBottomTabIcon != null) {
            mBottomTabIcon.setImageTintList(colorStateList);
            // The label is tinted with the same list only when an icon was found and labels are
            // shown.
            if(mShowLabel) {
                ((TextView)mTabButtonView.findViewById(R.id.bottom_tab_label)).setTextColor(myColorStateList);
            }
        }
    }


    @Override
    public void onTabSelected() {

        // Requests MASH to jump start stack top page records for this tab.
        MShopMASHJumpStartService mashJumpStartService = ShopKitProvider.getService(MShopMASHJumpStartService.class);
        // Runs before the stack lookup, so it is requested even for a name BottomTabStack does not
        // know.
        mashJumpStartService.jumpStartStackTopPage(mStackName);

        logRefMarkerWithSelectedTabId(mStackName, REF_MARKER_BOTTOM_TAB_TAP);

        logHomeTabTap(mStackName);

        // An unknown stack name skips the bold-to-normal label change and the selection call.
        BottomTabStack stack = BottomTabStack.getStack(mStackName);
        if (stack != null) {
            if(mShowLabel) {
                setLabelFontStyle(true);
            }

            ShopKitProvider.getService(BottomTabService.class).selectTab(stack);
        }

        // Stops the ME tab animation once that tab is actually selected.
        if (mStackName.equals(BottomTabStack.ME.name()) && SSOUtil.hasAmazonAccount()) {
            mMeTabAnimationController.stopAndRecordAnimationIfEnabled();
        }
    }

    @Override
    public void onTabUnselected() {
        if(mShowLabel) {
            setLabelFontStyle(false);
        }
    }

    @Override
    public void onTabReselected() {
        // Pop runs asynchronously; only the result handler decides between logging a pop and the
        // refresh or scroll fallback.
        ShopKitProvider.getService(NavigationService.class).popToRoot(NavigationStackInfo.CURRENT, new NavigationStateChangeResultHandler() {
            @Override
            public void onSuccess(Bundle bundle) {
                DebugUtil.Log.d(TAG, "popToRoot onSuccess");
                logRefMarkerWithSelectedTabId(mStackName, REF_MARKER_BOTTOM_TAB_POP);
                logHomeTabTap(mStackName);
            }

            @Override
            public void onError(Exception e) {
                // Being at root is the usual second-tap case: home web pages refresh, other tabs
                // scroll to top, and the "mbt_top" marker is logged; other errors are only logged
                // for debugging.
                if (e instanceof AlreadyAtRootException) {
                    // isRefreshRequired also logs the refreshed marker when it returns true.
                    if (isRefreshRequired(mStackName)) {
                        refreshCurrentFragment();
                    } else { //Scroll to top
                        scrollToTopOfCurrentTab(mStackName, shouldAnimateScrollToTop());
                    }
                    DebugUtil.Log.d(TAG, "popToRoot already at root");
                    logRefMarkerWithSelectedTabId(mStackName, REF_MARKER_BOTTOM_TAB_TOP);
                    logHomeTabTap(mStackName);
                } else {
                    DebugUtil.Log.d(TAG, "popToRoot onError= " + e.getMessage());
                }
            }
        });
    }

    /**
     * The stack lookup happens inside the task, so an unknown name logs nothing and the caller
     * never waits on logging.
     */
    void logRefMarkerWithSelectedTabId(final String stackName, final String refMarker) {
        LogMetricsUtil.getInstance().getsMetricsLoggingExecutorService().submit(() -> {
            final BottomTabStack stack = BottomTabStack.getStack(stackName);
            if (stack == null) {
                return;
            }
            final String finalRefMarkerForJumpStart = refMarker + String.format("_%s_", stack.getId()) + REF_MARKER_PERSISTENT_BOTTOM_TAB;
            LogMetricsUtil.getInstance().logRefMarker(finalRefMarkerForJumpStart, null, true);

            AppChromeNexusMetricEvent appChromeNexusMetricEvent = getAppChromeNexusMetricEvent(stack, finalRefMarkerForJumpStart);

            AppChromeNexusMetricsLogger.getInstance().logMetricsEventClick(appChromeNexusMetricEvent);
        });
    }

    /**
     * Category is BOTTOM_TAB, item id is the stack id, and position is the enum's ordinal in
     * BottomTabStack declaration order.
     */
    AppChromeNexusMetricEvent getAppChromeNexusMetricEvent(final BottomTabStack stack, final String finalRefMarkerForJumpStart) {
        final AppChromeNexusMetricEvent metricEvent = new AppChromeNexusMetricEvent();
        metricEvent.putStringMetric(AppNavEventField.CATEGORY_ID, ChromeNexusMetricsLoggerParams.Category.BOTTOM_TAB.name());
        metricEvent.putStringMetric(AppNavEventField.ITEM_ID, stack.getId());
        metricEvent.putIntMetric(AppNavEventField.POSITION, stack.ordinal());
        metricEvent.putStringMetric(AppNavEventField.REFMARKER, finalRefMarkerForJumpStart);
        return metricEvent;
    }

    /**
     * Only the HOME stack logs, and only when one of the two refresh treatments is active; unlike
     * the ref-marker helper this runs on the calling thread.
     */
    public void logHomeTabTap(String stackName) {
        final BottomTabStack stack = BottomTabStack.getStack(stackName);
        if (stack != null && stack.equals(BottomTabStack.HOME)) {
            if (WeblabHelper.isHomepageRefreshEnabledTreatment()) {
                LogMetricsUtil.getInstance().logRefMarker(HOME_TAB_TAP_REFRESH_ENABLED, null, true);
            } else if (WeblabHelper.isHomepageRefreshDisabledTreatment()) {
                LogMetricsUtil.getInstance().logRefMarker(HOME_TAB_TAP_REFRESH_DISABLED, null, true);
            }
        }
    }

    /**
     * True only for HOME with a fragment controller whose web view is on top and the refresh
     * weblab on; needs setChromeExtensionManager to have been called first.
     */
    public boolean isRefreshRequired(final String stackName) {
        final BottomTabStack stack = BottomTabStack.getStack(stackName);
        if (stack == null || !stack.equals(BottomTabStack.HOME)) {
            return false;
        }

        FragmentController fragmentController = (FragmentController)mChromeExtensionManager.getExtension(StandardChromeExtension.FRAGMENT_CONTROLLER);
        if (fragmentController == null || !fragmentController.isWebViewOnTop() || !WeblabHelper.isHomepageRefreshEnabled()) {
            return false;
        }

        LogMetricsUtil.getInstance().logRefMarker(HOME_TAB_REFRESHED , null , true);

        return true;
    }

    /**
     * Scroll to top of the given stack
     */
    protected void scrollToTopOfCurrentTab(String stackName, boolean withAnimation) {
        final BottomTabStack stack = BottomTabStack.getStack(stackName);
        if (stack == null) {
            return;
        }

        FragmentController fragmentController = (FragmentController)mChromeExtensionManager.getExtension(StandardChromeExtension.FRAGMENT_CONTROLLER);
        if (fragmentController != null) {
            fragmentController.scrollToTop(stack, withAnimation);
        }
    }

    /**
     * Subclasses override this to scroll without animation.
     */
    protected boolean shouldAnimateScrollToTop() {
        return true;
    }

    /**
     * Only a web base fragment with a live web view is refreshed, and its GLOW bar is refreshed
     * right after.
     */
    protected void refreshCurrentFragment() {
        FragmentController fragmentController = (FragmentController)mChromeExtensionManager.getExtension(StandardChromeExtension.FRAGMENT_CONTROLLER);
        if (fragmentController == null) {
            return;
        }
        Fragment currentFragment = fragmentController.getCurrentFragment();

        if (currentFragment instanceof MShopWebBaseFragment) {
            MShopWebBaseFragment baseFragment = (MShopWebBaseFragment) currentFragment;

            if(baseFragment.getWebView() != null) {
                baseFragment.refresh(true);
                this.refreshGLOWView(baseFragment);
            }
        }
    }

    /**
     * Loaded on first use and cached in mTabItemColorInDarkMode.
     */
    protected ColorStateList getTabItemColorInDarkMode() {
        if(mTabItemColorInDarkMode == null) {
            mTabItemColorInDarkMode = ContextCompat.getColorStateList(mContext, R.color.bottom_tabs_dark_mode_icon_color);
        }
        return mTabItemColorInDarkMode;
    }


    protected void initTabIconIfNeeded() {
        // Gives null whenever the view is null, so callers must check mBottomTabIcon before use.
        mBottomTabIcon = mTabButtonView == null ? null : getTabIcon();
    }


    /**
     * Expects mTabButtonView to be set; returns null when the icon id is missing or is not an
     * ImageView.
     */
    protected ImageView getTabIcon() {
        final View bottomTabIconView = mTabButtonView.findViewById(R.id.bottom_tab_button_icon);
        if (bottomTabIconView instanceof ImageView) {
            return (ImageView) bottomTabIconView;
        } else {
            return null;
        }
    }

    /**
     * Refresh the AppBarContainerView if there is a GLOW sub-nav bar embedded within.
     */
    void refreshGLOWView(MShopWebBaseFragment fragment) {
        // Success is judged by the result for the last child tagged as GLOW; with no tagged child
        // the failed marker is logged. A null app bar logs its own marker and returns before the
        // final marker, while after an exception the exception marker is logged and the final
        // marker is still chosen from the flag.
        boolean isGLOWRefreshed = false;
        try {
            ViewGroup appBarContainerView = fragment.getContainer().getAppBarContainerView();

            if (appBarContainerView == null) {
                LogMetricsUtil.getInstance().logRefMarker(GLOW_REFRESH_FAILED_NULL_APPBAR, null, true);
                return;
            }

            for (int i = 0; i < appBarContainerView.getChildCount(); i++) {
                // Identify GLOW sub-nav bar by the tag
                if (!GLOW_TAG.equals((String) appBarContainerView.getChildAt(i).getTag())) {
                    continue;
                }
                // Each matching child overwrites the flag, so an earlier success can be replaced
                // by a later failure.
                isGLOWRefreshed = ShopKitProvider.getService(GlowSubNavBarService.class).refreshGlowSubNavBar(appBarContainerView.getChildAt(i));
            }
        } catch (Exception e) {
            Log.e(TAG, "Failed to refresh GLOW", e);
            LogMetricsUtil.getInstance().logRefMarker(GLOW_REFRESH_FAILED_EXCEPTION, null, true);
        }

        if (isGLOWRefreshed) {
            LogMetricsUtil.getInstance().logRefMarker(GLOW_REFRESHED, null, true);
        } else {
            LogMetricsUtil.getInstance().logRefMarker(GLOW_REFRESH_FAILED, null, true);
        }
    }

    // Abstract Methods
    /**
     *
     * @return The accessibility string id of the Tab
     */
    abstract String getAccessibilityTextId();

    /**
     *
     * @return The Layout ID of the Tab
     */
    protected abstract int getLayoutId();


    /**
     * Subclasses override this when they need an animator.
     */
    protected TabAnimator getTabAnimator() {
        // Default type is null
        // This method needs to be overriden in the child tabs if animator is needed
        return null;
    }

    /**
     * No-op when the label state is unchanged; otherwise the custom view is cleared and set again
     * to get a fresh view, and label, tint and ME animation are reapplied as in prepareTab.
     */
    public void updateLabelVisibility(final TabLayout.Tab tab, final boolean showLabel) {
        if(mShowLabel == showLabel) {
            return;
        }
        this.mShowLabel = showLabel;
        tab.setCustomView(null);
        tab.setCustomView(getLayoutId());
        mTabButtonView = tab.getCustomView();
        if(mShowLabel) {
            setLabelText(tab.isSelected());
        }
        updateTabIconTint();

        // For Cx who have unregisterd accts, disable animation
        if (mStackName.equals(BottomTabStack.ME.name()) && SSOUtil.hasAmazonAccount()) {
            this.mMeTabAnimationController.shouldShowMeTabAnimation(mTabButtonView);
        }

    }

    /**
     * Also forces labels on, so a later updateLabelVisibility(tab, true) returns without
     * rebuilding the view.
     */
    public void setLabel(String label) {
        this.mLabel = label;
        this.mShowLabel = true;
    }

    /**
     * "Home" becomes thin space + "Home" + thin space; only selected tabs get their font style
     * changed here, unselected tabs keep the layout's style.
     */
    private void setLabelText(boolean isSelected) {
        TextView labelView = (TextView) mTabButtonView.findViewById(R.id.bottom_tab_label);
        if(labelView != null) {
            labelView.setText(THIN_SPACE + mLabel + THIN_SPACE);
        }
        if(isSelected) {
            setLabelFontStyle(true);
        }
    }

    /**
     * Selected tabs use the normal style and unselected tabs italic; the label view is cast to
     * NoAdjustEmberTextView to reach setTypefaceStyle.
     */
    private void setLabelFontStyle(boolean isSelected) {
        final int typefaceBottomTabsTopic = isSelected ?
                Typeface.NORMAL :
                Typeface.ITALIC;
        NoAdjustEmberTextView labelView = (NoAdjustEmberTextView) mTabButtonView.findViewById(R.id.bottom_tab_label);
        if(labelView != null) {
            labelView.setTypefaceStyle(typefaceBottomTabsTopic, false);
        }
    }

    /**
     * Root custom view of the tab, set by prepareTab and updateLabelVisibility and null until
     * then.
     */
    protected View mTabButtonView;

    /**
     * Visibility stays fixed: this returns true, couldBeHidden returns false and setVisible
     * ignores its argument.
     */
    @Override
    public boolean isVisible() {
        return true;
    }

    @Override
    public void setVisible(boolean isVisible) {
        return;
    }
}
