/*
 * Drives a bottom-fixed search bar in the chrome. The layout is inflated lazily on the first
 * getView, and that call also wires the back, voice, camera and search-box clicks. Visibility
 * rests on a hidden counter in a VisibilityManager tracked per navigation location. Navigation
 * events, page parameters, MASH overlay events and the soft keyboard raise or lower the count and
 * ask the manager to apply it. setVisible reports real changes to the aggregated listener when one
 * was supplied, otherwise to the publisher. Navigation updates also refresh the back button, voice
 * icon, hint and keyword.
 */
package com.amazon.mShop.chrome.bottomSearchBar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amazon.core.services.context.ContextService;
import com.amazon.mShop.actionBar.AppChromeMetricsLogger;
import com.amazon.mShop.actionBar.TopNavBarService;
import com.amazon.mShop.chrome.R;
import com.amazon.mShop.chrome.extensions.BarExtension;
import com.amazon.mShop.chrome.extensions.ChromeExtensionManager;
import com.amazon.mShop.chrome.extensions.ChromeExtensionService;
import com.amazon.mShop.chrome.extensions.MashEventBroadcastReceiverExtension;
import com.amazon.mShop.chrome.extensions.SoftKeyboardStateListenerV2;
import com.amazon.mShop.chrome.extensions.StandardChromeExtension;
import com.amazon.mShop.chrome.extensions.UpdateNotificationAggregatedListener;
import com.amazon.mShop.chrome.extensions.UpdateNotificationSource;
import com.amazon.mShop.chrome.layout.UIController;
import com.amazon.mShop.gno.FontUtils;
import com.amazon.mShop.gno.LogMetricsUtil;
import com.amazon.mShop.rendering.FragmentGenerator;
import com.amazon.mShop.rendering.api.UiContentStyle;
import com.amazon.mShop.rendering.api.UiGenerator;
import com.amazon.mShop.rendering.api.UiParams;
import com.amazon.mShop.util.ResourcesUtils;
import com.amazon.mShop.util.VisibilityManager;
import com.amazon.mShop.voice.api.VoiceAssistantService;
import com.amazon.mShop.weblab.WeblabHelper;
import com.amazon.mshop.sentry.api.SearchEntryViewService;
import com.amazon.mshopsearch.api.ScopedSearch;
import com.amazon.mshopsearch.api.SearchIntentBuilder;
import com.amazon.mshopsearch.api.SearchService;
import com.amazon.platform.navigation.api.state.Navigable;
import com.amazon.platform.navigation.api.state.NavigationLocation;
import com.amazon.platform.navigation.api.state.NavigationLocationUpdateEvent;
import com.amazon.platform.navigation.api.state.NavigationOrigin;
import com.amazon.platform.navigation.api.state.NavigationStateChangeEvent;
import com.amazon.platform.service.ShopKitProvider;
import com.google.common.base.Optional;

import java.lang.ref.WeakReference;

