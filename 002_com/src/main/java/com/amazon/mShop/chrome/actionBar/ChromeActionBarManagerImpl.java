/*
 * Builds and manages the top action bar for activities by wrapping an activity's content view in a
 * vertical layout that holds an optional chrome root container, the action bar and the content.
 * updateConfigChromeComponents supplies the storage module and experience service; without them
 * remote fetch stays off and applyActionBar creates no presenter. applyActionBar and
 * createActionBarForCXI store a presenter per activity in a shared static weak map, which
 * updateChromeForNavigation and updateChromeForModal later read for the current activity. The
 * remoteFetchEnabled flag gates skin refresh, chrome container building and the container lookup
 * used for visibility, and a failed update clears it outside debug builds. The other methods find
 * the bar by view id and act on it according to its concrete view type.
 */
package com.amazon.mShop.chrome.actionbar;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.amazon.core.services.context.ContextService;
import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.actionBar.ActionBarViewV2;
import com.amazon.mShop.bottomTabs.BottomTabsDrawer;
import com.amazon.mShop.chrome.ChromeContainerWidgetConfig;
import com.amazon.mShop.chrome.ChromeWidgetConfig;
import com.amazon.mShop.chrome.ChromeRootContainerFactory;
import com.amazon.mShop.chrome.ChromeRootContainerView;
import com.amazon.mShop.chrome.ChromeWidgetType;
import com.amazon.mShop.chrome.R;
import com.amazon.mShop.chrome.actionBar.ChromeActionBarManager;
import com.amazon.mShop.chrome.actionbar.presenter.ConfigurableActionBarPresenter;
import com.amazon.mShop.chrome.actionbar.view.ConfigurableActionBarView;
import com.amazon.mShop.chrome.bottomSearchBar.BottomSearchBarController;
import com.amazon.mShop.chrome.bottomSearchBar.BottomSearchBarService;
import com.amazon.mShop.chrome.extensions.ChromeExperienceIdentificationServiceImpl;
import com.amazon.mShop.chrome.extensions.ChromeExtensionManager;
import com.amazon.mShop.chrome.extensions.ChromeNavigationContext;
import com.amazon.mShop.chrome.extensions.ChromeStorageModule;
import com.amazon.mShop.chrome.extensions.ChromeUpdater;
import com.amazon.mShop.chrome.extensions.StandardChromeExtension;
import com.amazon.mShop.debug.DebugSettings;
import com.amazon.mShop.gno.GNODrawer;
import com.amazon.mShop.gno.LogMetricsUtil;
import com.amazon.mShop.home.HomeSearchBar;
import com.amazon.mShop.menu.rdc.model.VersionNumber;
import com.amazon.mShop.metrics.AppXLogMetrics;
import com.amazon.mShop.searchentry.api.display.SearchEntry;
import com.amazon.mShop.skin.SkinConfig;
import com.amazon.mShop.util.DebugUtil;
import com.amazon.mobile.mash.navigate.ActionBarMode;
import com.amazon.mobile.mash.navigate.ActionBarProvider;
import com.amazon.mshopsearch.api.ScopedSearch;
import com.amazon.mshopsearch.api.SearchService;
import com.amazon.platform.service.ShopKitProvider;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

import javax.inject.Singleton;

/**
 * implementation of action bar manager for pre-chrome and chrome on configure view acton bar
 */

@Singleton
public class ChromeActionBarManagerImpl implements ChromeActionBarManager {

    /**
     * Log tag used only when a chrome update failure is logged in
     * turnOffConfigChromeAndLogException.
     */
    private static final String TAG = ChromeActionBarManagerImpl.class.getSimpleName();
    /**
     * Static, so every instance shares it; each key is an activity. Entries for destroyed
     * activities are dropped whenever a presenter is stored, since each presenter refers to its
     * activity. Lookups use the current activity from ContextService.
     */
    static Map<Activity, ConfigurableActionBarPresenter> actionBarPresenterMap = new WeakHashMap<>();
    /**
     * Maps each activity to the chrome root container built for it. An activity is only added
     * while remote fetch is on. Entries for destroyed activities are dropped whenever a container is stored.
     */
    Map<Activity, View> chromeMap = new WeakHashMap<>();
    /**
     * Set through setChromeExtensionManager; while it is null, updateActionBarScopedSearch skips
     * the bottom search bar controller entirely.
     */
    ChromeExtensionManager mChromeExtensionManager;
    /**
     * True only when the caller asked for it and both components were non-null at the last
     * updateConfigChromeComponents call; turnOffConfigChromeAndLogException clears it for every
     * later call on this instance.
     */
    private boolean remoteFetchEnabled;
    /**
     * Null until updateConfigChromeComponents or createActionBarForCXI sets it; applyActionBar
     * creates a presenter only when it is set.
     */
    private ChromeStorageModule chromeStorageModule;
    private ChromeExperienceIdentificationServiceImpl chromeExperienceIdentificationService;

