/*
 * Builds and runs the top action bar of an activity. The constructor injects services, registers a
 * broadcast receiver and inflates the layout the skin picks; onFinishInflate then finds the
 * burger, logo, search, cart and voice views, wires their taps and applies the skin through
 * updateResources. The current SkinConfig is shared state: the skin listener, attach and
 * updateSkinConfigAndRedraw replace it and redraw. Item visibility follows the activity state
 * through update and updateActionBarItem on each top-most-view broadcast, and through modal
 * helpers that show only the logo or every item. Drawer slides fade the search icon, user events
 * swap the logo, and each tap logs a ref marker plus a click metric.
 */
package com.amazon.mShop.chrome.actionbar;

import com.amazon.mShop.home.HomeSearchBar;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.amazon.aee.resolver.EEResolverPublicUtils;
import com.amazon.android.oma.hub.actionBar.ActionBarNotificationHubBadgeView;
import com.amazon.android.oma.hub.api.NotificationHubService;
import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.actionBar.ActionBarHelper;
import com.amazon.mShop.actionBar.AppChromeMetricsLogger;
import com.amazon.mShop.actionBar.AppChromeNexusMetricEvent;
import com.amazon.mShop.actionBar.AppChromeNexusMetricsLogger;
import com.amazon.mShop.alexa.api.AlexaService;
import com.amazon.mShop.chrome.ChromeShopkitModule;
import com.amazon.mShop.chrome.R;
import com.amazon.mShop.chrome.appbar.AppBarService;
import com.amazon.mShop.chrome.extensions.ChromeExtensionService;
import com.amazon.mShop.control.item.ClickStreamTag;
import com.amazon.mShop.gno.GNODrawer;
import com.amazon.mShop.gno.GNOUtils;
import com.amazon.mShop.lowerNaviBar.LowerNaviBarHelper;
import com.amazon.mShop.metrics.AppNavEventField;
import com.amazon.mShop.model.auth.User;
import com.amazon.mShop.model.auth.UserListener;
import com.amazon.mShop.module.shopkit.PhoneLibShopKitModule;
import com.amazon.mShop.rendering.api.ContentTypeProvider;
import com.amazon.mShop.search.ActionBarSearchEntryContainer;
import com.amazon.mShop.search.ScopedSearch;
import com.amazon.mShop.search.SearchActivityUtils;
import com.amazon.mShop.search.SearchContext;
import com.amazon.mShop.search.SearchIntentBuilder;
import com.amazon.mShop.searchentry.api.display.SearchBarStyleProperties;
import com.amazon.mShop.searchentry.api.display.SearchEntry;
import com.amazon.mShop.skin.SkinConfig;
import com.amazon.mShop.skin.SkinConfigListener;
import com.amazon.mShop.skin.SkinConfigService;
import com.amazon.mShop.smile.SmileHelper;
import com.amazon.mShop.util.ActivityUtils;
import com.amazon.mShop.util.BitmapUtil;
import com.amazon.mShop.util.DebugUtil;
import com.amazon.mShop.util.ResourcesUtils;
import com.amazon.mShop.util.UIUtils;
import com.amazon.mShop.util.WebUtils;
import com.amazon.mShop.voice.VoiceIngressHelper;
import com.amazon.mShop.voice.VoiceLauncher;
import com.amazon.mShop.web.ContextualNavigationOnGateway;
import com.amazon.mShop.web.MShopWebMigrationContext;
import com.amazon.mShop.weblab.Weblab;
import com.amazon.mbp.api.MBPService;
import com.amazon.mobile.mash.navigate.ActionBarMode;
import com.amazon.mobile.mash.navigate.ActionBarProvider;
import com.amazon.shopkit.runtime.OptionalService;
import com.amazon.shopkit.service.localization.Localization;
import com.amazon.shopkit.service.marketplaceresources.MarketplaceResources;
import com.google.common.base.Optional;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

/**
 * A View that handles displaying the stuff in the action bar at the top of the main macro activity
 * which includes:
 *  The Amazon logo
 *  The burger button
 */
public class ChromeActionBarView extends LinearLayout implements GNODrawer.GNODrawerListener, UserListener {

    private static final String TAG = ChromeActionBarView.class.getSimpleName();

    /**
     * Reused map from top-nav item type to its view, refilled on each remote-fetch redraw in
     * updateResources; put replaces the earlier entry for a type, so the map never holds more than
     * one view per type.
     */
    private Map<SkinConfig.TopNavItemType, View> actionBarViews = new HashMap<>();

    /**
     * Injected fields are filled by the inject call at the start of the constructor; the
     * constructor reads mSkinConfigService right after that call, so the order there matters.
     */
    @Inject
    ChromeExtensionService mChromeExtensionService;

    @Inject
    OptionalService<NotificationHubService> mNotificationHubService;

    @Inject
    Localization mLocalization;

    @Inject
    MarketplaceResources mMarketplaceResources;

    @Inject
    SkinConfigService mSkinConfigService;

    @Inject
    AppBarService mAppBarService;

    /**
     * Inner container of the bar's items; its start padding changes in modal mode, and it also
     * hosts the optional inline search box and the enlarged burger touch area.
     */
    private ViewGroup mActionBar;

    /**
     * When the action bar is in modal mode, some padding is added to the start (before the logo) of
     * the bar. This value stores the default padding so we can return to it when the action bar
     * returns to "normal."
     */
    private int mActionBarBaseStartPadding;

    protected View mActionBarBurger;

    protected View mActionBarHome;

    protected ImageView mActionBarHomeLogo;

    protected ActionBarNotificationHubBadgeView mActionBarNotificationHubHamburgerBadge;

    protected View mActionBarSearch;