public class BottomSearchBarController
        implements BarExtension.BottomFixedSecondary, MashEventBroadcastReceiverExtension, UIController,
                   UpdateNotificationSource, ChromeExtensionManager.ChromeExtensionManagerAware, SoftKeyboardStateListenerV2 {
    /**
     * Event names matched in onReceiveMashEvent; each Hide, Show and Reset pair is handled
     * together.
     */
    static final String APP_OVERLAYS_SHOW = "appOverlays.Show";
    static final String APP_OVERLAYS_HIDE = "appOverlays.Hide";
    static final String APP_OVERLAYS_RESET_COUNTER = "appOverlays.Reset";

    static final String NATIVE_BOTTOM_NAV_SHOW = "nativeBottomNav.Show";
    static final String NATIVE_BOTTOM_NAV_HIDE = "nativeBottomNav.Hide";

    private Publisher mPublisher;
    /**
     * Starts false and changes only through setVisible.
     */
    private boolean mVisible;

    private View backIcon;
    private ViewGroup bottomSearchBar;
    private View voiceIcon;
    private View cameraIcon;
    private View searchBarView;
    private TextView searchKeyWordTextView;
    private View bottomSearchBarContainer;
    /**
     * Held weakly, so get() can return null when no scoped search was set or it has been
     * collected; that null is passed on to the search entry view.
     */
    private WeakReference<ScopedSearch> scopedSearch = new WeakReference<>(null);
    /**
     * Built with this controller; setVisibilityManager can replace it, and the counts held in the
     * old manager do not carry over.
     */
    private VisibilityManager<NavigationLocation> mVisibilityManager = new VisibilityManager<>(this);

    private ChromeExtensionManager mChromeExtensionManager;

    /**
     * Null when the no-argument constructor is used; setVisible then falls back to mPublisher.
     */
    private final UpdateNotificationAggregatedListener<BarExtension.BottomFixedSecondary> mBottomFixedSecondaryController;

    public BottomSearchBarController(UpdateNotificationAggregatedListener<BarExtension.BottomFixedSecondary>
                                             bottomFixedSecondaryController) {
        mBottomFixedSecondaryController = bottomFixedSecondaryController;
    }

    public BottomSearchBarController() {
        this(null);
    }

    @Override
    public int getHeightInPixels(Resources resources) {
        return resources.getDimensionPixelSize(R.dimen.cxi_search_height_default);
    }

    @Override
    public View getView(final Context context) {
        // Inflation happens once, and later calls return the same view even for a different
        // context. The click handlers below read bottomSearchBar.getContext(), which is the first
        // context.
        if (this.bottomSearchBar == null) {
            final LayoutInflater layoutInflater = LayoutInflater.from(context);
            bottomSearchBar = (ViewGroup) layoutInflater.inflate(R.layout.bottom_search_bar, null);
            backIcon = bottomSearchBar.findViewById(R.id.bottom_chrome_bar_back_icon_image);
            backIcon.setOnClickListener(view -> {
                // The back click uses ContextService's current activity, not the inflating
                // context, and does nothing when there is none.
                Activity activity = ShopKitProvider.getService(ContextService.class)
                                                   .getCurrentActivity();
                if (activity != null) {
                    activity.onBackPressed();
                }
            });

            voiceIcon = bottomSearchBar.findViewById(R.id.bottom_chrome_search_voice_icon);
            // The cast requires the inflating context to be an Activity; another Context type
            // would throw when the voice icon is tapped.
            voiceIcon.setOnClickListener(view -> ShopKitProvider.getService(VoiceAssistantService.class)
                                                .startVoice((Activity) bottomSearchBar.getContext(), false,
                                                            "ActionBar", "InActionBar", "hm_vos_in"));

            this.cameraIcon = bottomSearchBar.findViewById(R.id.bottom_chrome_search_camera_icon);
            this.cameraIcon.setOnClickListener(view -> ShopKitProvider.getService(VoiceAssistantService.class)
                                                                      .startScanIt(bottomSearchBar.getContext(),
                                                                                   "nav_c_sc"));

            searchBarView = bottomSearchBar.findViewById(R.id.bottom_chrome_bar_search_box);
            searchBarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Context context = bottomSearchBar.getContext();

                    SearchService searchService = ShopKitProvider.getService(SearchService.class);
                    // The built intent asks for the search entry view and is then handed with the
                    // scoped search to SearchEntryViewService, not started directly.
                    Intent intent = searchService.buildSearchIntent(new SearchIntentBuilder(context).showSearchEntryView(true));

                    SearchEntryViewService searchEntryViewService = ShopKitProvider.getService(SearchEntryViewService.class);
                    searchEntryViewService.showSearchEntry(context, intent, BottomSearchBarController.this.scopedSearch.get(), new NavigationOrigin(getClass()));

                    LogMetricsUtil.getInstance().logRefMarker("nav_c_sf", AppChromeMetricsLogger.getContentTypeFromContext(context), true);
                }
            });

            searchKeyWordTextView = (TextView) bottomSearchBar.findViewById(R.id.bottom_chrome_bar_search_text_view);
            setViewTypeFace();

            bottomSearchBarContainer = bottomSearchBar.findViewById(R.id.bottom_chrome_bar_search_edit_frame);
            // Only the "T3" treatment swaps the search frame's background; other values keep the
            // layout's default.
            if ("T3".equals(WeblabHelper.getSearchBarAtBottomTreatment())) {
                bottomSearchBarContainer.setBackgroundResource(R.drawable.search_bg_jumper);
            }
        }

        // Runs on every call, not only after inflation, so the descriptions pick up the
        // marketplace strings again each time.
        setViewContentDescription();

        return bottomSearchBar;
    }

    protected void setViewTypeFace() {
        final Optional<Typeface> typeface = FontUtils.getAmazonEmberRegularFont();

        // Does nothing before inflation or when the Ember font is unavailable.
        if (null != searchKeyWordTextView && typeface.isPresent()) {
            searchKeyWordTextView.setTypeface(typeface.get());
        }
    }

    @Override
    public boolean isVisible() {
        return mVisible;
    }

    @Override
    public void setVisible(boolean isVisible) {
        // Repeating the current value is a no-op, so listeners hear only real changes.
        if (isVisible == mVisible) {
            return;
        }

        mVisible = isVisible;

        // The aggregated listener takes priority over the publisher; if both are null, the change
        // goes unreported.
        if (mBottomFixedSecondaryController != null) {
            // whenever mVisible value changes, call this method to notify
            // UpdateNotificationAggregatedListener.
            mBottomFixedSecondaryController.onExtensionUpdated(this);
        } else if (mPublisher != null) {
            mPublisher.notifyUpdated();
        }
    }

    @Override
    public void updateUI(final NavigationStateChangeEvent event) {
        // Visibility for the new location is settled first, then the back button, voice icon, hint
        // and keyword are refreshed.
        updateBottomSearchUI(event);
        setBackButtonVisibility(getTopNavBarService().shouldShowBackButton(event));
        setVoiceIconVisibility();
        setSearchHintAndKeyword();
    }

    @Override
    public void updateUIForIntraPage(final NavigationLocationUpdateEvent event) {
        // Intra-page updates touch only the back button; the hidden count and the tracked location
        // stay as they are.
        setBackButtonVisibility(getTopNavBarService().shouldShowBackButton(event));
    }

    @Override
    public int getContentAffinity() {
        return 0;
    }

    @Override
    public boolean couldBeHidden() {
        return true;
    }

    @Override
    public void setPublisher(Publisher publisher) {
        mPublisher = publisher;
    }

    @Override
    public void onReceiveMashEvent(String eventName, String jsonPayload) {
        // A null name returns before the payload is parsed.
        if (null == eventName) {
            return;
        }

        // The payload is parsed for every non-null event. Hide and Show events use the result.
        final boolean shouldDisplaySearchBarForViews = BottomSearchBarUtil.getSearchBarVisibilityFromAppOverlayMashEvent(jsonPayload);

        // Hide and Show adjust the hidden count by one unless the payload asks to keep the bar.
        // For example, a Hide without that flag moves the count from 0 to 1 and a later Show moves
        // it back to 0.
        switch (eventName) {
            case APP_OVERLAYS_HIDE:
            case NATIVE_BOTTOM_NAV_HIDE:
                if (shouldDisplaySearchBarForViews) {
                    break;
                }
                mVisibilityManager.increaseHiddenCount().updateVisibilityNow();
                break;
            case APP_OVERLAYS_SHOW:
            case NATIVE_BOTTOM_NAV_SHOW:
                // A Show event whose payload asks to keep the search bar shown leaves the count
                // untouched, matching the Hide event.
                if (shouldDisplaySearchBarForViews) {
                    break;
                }
                mVisibilityManager.decreaseHiddenCount().updateVisibilityNow();
                break;
            case APP_OVERLAYS_RESET_COUNTER:
                // Reset ignores the payload flag and clears the count before applying it.
                mVisibilityManager.resetHiddenCount().updateVisibilityNow();
                break;
            default:
                break;
        }
    }

    @Override
    public String toString() {
        return StandardChromeExtension.BOTTOM_SEARCH_BAR_CONTROLLER.toString();
    }

    @Override
    public void setChromeExtensionManager(ChromeExtensionManager chromeExtensionManager) {
        // The manager is kept here and is also passed to the action bar manager from
        // ChromeExtensionService.
        mChromeExtensionManager = chromeExtensionManager;
        ShopKitProvider.getService(ChromeExtensionService.class)
                       .getChromeActionBarManager()
                       .setChromeExtensionManager(chromeExtensionManager);
    }

    private void updateBottomSearchUI(final NavigationStateChangeEvent event) {
        final NavigationLocation location = event.getFinalNavigationState().getLocation();
        final Navigable navigable = location.getNavigable();
        // Only FragmentGenerator navigables supply parameters, and the cast requires them also to
        // be UiGenerators. A null bundle is replaced with an empty one so that shouldBeHidden can
        // read its defaults.
        Bundle bundle = (navigable instanceof FragmentGenerator) ? ((UiGenerator) navigable).getParameters() : null;

        if (null == bundle) {
            bundle = new Bundle();
        }

        // hidden counts are tracked per navigation location
        mVisibilityManager.setCurrentTrackedObject(location);
        // A modal page, a page with ui.topnav.hidden set, or a page that BottomSearchBarUtil marks
        // as hidden adds one to this location's count before it is applied.
        boolean hideBottomBarPermanentlyForCurrentPage = shouldBeHidden(bundle) || BottomSearchBarUtil.isBottomSearchBarHiddenForPage(navigable);
        if (hideBottomBarPermanentlyForCurrentPage) {
            mVisibilityManager.increaseHiddenCount();
        }
        mVisibilityManager.updateVisibilityNow();
    }

    private boolean shouldBeHidden(final Bundle bundle) {
        // The style defaults to PAGE when absent, and the boolean defaults to false, so an empty
        // bundle does not hide the bar.
        return UiParams.getStyle(bundle, UiContentStyle.PAGE).equals(UiContentStyle.MODAL) ||
               bundle.getBoolean("ui.topnav.hidden");
    }

    private void setBackButtonVisibility(boolean visible) {
        if (null != backIcon) {
            if (visible) {
                backIcon.setVisibility(View.VISIBLE);
            } else {
                // GONE rather than INVISIBLE, so the back icon's space collapses.
                backIcon.setVisibility(View.GONE);
            }
        }
    }

    private void setVoiceIconVisibility() {
        VoiceAssistantService voiceAssistantService = ShopKitProvider.getService(VoiceAssistantService.class);
        boolean isVoiceLauncherAvailable = voiceAssistantService.isVoiceLauncherAvailable();
        boolean isVoiceInSearchBaildable = voiceAssistantService.isVoiceInSearchBarTreatmentEnabled();
        if (null != voiceIcon) {
            // The icon is shown only when both the voice launcher and the in-search-bar treatment
            // are available.
            if (isVoiceLauncherAvailable && isVoiceInSearchBaildable) {
                voiceIcon.setVisibility(View.VISIBLE);
            } else {
                voiceIcon.setVisibility(View.GONE);
            }
        }
    }

    private TopNavBarService getTopNavBarService() {
        return ShopKitProvider.getService(TopNavBarService.class);
    }

    private void setSearchHintAndKeyword() {
        // Posting to the main looper keeps text updates on the UI thread when called from
        // updateScopedSearch; the hint and keyword are read when the runnable runs, not when it is
        // posted.
        Handler mainThreadHandler = new Handler(Looper.getMainLooper());
        if (null != searchKeyWordTextView) {
            mainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    searchKeyWordTextView.setHint(BottomSearchBarUtil.getHintForSearchView());
                    searchKeyWordTextView.setText(BottomSearchBarUtil.getSearchKeyword());
                }
            });
        }
    }

    public void updateScopedSearch(ScopedSearch scopedSearch) {
        // Metadata is registered before the posted refresh, so the hint and keyword it reads
        // reflect this scoped search.
        BottomSearchBarUtil.registerScopedSearchMetadataToContext(scopedSearch);
        this.scopedSearch = new WeakReference<>(scopedSearch);
        setSearchHintAndKeyword();
    }

    void setVisibilityManager(VisibilityManager<NavigationLocation> visibilityManager) {
        mVisibilityManager = visibilityManager;
    }

    protected void setViewContentDescription() {
        setContentDescription(R.id.bottom_chrome_bar_back_icon_image, "com.amazon.mShop.android.lib:string/back");
        setContentDescription(R.id.bottom_chrome_bar_search_icon, "com.amazon.mShop.android.lib:string/search_action_bar_accessibility");
        setContentDescription(R.id.bottom_chrome_bar_search_text_view, "com.amazon.mShop.android.lib:string/search_action_bar_accessibility");
        setContentDescription(R.id.bottom_chrome_search_camera_icon, "com.amazon.mShop.android.lib:string/ingress_scan_it_content_desc");
        setContentDescription(R.id.bottom_chrome_search_voice_icon, "com.amazon.mShop.android.lib:string/open_voice_search");
    }

    private void setContentDescription(int viewId, String resourceKey) {
        // Skips ids before inflation or when the layout has no view with that id.
        if (null != bottomSearchBar && null != bottomSearchBar.findViewById(viewId)) {
            bottomSearchBar.findViewById(viewId).setContentDescription(ResourcesUtils.getMarketplaceSpecificString(resourceKey));
        }
    }

    @Override
    public Runnable onSoftKeyboardOpened() {
        // Opening the keyboard hides the bar for whichever location is currently tracked.
        mVisibilityManager.increaseHiddenCount().updateVisibilityNow();
        // A weak reference avoids keeping the location alive just for the returned callback.
        final WeakReference<NavigationLocation> visitQuestionLocationWeakReference = new WeakReference<>(mVisibilityManager.getCurrentTrackedObject());

        // undoes the hide for the location that was current when the keyboard opened
        return () -> {
            final NavigationLocation navigationLocationFromQuestion = visitQuestionLocationWeakReference.get();

            if (navigationLocationFromQuestion != null) {
                // The decrease goes against the location captured when the keyboard opened, not
                // the current one. If that location was collected, nothing is undone.
                mVisibilityManager.decreaseHiddenCount(navigationLocationFromQuestion).updateVisibilityNow();
            }
        };
    }
}