    /**
     * Ref markers sent to the metrics logger: a missing drawer in getGNODrawer and chrome update
     * failures; the new-page marker is not used by the shown methods.
     */
    private static final String GNO_DRAWER_MISSING_IN_ACTIVITY = "gno_ma";
    private static final String CC_NAV_NEW_ACTIVITY_FAILURE = "cc_nav_new_activity_fail";
    private static final String CC_NAV_NEW_PAGE_FAILURE = "cc_nav_new_page_fail";

    /**
     * Takes no arguments; every collaborator arrives later through updateConfigChromeComponents
     * and setChromeExtensionManager.
     */
    public ChromeActionBarManagerImpl() {

    }

    @Override
    public boolean isEnabled() {
        // Always reports enabled, whatever state the chrome components are in.
        return true;
    }

    /**
     * update the remote fetch flag, so can update config when navigating.
     *
     * @param remoteFetchEnabled
     * @param chromeStorageModule
     * @param chromeExperienceIdentificationService
     */
    public void updateConfigChromeComponents(final boolean remoteFetchEnabled,
                                             final ChromeStorageModule chromeStorageModule,
                                             final ChromeExperienceIdentificationServiceImpl chromeExperienceIdentificationService) {
        // Both components are stored even when the flag ends up false, so presenters can still be
        // built; for example (true, module, null) stores the module but leaves remote fetch off.
        this.chromeStorageModule = chromeStorageModule;
        this.chromeExperienceIdentificationService = chromeExperienceIdentificationService;
        this.remoteFetchEnabled = remoteFetchEnabled
                && (chromeStorageModule != null)
                && (chromeExperienceIdentificationService != null);
    }


    @Override
    public View provideActionBar(final Activity activity) {
        // Prefer the content view of an AmazonActivity when it is available.
        if (activity instanceof AmazonActivity &&
                ((AmazonActivity) activity).getContentView() != null) {
            // Searching the AmazonActivity content view first scopes the lookup to that view; both
            // branches return null when no view carries the configurable action bar id.
            return ((AmazonActivity) activity).getContentView().findViewById(provideActionBarViewId());
        }
        return activity.findViewById(provideActionBarViewId());
    }

    @Override
    public View provideChromeRootContainer(final Activity activity) {
        if (activity instanceof AmazonActivity) {
            // Returns the stored container only while it is not GONE; addChromeRootContainer hides
            // it for the "default" config, so that config yields null here, as does any activity
            // without a stored container.
            if (chromeMap.get(activity) != null && chromeMap.get(activity).getVisibility() != View.GONE) {
                return chromeMap.get(activity);
            }
            return null;
        }
        return null;
    }

    @Override
    public int provideActionBarViewId() {
        return R.id.configurable_action_bar_view;
    }

    @Override
    public void updateSearchIcon(final View actionBarView, final boolean isHome) {
        // This method and the voice icon and logo updates below act only on the legacy
        // ChromeActionBarView; any other view type, or null, is ignored.
        if (actionBarView instanceof ChromeActionBarView) {
            ((ChromeActionBarView) actionBarView).updateSearchIcon(isHome);
        }
    }

    @Override
    public void updateActionBarVoiceIcon(final View actionBarView) {
        if (actionBarView instanceof ChromeActionBarView) {
            ((ChromeActionBarView) actionBarView).updateActionBarVoiceIcon();
        }
    }