    /**
     * Non-null only when setupActionBarSearchBox inflated the inline search box; several
     * visibility methods branch on it so that the box, not the search icon, controls search
     * visibility.
     */
    private ActionBarSearchEntryContainer mActionBarSearchBoxContainer;

    protected ChromeActionBarCartView mActionBarCart;

    /**
     * Voice button container; the mic image inside it is found through the skin's image id for the
     * voice button.
     */
    protected View mActionBarVoiceIcon;

    /**
     * Starts as the search bar from this view's layout but can be replaced by
     * updateHomeSearchBarOutside; the collapsed-nav methods act on whichever view is current.
     */
    protected View mHomeSearchBar;

    /**
     * Null between detach and the next attach; onAttachedToWindow uses that null to decide to
     * register a new receiver.
     */
    private TopMostViewChangedReceiver mTopMostViewChangedReceiver;

    /**
     * Weak so this view does not keep the scoped search alive; it starts empty, so get() returns
     * null until updateScopedSearch is called, and that null is what the search tap passes on.
     */
    private WeakReference<ScopedSearch> mScopedSearch = new WeakReference<ScopedSearch>(null);

    /**
     * Set by casting the constructor's context, so inflating this view with a context of another
     * type throws ClassCastException.
     */
    protected final AmazonActivity mAmazonActivity;

    private SkinConfig mSkinConfig;

    /**
     * Makes sure the voice click listener is set once, even though updateActionBarVoiceIcon runs
     * on every redraw.
     */
    private boolean mVoiceIconListenerInitialized = false;

    /**
     * Registered on attach and removed on detach; it stores the new skin and always redraws,
     * unlike updateSkinConfigAndRedraw, which skips a skin it already has.
     */
    private SkinConfigListener mSkinConfigListener = new SkinConfigListener() {
        @Override
        public void skinConfigChanged(final SkinConfig skinConfig) {
            mSkinConfig = skinConfig;
            updateResources();
        }
    };

    /**
     * Order matters: injection runs first because the skin service is read next, and the skin is
     * fetched before inflating because it picks the layout resource. Content descriptions are set
     * after inflation so findViewById can see the views; ids the chosen layout lacks are skipped.
     */
    public ChromeActionBarView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        ChromeShopkitModule.getSubcomponent().inject(this);

        mAmazonActivity = (AmazonActivity) context;

        registerTopMostViewReceiver();

        mSkinConfig = mSkinConfigService.getSkinConfig();
        inflate(context, mSkinConfig.getActionBarLayoutResId(), this);

        setContentDescription(R.id.chrome_action_bar_cart_image, "com.amazon.mShop.android.lib:string/cart");
        setContentDescription(R.id.chrome_action_bar_burger, "com.amazon.mShop.android.lib:string/open_side_panel");
        setContentDescription(R.id.chrome_action_bar_burger_icon, "com.amazon.mShop.android.lib:string/open_side_panel");
        setContentDescription(R.id.chrome_voice_icn, "com.amazon.mShop.android.lib:string/open_voice_search");
        setContentDescription(R.id.chrome_voice_btn_icon, "com.amazon.mShop.android.lib:string/open_voice_search");
        setContentDescription(R.id.chrome_action_bar_home_logo, "com.amazon.mShop.android.lib:string/home");
        setContentDescription(R.id.chrome_action_bar_search, "com.amazon.mShop.android.lib:string/search_action_bar_accessibility");
        setContentDescription(R.id.chrome_action_bar_search_icon, "com.amazon.mShop.android.lib:string/search_action_bar_accessibility");