    /**
     * Adds nothing and always returns null, whatever bar is passed.
     */
    @Override
    public View addActionBarGlowIcon(final View actionBar) {
        //no-op
        return null;
    }

    @Override
    public void updateActionBarLogo(final View actionBarView) {
        if (actionBarView instanceof ChromeActionBarView) {
            ((ChromeActionBarView) actionBarView).updateActionBarLogo();
        }
    }

    @Override
    public void onOrientationChanged(final Activity activity, final SearchEntry searchEntry) {
    }

    @Override
    public View applyActionBar(final Activity activity, final View target) {
        // Activities that are not AmazonActivity get null rather than their target view back.
        if (!(activity instanceof AmazonActivity)) return null;
        // Activities whose action bar mode is hidden keep their content view unchanged.
        if (activity instanceof ActionBarProvider &&
                ((ActionBarProvider) activity).getCurrentActionBarMode() == ActionBarMode.HIDDEN) {
            return target;
        }
        // Refresh skin config (top nav and button) based on new activity.

        final AmazonActivity amazonActivity = (AmazonActivity) activity;
        // The skin refresh runs before the bar view is made at the next step; if it throws outside
        // debug builds remote fetch is switched off, so addChromeRootContainer then builds no
        // chrome container for this activity.
        if (remoteFetchEnabled) {
            try {
                ChromeUpdater.updateConfigurableSkinConfigForNavigation(amazonActivity, null /*no fragment*/,
                        this.chromeStorageModule, chromeExperienceIdentificationService);
            } catch (RuntimeException e) {
                turnOffConfigChromeAndLogException(e, CC_NAV_NEW_ACTIVITY_FAILURE,
                        "chrome update failure when navigating to new activity"
                );
            }
        }
        // The concrete type returned decides the later steps: a ChromeActionBarView is registered
        // with the drawer and a ConfigurableActionBarView gets a presenter.
        final View actionBarView = ChromeLegacyActionBarViewFactory.getActionBarView(amazonActivity);
        if (actionBarView instanceof ChromeActionBarView) {
            // getGNODrawer never returns null; when the activity has no drawer the listener is
            // attached to a newly created BottomTabsDrawer instead.
            getGNODrawer(amazonActivity).addListener((ChromeActionBarView) actionBarView);
        }
        // Either an activity search context or a search page reported by SearchService counts as a
        // search page for hiding the search icon.
        if (ActionBarUtils.isActivitySearchContext(amazonActivity) ||
                ShopKitProvider.getService(SearchService.class).isSearchPageDisplayed(amazonActivity)) {
            final View actionBarSearch =
                    actionBarView.findViewById(R.id.chrome_action_bar_search);
            if (actionBarSearch != null) {
                //hide the search icon on search pages.
                actionBarSearch.setVisibility(View.GONE);
            }
        }
        //add action bar to the content
        final LinearLayout rootLayout = new LinearLayout(amazonActivity);
        rootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));//must be set for the child to match its parent
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        target.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));//must be set for action bar to show
        // Called before the bar and content are added, so with remote fetch on the vertical order
        // is container, action bar, content; with it off nothing is added here.
        addChromeRootContainer(amazonActivity, rootLayout, actionBarView, false);
        rootLayout.addView(actionBarView);
        rootLayout.addView(target);

        // The presenter starts from the TOP_NAV container config of the "Other" widget config, and
        // is only created when a storage module has been supplied.
        if (actionBarView instanceof ConfigurableActionBarView && this.chromeStorageModule != null) {
            final ChromeContainerWidgetConfig defaultTopNavConfig =
                    chromeStorageModule.getChromeWidgetConfig("Other")
                            .getContainerWidgetConfig(ChromeWidgetType.TOP_NAV);
            final ConfigurableActionBarPresenter actionBarPresenter =
                    new ConfigurableActionBarPresenter(amazonActivity, (ConfigurableActionBarView) actionBarView, defaultTopNavConfig);
            // Destroyed activities are pruned before each put so the static map keeps no presenter
            // of a finished activity alongside the new one.
            removeDestroyedActivities(actionBarPresenterMap);
            actionBarPresenterMap.put(activity, actionBarPresenter);
        }

        // Returns the new wrapper layout, not the target, whenever the mode is not hidden.
        return rootLayout;
    }


    @Override
    public void setChromeExtensionManager(final ChromeExtensionManager chromeExtensionManager) {
        // Stored for the bottom search bar lookup in updateActionBarScopedSearch.
        this.mChromeExtensionManager = chromeExtensionManager;
    }

    /**
     * isSRP true inserts the container at index 0, above views already added; applyActionBar
     * always passes false, so the container is appended.
     */
    private void addChromeRootContainer(final AmazonActivity amazonActivity, final LinearLayout rootLayout, final View actionBarView,
                                        final boolean isSRP) {
        if (remoteFetchEnabled) {
            // Updates the widget config for this navigation before it is read back; unlike the
            // skin refresh this call is not wrapped in a try block, so its exceptions reach the
            // caller of applyActionBar.
            ChromeUpdater.updateChromeWidgetConfigForNavigation(amazonActivity, null,
                    chromeStorageModule, this.chromeExperienceIdentificationService);
            final ChromeWidgetConfig rootConfig = chromeStorageModule.getCurrentChromeWidgetConfig();
            final VersionNumber appVersion = chromeStorageModule.getCurrentAppVersion();
            final ChromeNavigationContext chromeNavigationContext = new ChromeNavigationContext(amazonActivity, null);
            final View chromeRootContainer = ChromeRootContainerFactory.getTopChromeContainer(amazonActivity,
                    rootConfig, chromeNavigationContext, appVersion);
            if (isSRP) {
                rootLayout.addView(chromeRootContainer, 0);
            } else {
                rootLayout.addView(chromeRootContainer);
            }

            // The default config keeps the legacy action bar; any other config replaces it with the chrome root.
            if (((ChromeRootContainerView) chromeRootContainer).getPresenter().getConfigId().equals("default")) {
                // The container stays in the hierarchy but hidden, which is why
                // provideChromeRootContainer returns null for the default config; for any other id
                // the legacy bar is hidden instead.
                chromeRootContainer.setVisibility(View.GONE);
            } else {
                actionBarView.setVisibility(View.GONE);
            }

            // Pruning before the put keeps the map from holding containers of destroyed
            // activities.
            removeDestroyedActivities(chromeMap);
            chromeMap.put(amazonActivity, chromeRootContainer);
        }
    }

    /**
     * Removes through the key set iterator, which is the way a map can be changed while it is
     * being iterated; null keys are skipped rather than checked.
     */
    private static void removeDestroyedActivities(final Map<Activity, ?> map) {
        final Iterator<Activity> iterator = map.keySet().iterator();
        while (iterator.hasNext()) {
            final Activity storedActivity = iterator.next();
            if (storedActivity != null && storedActivity.isDestroyed()) {
                iterator.remove();
            }
        }
    }

    @Override
    public ViewGroup createActionBarForCXI(final Activity activity) {
        // When either component is missing, fresh ones are created with remote fetch off, so the
        // CXI path can still build a presenter but skips the skin refresh below.
        if (this.chromeStorageModule == null || chromeExperienceIdentificationService == null) {
            updateConfigChromeComponents(false, new ChromeStorageModule(), new ChromeExperienceIdentificationServiceImpl());
        }

        if (remoteFetchEnabled) {
            try {
                ChromeUpdater.updateConfigurableSkinConfigForNavigation(activity, null /*no fragment*/,
                        this.chromeStorageModule, chromeExperienceIdentificationService);
            } catch (RuntimeException e) {
                turnOffConfigChromeAndLogException(e, CC_NAV_NEW_ACTIVITY_FAILURE,
                        "chrome update failure when navigating to new activity");
            }
        }
        // Unlike applyActionBar, the bar is returned as it is, with no wrapper layout, chrome
        // container or drawer listener.
        final ViewGroup actionBarView = (ViewGroup) ChromeLegacyActionBarViewFactory.getActionBarView(activity);
        if (actionBarView instanceof ConfigurableActionBarView) {
            if (this.chromeStorageModule != null) {
                final ChromeContainerWidgetConfig defaultTopNavConfig =
                        chromeStorageModule.getChromeWidgetConfig("Other")
                                .getContainerWidgetConfig(ChromeWidgetType.TOP_NAV);
                final ConfigurableActionBarPresenter actionBarPresenter =
                        new ConfigurableActionBarPresenter((AmazonActivity) activity, (ConfigurableActionBarView) actionBarView, defaultTopNavConfig);
                removeDestroyedActivities(actionBarPresenterMap);
                // Same pruning and per-activity storage as applyActionBar, so navigation updates
                // can find this presenter for the current activity.
                actionBarPresenterMap.put(activity, actionBarPresenter);
            }
        }
        return actionBarView;
    }

    /**
     * Extra method to support CXI: shows or hides the search button of the action bar.
     *
     * @param actionBarView
     * @param showSearchIcon
     */
    public void setSearchButtonVisibility(final ViewGroup actionBarView, final boolean showSearchIcon) {
        // Found by id inside the given bar; does nothing when the bar has no search button.
        final View actionBarSearch = actionBarView.findViewById(R.id.chrome_action_bar_search);
        if (actionBarSearch != null) {
            actionBarSearch.setVisibility(showSearchIcon ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void updateActionBarScopedSearch(final View actionBarView, final Object updatedScopedSearch) {
        // With the bottom search bar enabled, the scoped search goes to the bottom search bar
        // controller extension; otherwise it goes to the action bar itself.
        final BottomSearchBarService bottomSearchBarService = ShopKitProvider.getService(BottomSearchBarService.class);
        if (bottomSearchBarService.isBottomSearchBarEnabled()) {
            if (this.mChromeExtensionManager != null) {
                final BottomSearchBarController bottomSearchBarController = (BottomSearchBarController)
                        mChromeExtensionManager.getExtension(StandardChromeExtension.BOTTOM_SEARCH_BAR_CONTROLLER);
                if (bottomSearchBarController != null) {
                    bottomSearchBarController.updateScopedSearch((ScopedSearch) updatedScopedSearch);
                }
            }
        } else {
            //use scoped search in action bar view.
            if (updatedScopedSearch == null || ActionBarUtils.isObjectScopedSearch(updatedScopedSearch)) {
                if (actionBarView instanceof ChromeActionBarView) {
                    ((ChromeActionBarView) actionBarView).updateScopedSearch((ScopedSearch) updatedScopedSearch);
                } else if (actionBarView instanceof ConfigurableActionBarView) {
                    ((ConfigurableActionBarView) actionBarView).getPresenter().updateScopedSearch((ScopedSearch) updatedScopedSearch);
                }
            }
        }

    }

    @Override
    public void updateSearchBoxHint(final Activity activity) {
        // Uses the same id lookup as provideActionBar; only a configurable bar refreshes its
        // search box, other types are left alone.
        final View actionBarView = provideActionBar(activity);
        if (actionBarView instanceof ConfigurableActionBarView) {
            ((ConfigurableActionBarView) actionBarView).getPresenter().updateSearchBox();
        }
    }

    @Override
    public void updateHomeSearchBar(final View actionBarView, final View homeSearchBar) {
        // Both arguments must have the expected types; otherwise nothing is updated.
        if (actionBarView instanceof ChromeActionBarView && homeSearchBar instanceof HomeSearchBar) {
            ((ChromeActionBarView) actionBarView).updateHomeSearchBarOutside((HomeSearchBar) homeSearchBar);
        }
    }

    /**
     * Chooses the hidden-bar search style only when shouldGeneralStyle is true and the skin
     * defines one; in every other case the regular search bar style is applied.
     */
    private static void updateSearchBarStyleForOrientationChange(final AmazonActivity activity,
                                                                 final SearchEntry searchEntry,
                                                                 final SkinConfig skinConfig,
                                                                 final boolean shouldGeneralStyle) {
        // Returns without styling when either the entry or the skin config is missing.
        if (searchEntry == null || skinConfig == null) {
            //defensive null check
            return;
        }

        if (shouldGeneralStyle && skinConfig.getActionBarHiddenSearchBarStyle().isPresent()) {
            searchEntry.styleSearchBar(activity, skinConfig.getActionBarHiddenSearchBarStyle().get());
        } else {
            searchEntry.styleSearchBar(activity, skinConfig.getSearchBarStyle());
        }
    }

    @Override
    public void hideActionBar(final Activity activity) {
        // This check, repeated in the show and mini-nav methods, leaves activities that are not
        // AmazonActivity untouched.
        if (!(activity instanceof AmazonActivity)) return;
        setActionBarVisibility((AmazonActivity) activity, View.GONE);
    }

    @Override
    public void showActionBar(final Activity activity) {
        if (!(activity instanceof AmazonActivity)) return;
        setActionBarVisibility((AmazonActivity) activity, View.VISIBLE);
    }

    @Override
    public void showMiniNavBar(final Activity activity) {
        if (!(activity instanceof AmazonActivity)) return;
        final View actionBarView = provideActionBar((AmazonActivity) activity);
        if (actionBarView instanceof ChromeActionBarView) {
            ((ChromeActionBarView) actionBarView).showCollapsedNav();
        }
    }

    @Override
    public void hideMiniNavBar(final Activity activity) {
        if (!(activity instanceof AmazonActivity)) return;
        final View actionBarView = provideActionBar((AmazonActivity) activity);
        if (actionBarView instanceof ChromeActionBarView) {
            ((ChromeActionBarView) actionBarView).hideCollapsedNav();
        }
    }

    /**
     * Starts with the bar found by id and swaps in the stored chrome container when a non-default
     * chrome config is active.
     */
    private void setActionBarVisibility(final AmazonActivity activity, final int visibility) {
        View actionBarView = provideActionBar(activity);
        if (remoteFetchEnabled) {
            //chrome is turned on now.
            ChromeWidgetConfig chromeRootConfig = chromeStorageModule.getCurrentChromeWidgetConfig();
            // Falls back to the "Other" config when no current config is set.
            if (chromeRootConfig == null) {
                chromeRootConfig = chromeStorageModule.getChromeWidgetConfig("Other");
            }
            // For a config id such as "X", applyActionBar hid the legacy bar and showed the
            // container, so the container is toggled; if none is stored for the activity the
            // lookup gives null and nothing changes.
            if (!"default".equals(chromeRootConfig.getConfigId()) &&
                    !"CXI".equals(chromeRootConfig.getConfigId())) {
                actionBarView = chromeMap.get(activity);
            }
        }


        // Only the four known bar types have their visibility changed; any other view found by id
        // is left as it is.
        if ((actionBarView != null) && (actionBarView instanceof ChromeActionBarView
                || actionBarView instanceof ChromeRootContainerView
                || actionBarView instanceof ConfigurableActionBarView
                || actionBarView instanceof ActionBarViewV2)) {
            actionBarView.setVisibility(visibility);
        }
    }

    private void turnOffConfigChromeAndLogException(final RuntimeException e, final String refMarker,
                                                    final String message) {
        // In debug builds the exception is rethrown so the failure surfaces; otherwise remote
        // fetch is disabled, the ref marker is logged and the error is written to the log.
        if (DebugSettings.DEBUG_ENABLED) {
            throw e;
        }
        remoteFetchEnabled = false;
        LogMetricsUtil.getInstance().logRefMarker(refMarker);
        DebugUtil.Log.e(TAG, message, e);
    }

    @Override
    public void setActionBarMode(final Activity activity, final ChromeActionBarMode newMode) {
        if (!(activity instanceof AmazonActivity)) return;
        final View actionBarView = provideActionBar((AmazonActivity) activity);
        if (actionBarView instanceof ChromeActionBarView) {
            // Only DEFAULT and MODAL change the bar; any other mode leaves it unchanged, and the
            // ActionBarViewV2 branch below follows the same rule.
            switch (newMode) {
                case DEFAULT:
                    ((ChromeActionBarView) actionBarView).showAllActionBarItems();
                    break;
                case MODAL:
                    ((ChromeActionBarView) actionBarView).onlyShowHomeLogo();
                    break;
                default:
            }
        } else if (actionBarView instanceof ActionBarViewV2) {
            switch (newMode) {
                case DEFAULT:
                    ((ActionBarViewV2) actionBarView).showAllActionBarItems();
                    break;
                case MODAL:
                    ((ActionBarViewV2) actionBarView).onlyShowHomeLogo();
                    break;
                default:
            }
        }
    }

    @Override
    public ChromeActionBarMode getCurrentActionBarMode(final Activity activity) {
        // Activities that are not AmazonActivity, and bars of other types, always report DEFAULT.
        if (!(activity instanceof AmazonActivity)) return ChromeActionBarMode.DEFAULT;
        final View actionBarView = provideActionBar((AmazonActivity) activity);
        if (actionBarView instanceof ChromeActionBarView) {
            // A bar showing only the home logo is MODAL, matching what setActionBarMode does for
            // MODAL.
            if (((ChromeActionBarView) actionBarView).isOnlyShowHomeLogo()) {
                return ChromeActionBarMode.MODAL;
            }
        } else if (actionBarView instanceof ActionBarViewV2) {
            if (((ActionBarViewV2) actionBarView).isOnlyShowHomeLogo()) {
                return ChromeActionBarMode.MODAL;
            }
        }

        //default
        return ChromeActionBarMode.DEFAULT;
    }


    /**
     * Turn on/off sticky mode of the current chrome root config.
     *
     * @param isSticky the root layout should maintain the same config
     */
    @Override
    public void setChromeStoreStickyMode(final boolean isSticky) {
        // Only a current config marked sticky has its sticky mode changed; with no module or no
        // current config this is a no-op.
        if (chromeStorageModule != null) {
            final ChromeWidgetConfig currentRootConfig = chromeStorageModule.getCurrentChromeWidgetConfig();
            if (currentRootConfig != null) {
                if (currentRootConfig.isStickyConfig()) {
                    currentRootConfig.setStickyMode(isSticky);
                }
            }
        }
    }

    private GNODrawer getGNODrawer(final AmazonActivity activity) {
        GNODrawer gnoDrawer = activity.getGNODrawer();
        final AppXLogMetrics appXLogMetrics = LogMetricsUtil.getInstance();
        // The fallback drawer belongs to no activity; the missing-drawer marker is logged so the
        // case is counted.
        if (gnoDrawer == null) {
            gnoDrawer = new BottomTabsDrawer();
            appXLogMetrics.logRefMarker(GNO_DRAWER_MISSING_IN_ACTIVITY);
        }
        return gnoDrawer;
    }

    @Override
    public void updateChromeForNavigation(final String targetContext, final boolean showBackButton) {
        // The presenter is looked up for the current activity from ContextService, not passed in;
        // with no stored presenter, or a missing service or module, nothing happens.
        final ConfigurableActionBarPresenter actionBarPresenter =
                actionBarPresenterMap.get(ShopKitProvider.getService(ContextService.class).getCurrentActivity());
        if (actionBarPresenter != null && chromeExperienceIdentificationService != null && this.chromeStorageModule != null) {
            //if action bar presenter cannot be found, must not be in a controlled experiment yet.

            actionBarPresenter.updateBackButtonVisibility(showBackButton);
            // The back button visibility is set before the top nav is updated for the target
            // context.
            ChromeUpdater.updateTopNavForNavigation(targetContext,
                    this.chromeStorageModule, chromeExperienceIdentificationService, actionBarPresenter);

        }
    }

    @Override
    public void updateChromeForModal(final String targetContext, final boolean isModalMode) {
        final ConfigurableActionBarPresenter actionBarPresenter =
                actionBarPresenterMap.get(ShopKitProvider.getService(ContextService.class).getCurrentActivity());
        // Here the order is reversed: the top nav is updated for the target context first, then
        // the presenter applies modal mode to its components.
        if (actionBarPresenter != null && chromeExperienceIdentificationService != null && this.chromeStorageModule != null) {
            //if action bar presenter cannot be found, must not be in a controlled experiment yet.

            //chrome root update based on given target configs
            ChromeUpdater.updateTopNavForNavigation(targetContext,
                    this.chromeStorageModule, chromeExperienceIdentificationService, actionBarPresenter);

            //after updating the views, call modal presenter to update components
            actionBarPresenter.updateForModal(isModalMode);
        }
    }


    /**
     * Does nothing for any activity or fragment.
     */
    @Override
    public void updateActionBar(final Activity activity, final Fragment fragment) {
    }

    private void updateChromeForNavigation(final Activity activity, final Fragment fragment) {
    }


}