        Log.d(TAG, "Action Bar using migrated package");
    }

    /**
     * Resolves a full package:type/name string to a marketplace-specific text and sets it as the
     * view's accessibility description; a missing view is ignored, so layouts without that item
     * still work.
     */
    private void setContentDescription(int viewId, String androidResourceStr) {
        View actionBarView = findViewById(viewId);
        if (actionBarView != null) {
            actionBarView.setContentDescription(ResourcesUtils.getMarketplaceSpecificString(androidResourceStr));
        }
    }

    /**
     * Compares by reference, so a new SkinConfig object redraws even if its values match, while
     * calling again with the same object does nothing.
     */
    void updateSkinConfigAndRedraw() {
        SkinConfig latestSkinConfig = mSkinConfigService.getSkinConfig();
        if (mSkinConfig != latestSkinConfig) {
            mSkinConfig = latestSkinConfig;
            // redraw action bar to reflect any skin changes
            updateResources();
        }
    }

    SkinConfig getActionBarSkinConfig() {
        return mSkinConfig;
    }

    /**
     * Listens on the activity for the top-most-view-changed action, whose broadcasts run update().
     * The field is overwritten, and only the stored receiver is unregistered in
     * onDetachedFromWindow.
     */
    private void registerTopMostViewReceiver() {
        mTopMostViewChangedReceiver = new ChromeActionBarView.TopMostViewChangedReceiver();
        mAmazonActivity.registerReceiver(mTopMostViewChangedReceiver,
                new IntentFilter("com.amazon.mShop.TopMostViewChangedReceiverIntent"));
    }

    /**
     * Initialize the references to the views that get shown/hidden to match the current state.
     * This should be called only once.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Initial lookup from this view's layout; updateHomeSearchBarOutside may swap it later.
        mHomeSearchBar = findViewById(R.id.chrome_home_search_bar);

        // Register autoHide for search bar under Actionbar
        if (ContextualNavigationOnGateway.isAutoHideEnabled()) {
            VoiceIngressHelper.setupSearchBar(mAmazonActivity, this,
                    "HomeSearchBar", true, false);
        }

        mActionBar = (ViewGroup) findViewById(R.id.chrome_action_bar_itself);
        // Captured before any modal padding is applied, so onlyShowHomeLogo and
        // showAllActionBarItems both work from this baseline and repeated modal calls don't stack
        // padding.
        mActionBarBaseStartPadding = mActionBar.getPaddingStart();

        mActionBarBurger = findViewById(R.id.chrome_action_bar_burger);
        // Toggles the drawer open or closed and logs the tap either way.
        mActionBarBurger.setOnClickListener(v -> {
            mAmazonActivity.getGNODrawer().toggle();
            logRefMarkerForActionBarBurger();
        });
        mActionBarHome = findViewById(R.id.chrome_action_bar_home);
        mActionBarHome.setOnClickListener(v -> {
            // Returns quietly when the activity refuses a home launch, so nothing is logged in
            // that case.
            if (!mAmazonActivity.canLaunchHomeFromActionBar()) {
                return;
            }
            // Closes the drawer first; the home launch and its logging run afterward.
            mAmazonActivity.closeDrawerAndExecute(true, () -> {
                ActivityUtils.startHomeActivity(mAmazonActivity);
                logRefMarkerForActionBarHome();
            });
        });
        mActionBarHomeLogo = (ImageView) findViewById(R.id.chrome_action_bar_home_logo);

        mActionBarSearch = findViewById(R.id.chrome_action_bar_search);
        mActionBarSearch.setOnClickListener(v -> {
            // Builds a search intent that shows the entry view with the initial query selected,
            // then starts the scoped search held weakly in mScopedSearch, which may be null.
            mAmazonActivity.closeDrawerAndExecute(true, () -> {
                Intent intent = new SearchIntentBuilder(mAmazonActivity)
                        .showSearchEntryView(true)
                        .selectInitialQuery(true)
                        .clickStreamOrigin(ClickStreamTag.ORIGIN_SEARCH.getTag())
                        .build();

                ActivityUtils.startScopedSearch(mScopedSearch.get(), mAmazonActivity, intent);
                logRefMarkerForActionBarSearch();
            });
        });
        // Must run after mActionBar, mActionBarBurger and mActionBarHome are set, since the box is
        // inflated into mActionBar and its listener hides and shows the burger and logo.
        setupActionBarSearchBox();
        mActionBarCart = (ChromeActionBarCartView) findViewById(R.id.chrome_action_bar_cart);
        mActionBarCart.setOnClickListener(v -> {
            mAmazonActivity.closeDrawerAndExecute(true, () -> {
                // When the cart app bar is presented, a web cart content type makes the tap do
                // nothing, and otherwise the cart opens without a ref marker; only the other
                // branch logs the cart tap.
                if (mAppBarService.isAppBarPresented(mAmazonActivity, "CartSubnavAppBarProvider")) {
                    // Already on the web cart, nothing to do
                    if (mAmazonActivity instanceof ContentTypeProvider
                            && "WEB_CART".equals(((ContentTypeProvider) mAmazonActivity).getContentType())) {
                        return;
                    }
                    ActivityUtils.startCartActivity(mAmazonActivity);
                } else {
                    ActivityUtils.startCartActivity(mAmazonActivity);
                    logRefMarkerForActionBarCart();
                }
            });
        });
        mActionBarNotificationHubHamburgerBadge =
                (ActionBarNotificationHubBadgeView)findViewById(R.id.chrome_action_bar_notification_hub_hamburger_badge);
        mActionBarVoiceIcon = findViewById(R.id.chrome_voice_btn);
        // Runs after every view field is found, because updateResources reads the burger, search,
        // cart, voice and home views.
        updateResources();

        // The enlarged burger target applies only with sky enabled, no MBP beta support and
        // treatment "T2"; because && short-circuits, the experiment trigger is recorded only when
        // beta support is absent.
        if (mSkinConfigService.isSkyEnabled()) {
            OptionalService<MBPService> mbpService = PhoneLibShopKitModule.getComponent().getMBPService();
            // A null service, an absent service or one without beta support all count as
            // unsupported.
            boolean isMbpBetaProgramSupported = (mbpService != null
                    && mbpService.isPresent() && mbpService.get().isBetaProgramSupported());

            boolean isFatFingerWeblabEnabled = !isMbpBetaProgramSupported &&
                    Weblab.APPNAV_ANDROID_FAT_FINGER.getWeblab().getTreatmentAndRecordTrigger().getTreatment().equals("T2");


            if (isFatFingerWeblabEnabled) {
                final ImageView menuIconIcon = (ImageView) findViewById(R.id.chrome_action_bar_burger_icon);

                if (menuIconIcon != null) {
                    // Extend the touchable area of the burger icon with a touch delegate
                    mActionBar.post(() -> {
                        View touchArea = new View(getContext());
                        ViewGroup.LayoutParams params = mActionBar.getLayoutParams();
                        touchArea.setLayoutParams(params);
                        Rect bounds = new Rect();
                        menuIconIcon.getHitRect(bounds);
                        // Widens only the right edge: for example a hit rect from 0 to 120 with 24
                        // px of padding becomes 0 to 144. Taps in that rect go to the burger
                        // container, whose click toggles the drawer.
                        bounds.right = bounds.right + getResources().getDimensionPixelSize(R.dimen.action_bar_burger_touchable_padding_right);
                        touchArea.setTouchDelegate(new TouchDelegate(bounds, mActionBarBurger));
                        // Matches the touch area's visibility to the burger's on every global
                        // layout, so the larger target goes away whenever the burger is hidden, as
                        // in modal mode.
                        touchArea.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
                            int visibility = mActionBarBurger.getVisibility();
                            if (visibility != touchArea.getVisibility()) {
                                touchArea.setVisibility(visibility);
                            }
                        });
                        // Added with the burger's layout params, then moved to the front of the
                        // child order so it is drawn on top and gets touches before overlapping
                        // siblings.
                        mActionBar.addView(touchArea, mActionBarBurger.getLayoutParams());
                        touchArea.bringToFront();
                    });
                }
            }
        }
    }

    /**
     * Three outcomes: remote fetch with the skin explicitly hiding the voice button changes
     * nothing; voice available with the in-bar treatment refreshes and shows the mic, sets the
     * burger width to wrap content and installs the click listener once; voice available without
     * the treatment hides the icon. If voice is unavailable, no branch runs and the icon keeps its
     * state.
     */
    public void updateActionBarVoiceIcon() {
        // Boolean.FALSE.equals means a null visibility, meaning no skin value, does not count as
        // hidden.
        if (mChromeExtensionService.isRemoteFetchEnabled() &&
                Boolean.FALSE.equals(mSkinConfig.getTopNavButtonVisibility(
                        SkinConfig.TopNavItemType.VOICE_BUTTON))) {
            return;
        }

        if (VoiceLauncher.isAvailable() &&
                VoiceIngressHelper.isVoiceInActionBarTreatmentEnabled()) {
            if (mActionBarVoiceIcon != null) {
                updateMicIcon();
                int visibility = mActionBarVoiceIcon.getVisibility();
                if (visibility != View.VISIBLE) {
                    mActionBarVoiceIcon.setVisibility(View.VISIBLE);
                }
            }
            ViewGroup.LayoutParams layoutParams = mActionBarBurger.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            mActionBarBurger.setLayoutParams(layoutParams);
            if (!mVoiceIconListenerInitialized) {
                mActionBarVoiceIcon.setOnClickListener(view -> {
                    VoiceIngressHelper.startVoice(mAmazonActivity, false, "ActionBar",
                            "InActionBar", "hm_vos_in");
                    logRefMarkerForActionBarVoice();
                });
                mVoiceIconListenerInitialized = true;
            }
        } else if (VoiceLauncher.isAvailable()) {
            if (mActionBarVoiceIcon != null && mActionBarVoiceIcon.getVisibility() != View.GONE) {
                mActionBarVoiceIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * If the voice service is present and available, it updates the ingress itself, and the skin's
     * image view inside the container is tinted for gradient or has its filter cleared; otherwise
     * the skin's default mic drawable is set on that image view. A missing id or image view leaves
     * the icon unchanged.
     */
    private void updateMicIcon() {
        OptionalService<AlexaService> alexaService = PhoneLibShopKitModule.getComponent().getAlexaService();
        Optional<Integer> topNavButtonImageResId = mSkinConfig.getTopNavButtonImageResId(SkinConfig.TopNavItemType.VOICE_BUTTON);

        if (alexaService.isPresent() && alexaService.get().isAvailable()) {
            alexaService.get().updateActionBarVoiceIngress(getContext(), mActionBarVoiceIcon);

            if (topNavButtonImageResId.isPresent()) {
                ImageView icon = (ImageView) mActionBarVoiceIcon.findViewById(topNavButtonImageResId.get().intValue());
                if (icon == null) {
                    return;
                }
                if (mSkinConfigService.isGradientEnabled()) {
                    icon.setColorFilter(ResourcesCompat.getColor(getResources(), R.color.gradient_appBar_text_color, null));
                } else {
                    icon.clearColorFilter();
                }
            }
        } else {
            // sets the default mic icon
            Optional<Integer> topNavButtonDefaultImageDrawableResId = mSkinConfig.getTopNavButtonDefaultImageDrawableResId(SkinConfig.TopNavItemType.VOICE_BUTTON);
            if (topNavButtonDefaultImageDrawableResId.isPresent() && topNavButtonImageResId.isPresent()) {
                ImageView icon = (ImageView) mActionBarVoiceIcon.findViewById(topNavButtonImageResId.get().intValue());
                if (icon == null) {
                    return;
                }
                icon.setImageResource(topNavButtonDefaultImageDrawableResId.get().intValue());
            }
        }
    }

    /**
     * (Re)Apply any skin customizations that might have changed.
     */
    private void updateResources() {
        // Update the hamburger icon
        Optional<Integer> topNavButtonDefaultImageDrawableResId = mSkinConfig.getTopNavButtonDefaultImageDrawableResId(SkinConfig.TopNavItemType.HAMBURGER_BUTTON);
        // Both ids must be present: one names the image view inside the burger, the other the
        // drawable to put in it. If either is absent or the view is not found, the icon stays as
        // it is; the search icon below follows the same rule.
        Optional<Integer> topNavButtonImageResId = mSkinConfig.getTopNavButtonImageResId(SkinConfig.TopNavItemType.HAMBURGER_BUTTON);
        if (topNavButtonDefaultImageDrawableResId.isPresent() && topNavButtonImageResId.isPresent()) {
            ImageView burgerImage = (ImageView) mActionBarBurger.findViewById(topNavButtonImageResId.get().intValue());
            if (burgerImage != null) {
                burgerImage.setImageResource(topNavButtonDefaultImageDrawableResId.get().intValue());
            }
        }
        // Update search icon
        topNavButtonDefaultImageDrawableResId = mSkinConfig.getTopNavButtonDefaultImageDrawableResId(SkinConfig.TopNavItemType.SEARCH_ICON_BUTTON);
        topNavButtonImageResId = mSkinConfig.getTopNavButtonImageResId(SkinConfig.TopNavItemType.SEARCH_ICON_BUTTON);
        if (topNavButtonDefaultImageDrawableResId.isPresent() && topNavButtonImageResId.isPresent()) {
            ImageView searchIcon = (ImageView) mActionBarSearch.findViewById(topNavButtonImageResId.get().intValue());
            if (searchIcon != null) {
                searchIcon.setImageResource(topNavButtonDefaultImageDrawableResId.get().intValue());
            }
        }

        // With remote fetch on, the extension service gets every item view keyed by type and
        // styles them itself; otherwise each button just gets the skin's shared button background.
        if (mChromeExtensionService.isRemoteFetchEnabled()) {
            actionBarViews.put(SkinConfig.TopNavItemType.HOME_ACTION_BAR, mActionBar);
            actionBarViews.put(SkinConfig.TopNavItemType.SEARCH_BAR, mHomeSearchBar);
            actionBarViews.put(SkinConfig.TopNavItemType.HAMBURGER_BUTTON, mActionBarBurger);
            actionBarViews.put(SkinConfig.TopNavItemType.BRAND_LOGO_BUTTON, mActionBarHome);
            actionBarViews.put(SkinConfig.TopNavItemType.SEARCH_ICON_BUTTON, mActionBarSearch);
            actionBarViews.put(SkinConfig.TopNavItemType.VOICE_BUTTON, mActionBarVoiceIcon);
            actionBarViews.put(SkinConfig.TopNavItemType.CART_BUTTON, mActionBarCart);

            mChromeExtensionService.updateTopNavActionBar(mAmazonActivity, mSkinConfig, actionBarViews);
            mActionBarCart.updateCartForSkinConfigChange();
        } else {
            mActionBarVoiceIcon.setBackgroundResource(mSkinConfig.getActionBarButtonBackground());
            mActionBarCart.setBackgroundResource(mSkinConfig.getActionBarButtonBackground());
            mActionBarSearch.setBackgroundResource(mSkinConfig.getActionBarButtonBackground());
            mActionBarBurger.setBackgroundResource(mSkinConfig.getActionBarButtonBackground());
            mActionBarHome.setBackgroundResource(mSkinConfig.getActionBarButtonBackground());
        }

        // Update the home icon.
        updateActionBarHomeLogo(User.getUser());
        // Update voice icon
        updateActionBarVoiceIcon();
        // The skin background is set first and then replaced by the gradient drawable when
        // gradient is enabled, so the gradient wins.
        setBackgroundResource(mSkinConfig.getActionBarBackground());
        if (mSkinConfigService.isGradientEnabled()) {
            setBackground(getContext().getResources().getDrawable(R.drawable.gradient_navbar_background));
        }

        // Also changes the activity window's status bar, so a skin redraw reaches beyond this
        // view.
        setCustomStatusBarColor(mAmazonActivity);

        invalidate();
    }

    /**
     * Update the action bar's Amazon logo
     */
    public void updateActionBarLogo() {
        // Rebuilds the logo for the current user; when remote fetch supplies a configurable brand
        // logo, nothing changes.
        updateActionBarHomeLogo(User.getUser());
    }

    /**
     * Updates the ActionBar according to the applicable visibility modes
     */
    void update() {
        // Runs on each top-most-view broadcast. Afterward the search icon is hidden whenever the
        // inline box exists, overriding any visibility updateActionBarItem set.
        updateActionBarItem(mAmazonActivity.getCurrentView());
        
        // Modify the visibility of the search icon if the search bar is present
        if (mActionBarSearchBoxContainer != null) {
            mActionBarSearch.setVisibility(GONE);
        }
    }

    protected void updateActionBarItem(View view) {
        // When the extension manager provides a root container for this activity, this view leaves
        // all item visibility to it.
        if (mChromeExtensionService.getChromeActionBarManager().provideChromeRootContainer(mAmazonActivity) != null) {
            return;
        }

        // On search pages the bar follows orientation through a search entry, either the view
        // itself or one found inside it, and is shown when there is none. Elsewhere modal shows
        // only the logo, disabled-modal shows all items, and hidden action bar mode hides the bar;
        // if none applies, visibility is left alone.
        if (mAmazonActivity instanceof SearchContext || SearchActivityUtils.isSearchPageDisplayed(mAmazonActivity)) {
            if (view instanceof SearchEntry) {
                onOrientationChanged(mAmazonActivity, (SearchEntry)view);
            } else {
                SearchEntry searchEntry = ActionBarHelper.findSearchEntryAfterSearchMigration(view);
                if (searchEntry != null) {
                    onOrientationChanged(mAmazonActivity, searchEntry);
                } else {
                    this.setVisibility(View.VISIBLE);
                }
            }
        } else {
            if (GNOUtils.isModal(mAmazonActivity)) {
                onlyShowHomeLogo();
            } else if (GNOUtils.isDisabledModal(mAmazonActivity)) {
                showAllActionBarItems();
            } else if (mAmazonActivity instanceof ActionBarProvider && ((ActionBarProvider) mAmazonActivity).getCurrentActionBarMode() == ActionBarMode.HIDDEN) {
                this.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Starts visible and hides only on search pages in landscape or when the lower nav bar is
     * available; a portrait search page without that bar stays visible, and any non-search page is
     * made visible. The search bar style is updated on every search page, whatever the visibility.
     */
    void onOrientationChanged(AmazonActivity amazonActivity, SearchEntry searchEntry) {
        int visibility = View.VISIBLE;
        if (amazonActivity instanceof SearchContext || SearchActivityUtils.isSearchPageDisplayed(mAmazonActivity)) {
            boolean isLandscape = (amazonActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
            if (isLandscape || LowerNaviBarHelper.isLowerNaviBarAvailable()) {
                visibility = View.GONE;
            }
            updateSearchBarStyleForOrientationChange(amazonActivity, searchEntry, isLandscape);
        }
        this.setVisibility(visibility);
    }

    /*
     * Update searchbar style for orientation change.
     */
    private static void updateSearchBarStyleForOrientationChange(final AmazonActivity amazonActivity, final SearchEntry searchEntry,
            boolean isLandscape) {
        // Reads the skin from the global component instead of this view's field, since the method
        // is static. Nothing happens without an entry or a hidden-bar style; otherwise landscape
        // uses that style and portrait the normal one.
        SkinConfig skinConfig = PhoneLibShopKitModule.getComponent().getSkinConfigService().getSkinConfig();
        if (searchEntry != null && skinConfig.getActionBarHiddenSearchBarStyle().isPresent()) {
            searchEntry.styleSearchBar(amazonActivity,
                    isLandscape ? skinConfig.getActionBarHiddenSearchBarStyle().get() : skinConfig.getSearchBarStyle());
        }
    }

    /**
     * The home search bar can live outside the action bar; the collapsed nav then shows and hides
     * that one.
     */
    public void updateHomeSearchBarOutside(final HomeSearchBar homeSearchBar) {
        // Only the reference changes; the new view's visibility is left alone until
        // showCollapsedNav or hideCollapsedNav runs.
        mHomeSearchBar = homeSearchBar;
    }

    /*
     * Hide the logo and show the home search bar
     */
    void showCollapsedNav() {
        mActionBarHomeLogo.setVisibility(View.GONE);
        mHomeSearchBar.setVisibility(View.VISIBLE);
    }

    void hideCollapsedNav() {
        mActionBarHomeLogo.setVisibility(View.VISIBLE);
        mHomeSearchBar.setVisibility(View.GONE);
    }

    protected void onlyShowHomeLogo() {
        // Start padding becomes base plus the skin's modal padding, for example 16 + 8 = 24 px,
        // and the other sides become 0. Since it adds to the stored base, calling it twice gives
        // the same padding.
        int modalActionBarPadding = getResources().getDimensionPixelSize(mSkinConfig.getModalActionBarStartPadding());
        mActionBar.setPaddingRelative(mActionBarBaseStartPadding + modalActionBarPadding, 0, 0, 0);

        mActionBarBurger.setVisibility(View.GONE);
        mActionBarHomeLogo.setVisibility(View.VISIBLE);
        mActionBarNotificationHubHamburgerBadge.setVisibility(View.GONE);
        mActionBarCart.setVisibility(View.GONE);
        mActionBarVoiceIcon.setVisibility(View.GONE);
        updateActionBarSearch(false);
        // Locks the drawer; isOnlyShowHomeLogo requires the drawer not to be unlocked.
        mAmazonActivity.getGNODrawer().lock(false);
    }

    protected boolean isOnlyShowHomeLogo() {
        // True only when every item matches what onlyShowHomeLogo sets and the drawer is not
        // unlocked; padding is not compared.
        return mActionBarHomeLogo.getVisibility() == View.VISIBLE &&
               mActionBarBurger.getVisibility() == View.GONE &&
               isActionBarSearchHidden() &&
               mActionBarNotificationHubHamburgerBadge.getVisibility() == View.GONE &&
               mActionBarCart.getVisibility() == View.GONE &&
               mActionBarVoiceIcon.getVisibility() == View.GONE &&
              !mAmazonActivity.getGNODrawer().isUnlocked();
    }

    /**
     * Restores base padding and shows the burger, logo, cart and search; the voice icon is
     * recomputed rather than forced visible, and the notification badge is not shown here, so it
     * stays hidden after a modal period.
     */
    protected void showAllActionBarItems() {
        mActionBar.setPaddingRelative(mActionBarBaseStartPadding, 0, 0, 0);

        mActionBarBurger.setVisibility(View.VISIBLE);
        mActionBarHomeLogo.setVisibility(View.VISIBLE);
        mActionBarCart.setVisibility(View.VISIBLE);
        updateActionBarSearch(true);
        updateActionBarVoiceIcon();
        mAmazonActivity.getGNODrawer().unlock();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Listeners are added here and removed on detach, so the view gets no user or skin
        // callbacks while off the window.
        User.addUserListener(this);

        mSkinConfigService.addSkinConfigListener(mSkinConfigListener);
        // Picks up a skin that changed while detached, since the listener was not registered then.
        updateSkinConfigAndRedraw();

        // The constructor already registered a receiver, so this only re-registers after a detach
        // has cleared the field.
        if (mTopMostViewChangedReceiver == null) {
            registerTopMostViewReceiver();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (mTopMostViewChangedReceiver != null) {
            try {
                // unregisterReceiver throws IllegalArgumentException for a receiver that is not
                // registered; the error is logged and the field is still cleared.
                mAmazonActivity.unregisterReceiver(mTopMostViewChangedReceiver);
            } catch (IllegalArgumentException e) {
                // Log and swallow, nothing we can do if unregister fails
                DebugUtil.Log.e(TAG, "Can't unregister receiver", e);
            }
            mTopMostViewChangedReceiver = null;
        }

        User.removeUserListener(this);
        mSkinConfigService.removeSkinConfigListener(mSkinConfigListener);
    }

    /**
     * Updates the logo in the header image.
     *
     * @param user The user to check for prime membership, or null for signed out state.
     */
    private void updateActionBarHomeLogo(final User user) {
        // Leaves the logo to the extension service when remote fetch supplies a configurable brand
        // logo image.
        if (mChromeExtensionService.isRemoteFetchEnabled() &&
                mSkinConfig.getTopNavButtonConfigurableImageRes(SkinConfig.TopNavItemType.BRAND_LOGO_BUTTON) != null) {
            return;
        }
        final String logoResId;
        boolean primeUser = user != null && user.isPrime();
        boolean businessUser = user != null && user.isBusiness();
        boolean businessPrimeShipping = user != null && user.isBusinessPrimeShipping();
        boolean complimentaryBusinessPrimeShipping = user != null && user.isComplimentaryBusinessShipping();
        boolean isExportMode = mLocalization != null && mLocalization.getCurrentMarketplace() != null
                && EEResolverPublicUtils.isExportMode(mLocalization.getCurrentMarketplace().isInternationalStore());

        boolean customerHasPrimeBenefit;
        // Export mode always means no benefit; business users qualify only through either business
        // shipping flag, ignoring isPrime; others use isPrime. For example, a business user with
        // isPrime true and both shipping flags false gets the plain logo, and a null user has
        // every flag false.
        if (isExportMode) {
            customerHasPrimeBenefit = false;
        } else if (businessUser) {
            customerHasPrimeBenefit = businessPrimeShipping || complimentaryBusinessPrimeShipping;
        } else {
            customerHasPrimeBenefit = primeUser;
        }

        // SmileHelper's mode picks its own pair of logo ids; within either pair the benefit flag
        // picks which one.
        if (SmileHelper.isSmileModeEnabled()) {
            logoResId = customerHasPrimeBenefit ? mSkinConfig.getSmilePrimeLogoResId() : mSkinConfig.getSmileLogoResId();
        } else {
            logoResId = customerHasPrimeBenefit ? mSkinConfig.getPrimeLogoResId() : mSkinConfig.getLogoResId();
        }

        Drawable drawable = mMarketplaceResources.getDrawable(logoResId, null);

        // Apply gradient color to home icon
        if (mSkinConfigService.isGradientEnabled()) {
            // With gradient on, the drawable is tinted and the tint colour is kept as the logo
            // view's tag; otherwise the tag is set to null.
            DrawableCompat.setTint(drawable, getResources().getColor(R.color.gradient_appBar_icon_color));
            mActionBarHomeLogo.setTag(getContext().getResources().getColor(R.color.gradient_appBar_icon_color));
        } else {
            mActionBarHomeLogo.setTag(null);
        }

        BitmapUtil.setImageDrawable(mActionBarHomeLogo, drawable);
    }

    @Override
    public void userSignedIn(final User user) {
        // Update the logo
        updateActionBarHomeLogo(user);
    }

    /**
     * Each user event rebuilds the logo; sign-out passes null, which gives the non-benefit logo.
     */
    @Override
    public void userSignedOut() {
        // Update the logo
        updateActionBarHomeLogo(null);
    }

    @Override
    public void userUpdated(final User user) {
        // Update the logo
        updateActionBarHomeLogo(user);
    }

    /**
     * Handles the {@link GNODrawer.GNODrawerListener#onDrawerSlide} event.
     *
     * @param drawer The GNODrawer whose state has changed.
     * @param slideOffset The new offset of this drawer within its range, from 0-1
     */
    @Override
    public void onDrawerSlide(final GNODrawer drawer, final float slideOffset) {
        // Fades only when the activity allows it and there is no inline search box or the box is
        // hidden.
        if(mAmazonActivity.isActionBarSearchIconFadeable()
                && (mActionBarSearchBoxContainer == null || isActionBarSearchHidden())) {
            // An offset of 0 means closed. Alpha is the offset to the 7th power, so the icon stays
            // nearly invisible until late: 0.5 gives about 0.008, 0.9 about 0.48, and 1.0 gives 1.
            if (slideOffset > 0) {
                // Make the icon visible while the drawer is opening
                mActionBarSearch.setVisibility(View.VISIBLE);
                // Fade the search icon along with the drawer transition
                UIUtils.setAlpha(mActionBarSearch, (float)Math.pow(slideOffset, 7));
            } else {
                // Alpha is reset to 1 before hiding, so the next time the icon appears it starts
                // opaque.
                UIUtils.setAlpha(mActionBarSearch, 1.0f);
                mActionBarSearch.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Handles the {@link GNODrawer.GNODrawerListener#onDrawerOpened} event.
     *
     * @param drawer The GNODrawer whose state has changed.
     */
    @Override
    public void onDrawerOpened(final GNODrawer drawer) {
        // Required by GNODrawerListener - no-op for this implementation
    }

    /**
     * Handles the {@link GNODrawer.GNODrawerListener#onDrawerWillOpen} event.
     *
     * @param drawer The GNODrawer whose state has changed.
     */
    @Override
    public void onDrawerWillOpen(final GNODrawer drawer) {
        // Required by GNODrawerListener - no-op for this implementation
    }

    /**
     * Handles the {@link GNODrawer.GNODrawerListener#onDrawerClosed} event.
     *
     * @param drawer The GNODrawer whose state has changed.
     */
    @Override
    public void onDrawerClosed(final GNODrawer drawer) {
        // Permanently re-hide the search icon using the gone property (as opposed to invisible)
        // This will prevent the RelativeLayout from having to account for space for it while in the closed state
        if(mAmazonActivity.isActionBarSearchIconFadeable()) {
            UIUtils.setAlpha(mActionBarSearch, 1.0f);
            mActionBarSearch.setVisibility(View.GONE);
        }
    }

    /**
     * Each log method records a ref marker with the activity's content type, then a click event
     * under the chrome category with a generic item id.
     */
    protected void logRefMarkerForActionBarBurger() {
        AppChromeMetricsLogger.getInstance().logRefMarker("nav_c_m",
                mAmazonActivity.getContentType(), true);
        logNexusItemId("hamburger");
    }

    protected void logRefMarkerForActionBarHome() {
        AppChromeMetricsLogger.getInstance().logRefMarker("nav_c_logo",
                mAmazonActivity.getContentType(), true);
        logNexusItemId("logo");
    }

    protected void logRefMarkerForActionBarSearch() {
        AppChromeMetricsLogger.getInstance().logRefMarker("nav_c_sb",
                mAmazonActivity.getContentType(), true);
        logNexusItemId("search_button");
    }

    protected void logRefMarkerForActionBarCart() {
        AppChromeMetricsLogger.getInstance().logRefMarker("nav_c_crt",
                mAmazonActivity.getContentType(), true);
        logNexusItemId("cart");
    }

    protected void logRefMarkerForActionBarVoice() {
        AppChromeMetricsLogger.getInstance().logRefMarker("nav_c_v",
                mAmazonActivity.getContentType(), true);
        logNexusItemId("voice");
    }

    /**
     * Builds a new event for each click, with category CHROME and the given item id.
     */
    private void logNexusItemId(String genericItemId) {
        final AppChromeNexusMetricEvent metricsEvent = new AppChromeNexusMetricEvent();
        metricsEvent.putStringMetric(AppNavEventField.CATEGORY_ID, AppChromeNexusMetricsLogger.Category.CHROME.name());
        metricsEvent.putStringMetric(AppNavEventField.ITEM_ID, genericItemId);
        AppChromeNexusMetricsLogger.getInstance().logMetricsEventClick(metricsEvent);
    }

    private void setupActionBarSearchBox() {
        // Runs only with black belt enabled and suggestions allowed; otherwise the container stays
        // null and the plain search icon is used.
        if (mSkinConfigService.isBlackBeltEnabled() && SearchActivityUtils.isActionBarSearchSuggestionEnabled(mAmazonActivity)) {
            // Inflates into mActionBar, then finds the container and anchors it to the start of
            // the actions group.
            inflate(mAmazonActivity, R.layout.rs_action_bar_search_entry_container, mActionBar);

            mActionBarSearchBoxContainer = (ActionBarSearchEntryContainer) findViewById(R.id.action_bar_search_entry_container);
            final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mActionBarSearchBoxContainer.getLayoutParams();
            layoutParams.addRule(RelativeLayout.START_OF, R.id.chrome_action_bar_actions);
            mActionBar.requestLayout();

            // While text is selected, the burger and logo hide and the box widens to wrap content;
            // otherwise they return and the box goes back to its fixed dimension width. The
            // listener changes the box's own layout params, so requesting layout resizes it.
            mActionBarSearchBoxContainer.getSearchEntry().setListener((view, isTextSelected) -> {
                if (isTextSelected) {
                    mActionBarBurger.setVisibility(View.GONE);
                    mActionBarHome.setVisibility(View.GONE);
                    layoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                } else {
                    mActionBarBurger.setVisibility(View.VISIBLE);
                    mActionBarHome.setVisibility(View.VISIBLE);
                    layoutParams.width = getResources().getDimensionPixelSize(R.dimen.blackbelt_action_bar_search_box_width);
                }

                mActionBar.requestLayout();
            });

            // On search pages or search-result web pages, the box is filled with the previous term
            // when that term is not empty.
            if (mActionBarSearchBoxContainer != null && (isFromSearchActivity())) {
                String previousSearchTerm = SearchActivityUtils.getPreviousSearchTerm();
                if (!TextUtils.isEmpty(previousSearchTerm)) {
                    mActionBarSearchBoxContainer.getSearchEntry().setKeywords(previousSearchTerm);
                }
            }
        }
    }

    /**
     * Ignored when the inline search box exists, since that box controls search visibility.
     */
    public void updateSearchIcon(boolean isVisible) {
        // If the search bar is present, it should handle visibility.
        if (mActionBarSearchBoxContainer == null) {
            mActionBarSearch.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Acts on whichever search control this bar uses: the box if present, else the icon.
     */
    private void updateActionBarSearch(boolean isVisible) {
        if (mActionBarSearchBoxContainer != null) {
            mActionBarSearchBoxContainer.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        } else {
            mActionBarSearch.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Checks the same control updateActionBarSearch sets, so the two agree.
     */
    private boolean isActionBarSearchHidden() {
        if (mActionBarSearchBoxContainer != null) {
            return mActionBarSearchBoxContainer.getVisibility() == View.GONE;
        } else {
            return mActionBarSearch.getVisibility() == View.GONE;
        }
    }

    protected void updateScopedSearch(ScopedSearch scopedSearch) {
        // Replaces the weak reference; the search tap reads it only when tapped.
        mScopedSearch = new WeakReference<ScopedSearch>(scopedSearch);
    }

    /**
     * Runs only on API 21+ and only when the skin has a status bar colour. On API 23+, style
     * "dark" adds the light-status-bar flag to the current flags, while any other style resets all
     * system UI flags to 0. Translucent status is then cleared and bar backgrounds enabled, which
     * setStatusBarColor needs to take effect.
     */
    private void setCustomStatusBarColor(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Optional<Integer> statusBarColor = mSkinConfig.getStatusBarColor();
            if (statusBarColor.isPresent()) {
                Window window = activity.getWindow();

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && "dark".equals(mSkinConfig.getStatusBarStyle())) {
                    final View view = window.getDecorView();
                    int systemUiVisibility = view.getSystemUiVisibility();
                    systemUiVisibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                    view.setSystemUiVisibility(systemUiVisibility);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    window.getDecorView().setSystemUiVisibility(0);
                }

                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(ContextCompat.getColor(activity, statusBarColor.get().intValue()));
            }
        }
    }

    /**
     * True for search contexts or displayed search pages; for web contexts, true only if the URL
     * contains "ref=sr_", with a null or empty URL giving false; any other context gives false.
     * Web contexts are cast to MShopWebMigrationContext to read the URL.
     */
    private boolean isFromSearchActivity() {
        if (getContext() instanceof SearchContext || SearchActivityUtils.isSearchPageDisplayed(mAmazonActivity)) {
            return true;
        } else if (WebUtils.isWebContext(getContext())) {
            String url = ((MShopWebMigrationContext) (getContext())).getUrl();
            if (url == null || url.isEmpty() || !url.contains("ref=sr_")) {
                return false;
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * An inner, non-static class so onReceive can call update() on this view; the action check
     * ignores any other intent that reaches it.
     */
    private class TopMostViewChangedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            if ("com.amazon.mShop.TopMostViewChangedReceiverIntent".equals(intent.getAction())) {
                update();
            }
        }
    }
}
