/*
 * Builds a two-level navigation drawer inside a DrawerLayout, filled from remote menu data: a map
 * of pages keyed by id, where the "root" page feeds the first-level list. The constructor inflates
 * the layout, and delayedMenuInit wires the views, listeners, skin colors and data subscription,
 * either at once or later through AppStartupHandler. Tapping an item with a URI closes the drawer
 * and then navigates. Tapping one without a URI drills into a second-level list built from the
 * page whose key is that item's id, and going back or closing returns to the first level. The
 * pages, both adapters and the current submenu item are static and shared by every instance, while
 * drawer events reach registered GNODrawerListener objects through a copy of the listener set.
 */
package com.amazon.mShop.classic;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ListView;
import android.widget.TextView;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.about.AppInfoUtil;
import com.amazon.mShop.actionBar.AppChromeMetricsLogger;
import com.amazon.mShop.chrome.ChromeShopkitModule;
import com.amazon.mShop.chrome.R;
import com.amazon.mShop.gno.GNODrawer;
import com.amazon.mShop.menu.platform.NavMenuRDCManager;
import com.amazon.mShop.menu.platform.events.EventDispatcher;
import com.amazon.mShop.menu.rdc.model.Item;
import com.amazon.mShop.menu.rdc.model.Page;
import com.amazon.mShop.menu.rdc.service.MenuDataService;
import com.amazon.mShop.menu.rdc.utils.RDCMenuDataUtils;
import com.amazon.mShop.navigation.AppNavigator;
import com.amazon.mShop.navigation.NavigationService;
import com.amazon.mShop.skin.SkinConfig;
import com.amazon.mShop.skin.SkinConfigListener;
import com.amazon.mShop.skin.SkinConfigService;
import com.amazon.mShop.startup.AppStartupListener;
import com.amazon.platform.extension.weblab.Weblabs;
import com.amazon.shopkit.service.marketplaceresources.MarketplaceResources;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * An implementation of {@link com.amazon.mShop.gno.GNODrawer} that follows the older Amazon
 * Classic menu.
 */
public class ClassicDrawer implements AmazonActivity.OnConfigurationChangedListener, GNODrawer,
        NavMenuRDCManager.Listener {

    /**
     * Counts taps on the version text across all instances and is never reset. Every fifth tap
     * (the 5th, 10th, 15th and so on) opens the app info screen.
     */
    private static int sSecretEggClickTimes = 0;

    /**
     * Shared by all instances: the first buildMenu creates it and later instances reuse it.
     * updateWithPages fills it only once it exists.
     */
    private static ClassicRDCItemAdapter sRDCItemAdapter;
    /**
     * The item whose page the second-level adapter shows. drillDownTo compares against it by
     * reference and reuses the adapter when the same item is opened again.
     */
    private static Item sRDCCurrentSecondLevelDrawerItem = null;
    private static ClassicRDCItemAdapter sRDCSecondLevelAdapter = null;
    /**
     * Set by AppStartupHandler once the app is ready for interaction. Constructors that run after
     * that point initialize the menu at once instead of deferring.
     */
    private static boolean sHasAppStartHappened;
    /**
     * Item picked out of the latest pages by RDCMenuDataUtils. navigateToSBD does nothing while it
     * is null.
     */
    private static Item sItemSbd;
    /**
     * Latest menu pages. The "root" key holds the first level and other keys match item ids. It
     * stays null until the first usable data arrives, and drillDownTo does nothing while it is
     * null.
     */
    private static Map<String, Page> sMenuPages;

    private String mCurrentContentType;

    /**
     * Kept in a field so destroy can remove the same listener instance it registered.
     */
    private SkinConfigListener mSkinConfigListener = config -> applySkinConfig(config);
    /**
     * Lets delayedMenuInit run its work once, although both open() and the deferred startup
     * runnable may call it.
     */
    private boolean mInstanceInitialized;
    private ClassicAvatarView mAvatarView;
    private View mFirstLevelMenu;
    private View mGoBackButton;
    private ListView mMenuList;
    private ListView mSecondLevelListView;
    private TextView mHeaderText;
    private TextView mLegalInfoTextView;
    private View mSecondLevelMenu;
    private ClassicDrawerLayout mDrawer;
    private AmazonActivity mAmazonActivity;
    private Set<GNODrawerListener> mListeners;

    /**
     * Determine if the ClassicDrawer is the appropriate GNO drawer to use.
     *
     * @param amazonActivity AmazonActivity for which to find the GNO menu for.
     * @return ClassicDrawer if it is the best match, otherwise null.
     */
    @Nullable
    public static ClassicDrawer getDrawerIfAvailable(AmazonActivity amazonActivity) {
        // Triggers the weblab and builds this drawer only for treatment "T1". Any other treatment
        // returns null.
        boolean isClassic = "T1".equals(Weblabs.getWeblab(R.id.APPX_ANDROID_CLASSIC_MENU).triggerAndGetTreatment());
        return isClassic ? new ClassicDrawer(amazonActivity) : null;
    }

    @SuppressLint("InflateParams")
    public ClassicDrawer(AmazonActivity amazonActivity) {
        mAmazonActivity = amazonActivity;
        mListeners = new HashSet<>();

        // Inflated with no parent. applyGNODrawer later puts the caller's content into this layout
        // and returns the layout as the root view.
        mDrawer = (ClassicDrawerLayout) LayoutInflater.from(mAmazonActivity)
            .inflate(R.layout.classic_drawer, null);
        mMenuList = (ListView) mDrawer.findViewById(R.id.gno_drawer_list);

        // Before startup finishes, the setup waits in a single static runnable slot on
        // AppStartupHandler. Assigning it here replaces any runnable left there by an earlier
        // instance.
        if (sHasAppStartHappened) {
            delayedMenuInit();
        } else {
            AppStartupHandler.sRunAfterGatewayLoadRunnable = () -> {
                delayedMenuInit();
            };
        }
    }

    // synchronized here so it doesn't alter the mInstanceInitialized boolean between the time it's
    // initially checked and set at the bottom
    private synchronized void delayedMenuInit() {
        if (!mInstanceInitialized) {
            mDrawer.setDrawerShadow(R.drawable.gno_drawer_shadow, GravityCompat.START);
            mDrawer.addDrawerListener(new DrawerListener());
            // Listeners added here receive the fan-out calls made from DrawerListener, drillDownTo
            // and goBack.
            addListener(new ClassicMetricsDrawerListener());
            addListener(new ClassicNavMenuPredictionController());
            mAmazonActivity.registerConfigChangedListener(this);
            mFirstLevelMenu = mDrawer.findViewById(R.id.gno_menu_first_level);
            mSecondLevelMenu = mDrawer.findViewById(R.id.gno_menu_second_level);
            mGoBackButton = mSecondLevelMenu.findViewById(R.id.gno_go_back_button);
            mHeaderText = (TextView) mSecondLevelMenu.findViewById(R.id.gno_second_level_header);
            mSecondLevelListView = (ListView) mDrawer.findViewById(R.id.gno_second_level_drawer_list);
            mAvatarView = (ClassicAvatarView) mDrawer.findViewById(R.id.gno_avatar_view);

            // After the first tap the button is disabled, so further taps do nothing until
            // drillDownTo enables it again.
            mGoBackButton.setOnClickListener(v -> {
                goBack(true);
                mGoBackButton.setEnabled(false);
            });

            // Submenu taps take the same navigateWithItem path as first-level taps. An item
            // without a URI therefore drills down again, replacing the submenu contents.
            mSecondLevelListView.setOnItemClickListener((parent, view, position, id) -> {
                AmazonActivity callingActivity = AmazonActivity.getTopMostBaseActivity();

                if (callingActivity != null) {
                    Object clicked = parent.getItemAtPosition(position);
                    if (clicked instanceof Item) {
                        navigateWithItem((Item) clicked);
                    }
                }
            });

            // Whenever the drawer finishes closing, the menu returns to the first level without
            // animation and the list selects its first row.
            addListener(new ClassicNoOpDrawerListener() {
                @Override
                public void onDrawerClosed(GNODrawer drawer) {
                    resetPosition();
                }
            });

            // Read once at init. It is passed as the content type of the back-button ref marker.
            mCurrentContentType = mAmazonActivity.getContentType();

            interceptTouchEvents();
            buildMenu();

            // Registers for later skin changes, then applies the current config at once. Both rely
            // on mHeaderText and mGoBackButton having been found above.
            getSkinConfigService().addSkinConfigListener(mSkinConfigListener);
            applySkinConfig(getSkinConfigService().getSkinConfig());
            createEasterEgg();

            // Runs after buildMenu so the shared adapter exists. updateWithPages only fills
            // sRDCItemAdapter when it is non-null, so data arriving first would be stored but not
            // listed.
            connectToRDC();

            mInstanceInitialized = true;
        }
    }

    // without sinking touch events, clicking the menu when closed will run the onClick on the view
    // behind it.
    @SuppressLint("ClickableViewAccessibility")
    private void interceptTouchEvents() {
        ViewGroup menuContainer = (ViewGroup) mDrawer.findViewById(R.id.gno_menu_container);
        // Returning true consumes any touch that reaches the container itself. Child views still
        // receive their own touches first.
        menuContainer.setOnTouchListener((v, event) -> true);
    }

    private void connectToRDC() {
        NavMenuRDCManager rdcManager = NavMenuRDCManager.getInstance();
        // Null or unusable pages are not applied; a metric is logged instead.
        rdcManager.getMenuData(pages -> {
            // A map that is non-null but empty or lacking "root" logs the empty-pages marker. Only
            // a null map logs the null marker.
            if (pages == null || pages.size() == 0 || !pages.containsKey("root")) {
                String refmarker;
                if (pages == null) {
                    refmarker = "rdc_null_pages";
                } else {
                    refmarker = "rdc_empty_pages";
                }

                AppChromeMetricsLogger.getInstance().logRefMarker(refmarker);
            } else {
                updateWithPages(pages);
            }
        });
        // Later pushes arrive through menuUpdated, which hands them straight to updateWithPages.
        rdcManager.addListener(this);
    }

    private void applySkinConfig(SkinConfig skinConfig) {
        // Resolves the skin's accent color resource and uses it to tint the submenu header. The
        // back indicator strip gets its own color from the same config.
        int accentColor = ContextCompat.getColor(mAmazonActivity,
                skinConfig.getHeaderAccentColorResId());

        // set the header accent color
        setHeaderAccent(accentColor);

        View menuIndicator = mGoBackButton.findViewById(R.id.menu_indicator);

        int menuIndicatorBgColor = skinConfig.getSubMenuBackIndicatorColor();

        menuIndicator.setBackgroundColor(
                ContextCompat.getColor(mAmazonActivity, menuIndicatorBgColor));
    }

    private void createEasterEgg() {
        mLegalInfoTextView = (TextView) mDrawer.findViewById(R.id.gno_version_info);
        // The version and build strings are joined with a tab character.
        mLegalInfoTextView.setText(String.format("%s\t%s",
                AppInfoUtil.getVersionInfo(mAmazonActivity),
                AppInfoUtil.getBuildInfo(mAmazonActivity)));

        mLegalInfoTextView.setOnClickListener(v -> {
            sSecretEggClickTimes++;
            // With 7 earlier taps, the next three taps bring the count to 8, 9 and 10, and only
            // the tap reaching 10 navigates.
            if (sSecretEggClickTimes % 5 == 0) {
                Map<String, Boolean> legalParams = new HashMap<>();
                // The key string comes from marketplace resources, and the value put here is true.
                legalParams.put(
                        getMarketplaceResources().getString("com.amazon.mShop.android.lib:string/showEasterEgg"),
                        true);
                AppNavigator.navigate(mAmazonActivity, AppNavigator.Target.app_info, legalParams);
            }
        });
    }

    private SkinConfigService getSkinConfigService() {
        return ChromeShopkitModule.getSubcomponent().getSkinConfigService();
    }

    private MarketplaceResources getMarketplaceResources() {
        return ChromeShopkitModule.getSubcomponent().getMarketplaceResources();
    };

    private NavigationService getNavigationService() {
        return ChromeShopkitModule.getSubcomponent().navigationService();
    }

    private void setHeaderAccent(int color) {
        // Expects the header background to be a LayerDrawable with a layer of the accent id. Only
        // that layer is tinted.
        LayerDrawable background = ((LayerDrawable) mHeaderText.getBackground());
        Drawable accentLayer =
                background.findDrawableByLayerId(R.id.gno_second_level_header_accent);
        DrawableCompat.setTint(accentLayer, color);
    }

    @Override
    public void handleConfigurationChanged(Configuration configuration) {
        // Shows the version text in portrait and hides it in landscape. This overrides whatever
        // visibility drillDownTo last set.
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mLegalInfoTextView.setVisibility(View.VISIBLE);
        } else {
            mLegalInfoTextView.setVisibility(View.GONE);
        }
    }

    private MenuDataService getMenuDataService() {
        return ChromeShopkitModule.getSubcomponent().getMenuDataService();
    }

    private void navigateWithItem(Item item) {
        AmazonActivity callingActivity = AmazonActivity.getTopMostBaseActivity();

        if (callingActivity != null) {
            // Menu listeners hear about the click before navigation or drill-down starts.
            for (GNODrawerListener listener : getListenersCopy()) {
                if (listener instanceof ClassicMenuDrawerListener) {
                    ((ClassicMenuDrawerListener) listener).onItemClicked(mAmazonActivity, item);
                }
            }

            if (item.getUri() != null) {
                // The first argument tells closeDrawerAndExecute whether to push a blank page.
                // Navigation runs only after the drawer has closed.
                callingActivity.closeDrawerAndExecute(shouldPushBlankPageForMenuItem(item.getItemId()), () ->
                        getNavigationService().navigateByUrl(
                            callingActivity, item.getUri(), item.getData()));
            } else {
                drillDownTo(item, true);
            }
        }
    }

    @Override
    public void menuUpdated(Map<String, Page> pages) {
        updateWithPages(pages);
    }

    private void updateWithPages(Map<String, Page> pages) {
        // Pages are stored even when the adapter does not exist yet, so drillDownTo can use them.
        // The first-level list is then refilled from the "root" page.
        sMenuPages = pages;
        if (sRDCItemAdapter != null) {
            sRDCItemAdapter.setItems(pages.get("root"));
            sRDCItemAdapter.notifyDataSetChanged();
            // Recomputed only when the adapter exists, so pages applied before any buildMenu leave
            // this item unchanged.
            sItemSbd = RDCMenuDataUtils.getSBDItem(sMenuPages);

            // Checks this instance's drawer, although the adapter being notified is shared.
            if (isOpen()) {
                //if the drawer is opened when data updates, notify the item adapters that the
                //page has been shown
                sRDCItemAdapter.notifyPageDisplayed();
            }
        }
    }

    private boolean shouldPushBlankPageForMenuItem(String menuItemId) {
        // Returns false for exactly two ids, "so" and "beta_upd". Every other id yields true.
        return !menuItemId.equals("so") && !menuItemId.equals("beta_upd");
    }

    private void goBack(boolean animated) {
        // Does nothing when the submenu is already hidden. The reset that follows every close is
        // therefore a no-op if the user never drilled down.
        if (mSecondLevelMenu != null && mSecondLevelMenu.getVisibility() != View.GONE) {
                mSecondLevelMenu.setVisibility(View.GONE);
                mFirstLevelMenu.setVisibility(View.VISIBLE);

                // Moves the first level to the end of the drawer's child order so it draws above
                // the submenu.
                mDrawer.bringChildToFront(mFirstLevelMenu);
                // When animated, the submenu fades out sliding right while the first level slides
                // in from the left. Both move by the first-level width.
                if (animated) {
                    mFirstLevelMenu.requestFocus();

                    Animation fadeOutAnimation = getExitRightAnimation();
                    mSecondLevelMenu.startAnimation(fadeOutAnimation);

                    Animation fadeInAnimation = getEnterLeftAnimation();
                    mFirstLevelMenu.startAnimation(fadeInAnimation);
                }

                // Metrics, listener callbacks and the platform dismiss event fire only when going
                // back in an open drawer. The reset that runs after a close skips them.
                if (!isClosed()) {
                    AppChromeMetricsLogger.getInstance()
                            .logRefMarker("nav_m_bk", mCurrentContentType, true);
                    // Each menu listener hears about the item being left, when one is recorded. It
                    // then gets the first-level items again with false as the flag, whereas
                    // opening and drilling down pass true.
                    for (GNODrawerListener listener : getListenersCopy()) {
                        if (listener instanceof ClassicMenuDrawerListener) {
                            if (sRDCCurrentSecondLevelDrawerItem != null) {
                                ((ClassicMenuDrawerListener)listener)
                                        .onGoingBack(this, sRDCCurrentSecondLevelDrawerItem);
                            }
                            ((ClassicMenuDrawerListener)listener)
                                    .onItemsShown(this, sRDCItemAdapter.getVisibleItemList(), false);
                        }
                    }

                    // sRDCCurrentSecondLevelDrawerItem is not cleared here, so opening the same
                    // item again reuses its adapter.
                    if (sRDCCurrentSecondLevelDrawerItem != null && sMenuPages != null) {
                        EventDispatcher.getInstance().getPlatformDispatcher()
                                .onMenuDismissed(sMenuPages, sRDCCurrentSecondLevelDrawerItem.getItemId());
                    }
                }
            }
    }

    /**
     * Runs from open() and when a drag starts on a closed drawer, before the opening animation
     * completes.
     */
    protected void onDrawerWillOpen() {
        // Requests a menu data update, passing "AppNav", on every opening.
        getMenuDataService().requestMenuUpdate("AppNav");

        AmazonActivity amazonActivity = AmazonActivity.getTopMostBaseActivity();
        if (amazonActivity != null) {
            amazonActivity.closeSoftKeyboard();
        }

        // Counts the root page as displayed only while the first-level list is bound to the shared
        // adapter.
        if (mMenuList != null && mMenuList.getAdapter() == sRDCItemAdapter) {
            sRDCItemAdapter.notifyPageDisplayed();
        }

        for (GNODrawerListener listener : getListenersCopy()) {
            listener.onDrawerWillOpen(this);
        }

        // Runs last, after every listener was told the drawer will open.
        mAvatarView.onViewWillAppear();
    }

    private Animation getExitRightAnimation() {
        // The four slide transitions each last 200 ms with accelerate-decelerate easing and move
        // by the first-level width.
        AnimationSet fadeOutRight = new AnimationSet(true);
        fadeOutRight.setDuration(200);
        fadeOutRight.setInterpolator(new AccelerateDecelerateInterpolator());
        fadeOutRight.addAnimation(new AlphaAnimation(1.0f, 0.0f));
        fadeOutRight.addAnimation(
            new TranslateAnimation(0, getAnimationTranslationAmount(), 0, 0));
        return fadeOutRight;
    }

    private Animation getEnterLeftAnimation() {
        // Unlike the other three transitions this one has no alpha change, so the first level only
        // slides in.
        AnimationSet fadeInLeft = new AnimationSet(true);
        fadeInLeft.setInterpolator(new AccelerateDecelerateInterpolator());
        fadeInLeft.addAnimation(
            new TranslateAnimation(-getAnimationTranslationAmount(), 0, 0, 0));
        fadeInLeft.setDuration(200);
        return fadeInLeft;
    }

    private void drillDownTo(@NonNull final Item item, boolean animated) {
        // Without stored pages there is nothing to show, and the call returns without touching any
        // view.
        if (sMenuPages != null) {
            final Map<String, Page> pages = sMenuPages;
            // A new adapter is built only for a different item. Reopening the same item keeps the
            // old adapter and its items, even if newer pages have arrived since.
            if (item != sRDCCurrentSecondLevelDrawerItem) {
                sRDCCurrentSecondLevelDrawerItem = item;
                sRDCSecondLevelAdapter = new ClassicRDCItemAdapter(ChromeShopkitModule.getSubcomponent()
                                .getImagePrefetcherService());
                // Items come from the page whose key equals the item's id. If no page has that
                // key, null is passed to setItems.
                sRDCSecondLevelAdapter.setItems(pages.get(item.getItemId()));
            }

            final ClassicRDCItemAdapter secondLevelAdapter = sRDCSecondLevelAdapter;
            final Item secondLevelDrawerItem = sRDCCurrentSecondLevelDrawerItem;

            // the back button is disabled after going back, so re-enable it on every drill down
            mGoBackButton.setEnabled(true);

            mSecondLevelListView.setAdapter(secondLevelAdapter);
            // The version text stays visible only in the submenu with id "set". Every other
            // submenu hides it.
            if (!secondLevelDrawerItem.getItemId().equals("set")) {
                mLegalInfoTextView.setVisibility(View.GONE);
            } else {
                mLegalInfoTextView.setVisibility(View.VISIBLE);
            }

            String headerTextString = item.getSubMenuTitle();
            mHeaderText.setText(headerTextString);
            mSecondLevelListView.requestFocus();

            // The first level animates out even when animated is false, but the second level then
            // appears with no transition. navigateToSBD uses this unanimated path.
            Animation fadeOutAnimation = getExitLeftAnimation();
            mFirstLevelMenu.startAnimation(fadeOutAnimation);
            mFirstLevelMenu.setVisibility(View.GONE);

            mSecondLevelMenu.setVisibility(View.VISIBLE);

            if (animated) {
                Animation fadeInAnimation = getEnterRightAnimation();
                mSecondLevelMenu.startAnimation(fadeInAnimation);
            }

            // Puts the submenu last in child order so it draws above the first level.
            mDrawer.bringChildToFront(mSecondLevelMenu);

            // Each menu listener gets the entered item, then the submenu's visible items with true
            // as the flag.
            for (GNODrawerListener listener : getListenersCopy()) {
                if (listener instanceof ClassicMenuDrawerListener) {
                    ((ClassicMenuDrawerListener)listener).onEnteringSubMenu(this, item);
                    ((ClassicMenuDrawerListener)listener).onItemsShown(
                            this, secondLevelAdapter.getVisibleItemList(), true);
                }
            }

            // onMenuShown needs a ClassicRDCItemAdapter on the submenu list plus a current item
            // and stored pages. The assignments above meet these conditions at this point.
            if (mSecondLevelListView != null && mSecondLevelListView.getAdapter() instanceof ClassicRDCItemAdapter
                && sRDCCurrentSecondLevelDrawerItem != null && sMenuPages != null) {
                EventDispatcher.getInstance().getPlatformDispatcher().onMenuShown(sMenuPages, sRDCCurrentSecondLevelDrawerItem.getItemId());
            }

            // The page is marked as displayed last, after the listeners and the platform event.
            secondLevelAdapter.notifyPageDisplayed();
        }
    }

    private Animation getExitLeftAnimation() {
        AnimationSet fadeOutLeft = new AnimationSet(true);
        fadeOutLeft.setDuration(200);
        fadeOutLeft.setInterpolator(new AccelerateDecelerateInterpolator());
        fadeOutLeft.addAnimation(
            new TranslateAnimation(0, -getAnimationTranslationAmount(), 0, 0));
        return fadeOutLeft;
    }

    private Animation getEnterRightAnimation() {
        AnimationSet fadeInRight = new AnimationSet(true);
        fadeInRight.setInterpolator(new AccelerateDecelerateInterpolator());
        fadeInRight.addAnimation(new AlphaAnimation(0.0f, 1.0f));
        fadeInRight.addAnimation(
            new TranslateAnimation(getAnimationTranslationAmount(), 0, 0, 0));
        fadeInRight.setDuration(200);
        return fadeInRight;
    }

    private void buildMenu() {
        // First-level taps share navigateWithItem with the submenu list.
        mMenuList.setOnItemClickListener((parent, view, position, id) -> {
            AmazonActivity callingActivity = AmazonActivity.getTopMostBaseActivity();
            if (callingActivity != null) {
                Object clicked = parent.getItemAtPosition(position);
                if (clicked instanceof Item) {
                    navigateWithItem((Item) clicked);
                }
            }
        });

        // FOCUS_BEFORE_DESCENDANTS lets the list itself take focus before its rows.
        mMenuList.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);

        // The shared adapter outlives drawer instances, and only the first build creates it.
        if (sRDCItemAdapter == null) {
            sRDCItemAdapter = new ClassicRDCItemAdapter(ChromeShopkitModule.getSubcomponent()
                    .getImagePrefetcherService());
        }
        mMenuList.setAdapter(sRDCItemAdapter);
    }

    private int getAnimationTranslationAmount() {
        // Read each time an animation is built. Before layout the width is 0, and the slides then
        // cover no distance.
        return mFirstLevelMenu.getWidth();
    }

    @Override
    public void close() {
        // Close is ignored unless the START drawer is unlocked.
        if (isUnlocked()) {
            mDrawer.closeDrawer(GravityCompat.START);
        }
    }

    @Override
    public void closeAndExecute(Runnable action) {
        // When already closed the action runs at once. Otherwise a one-shot listener runs it after
        // the close finishes, and if the drawer is locked, close() does nothing and the action
        // waits for a later close.
        if (isClosed()) {
            action.run();
        } else {
            addListener(new ClassicNoOpDrawerListener() {
                @Override
                public void onDrawerClosed(GNODrawer drawer) {
                    // Removing itself during dispatch works because every dispatch loop iterates
                    // over a copy of the set.
                    removeListener(this);
                    action.run();
                }
            });
            close();
        }
    }

    @Override
    public void toggle() {
        if (isUnlocked()) {
            if (mDrawer.isDrawerOpen(GravityCompat.START)) {
                close();
            } else {
                open();
            }
        }
    }

    @Override
    public void open() {
        if (isUnlocked()) {
            // Until it has run, initialization would otherwise wait for AppStartupHandler. Opening
            // forces it now, and the mInstanceInitialized guard makes the later deferred call a
            // no-op.
            if (!mInstanceInitialized) {
                delayedMenuInit();
            }

            mDrawer.openDrawer(GravityCompat.START);
            // The will-open work runs right after openDrawer starts the animation, not when the
            // drawer is fully open.
            onDrawerWillOpen();
        }
    }

    @Override
    public void lock(boolean opened) {
        if (opened) {
            // Either locked mode makes close, open and toggle do nothing until unlock is called.
            mDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN, GravityCompat.START);
        } else {
            mDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.START);
        }
    }

    @Override
    public void unlock() {
        mDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, GravityCompat.START);
    }

    @Override
    public boolean isOpen() {
        return mDrawer.isDrawerOpen(GravityCompat.START);
    }

    @Override
    public boolean isClosed() {
        return !isOpen();
    }

    @Override
    public boolean isVisible() {
        // Also true while the drawer is partly on screen during a slide, which isOpen does not
        // report.
        return mDrawer.isDrawerVisible(GravityCompat.START);
    }

    @Override
    public boolean isUnlocked() {
        return mDrawer.getDrawerLockMode(GravityCompat.START) == DrawerLayout.LOCK_MODE_UNLOCKED;
    }

    @Override
    @Deprecated
    public boolean focusOn(String id) {
        return false;
    }

    @Override
    public void resetPosition() {
        // Returns to the first level without animation, then selects the first list row.
        goBack(false);
        if (mMenuList != null) {
            mMenuList.setSelectionAfterHeaderView();
        }
    }

    @Override
    @Deprecated
    public void updateMenuItems() { }

    @Override
    public void destroy() {
        // Detaches the shared adapter from this list, drops every listener and unregisters from
        // the activity, the data manager and the skin service. The static pages and adapters
        // remain for later instances.
        mMenuList.setAdapter(null);
        mListeners.clear();
        mAmazonActivity.unregisterConfigChangedListener(this);
        NavMenuRDCManager.getInstance().removeListener(this);

        getSkinConfigService().removeSkinConfigListener(mSkinConfigListener);
    }

    @Override
    public View applyGNODrawer(View contentView) {
        // Swaps the placeholder content frame for the caller's view at the same child index, so
        // the drawer panel keeps its place in the child order.
        View oldContent = mDrawer.findViewById(R.id.content_frame);

        int index = mDrawer.indexOfChild(oldContent);
        mDrawer.removeView(oldContent);
        mDrawer.addView(contentView, index);
        return mDrawer;
    }

    @Override
    public void addListener(GNODrawerListener listener) {
        // Listeners live in a HashSet: adding one twice has no effect, and dispatch order is not
        // fixed.
        mListeners.add(listener);
    }

    @Override
    public void removeListener(GNODrawerListener listener) {
        mListeners.remove(listener);
    }

    @Override
    public boolean navigateToSBD() {
        // Stays false, and the drawer stays shut, until the pages have yielded an item.
        boolean navigated = false;

        if (sItemSbd != null) {
            // Drills down first without the slide-in, so the drawer opens already showing that
            // submenu.
            drillDownTo(sItemSbd, false);
            open();
            navigated = true;
        }

        return navigated;
    }

    // protect against menu listener being mutated during iteration
    private Set<GNODrawerListener> getListenersCopy() {
        return new HashSet<>(mListeners);
    }

    /**
     * Forwards DrawerLayout callbacks to the GNODrawerListener set, adding platform events and
     * item-shown notices.
     */
    private class DrawerListener implements DrawerLayout.DrawerListener {
        @Override
        public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
            for (GNODrawerListener listener : getListenersCopy()) {
                listener.onDrawerSlide(ClassicDrawer.this, slideOffset);
            }
        }

        @Override
        public void onDrawerOpened(@NonNull View view) {
            // The platform open and dismiss events fire only while the shared adapter is bound and
            // pages are loaded.
            if (mMenuList != null && mMenuList.getAdapter() == sRDCItemAdapter && sMenuPages != null) {
                EventDispatcher.getInstance().getPlatformDispatcher().onDrawerOpened(sMenuPages);
            }

            for (GNODrawerListener listener : getListenersCopy()) {
                listener.onDrawerOpened(ClassicDrawer.this);
                // On each full open, every listener gets onDrawerOpened. Menu listeners then also
                // receive the first-level visible items.
                if (listener instanceof ClassicMenuDrawerListener) {
                    ((ClassicMenuDrawerListener)listener).onItemsShown(
                            ClassicDrawer.this, sRDCItemAdapter.getVisibleItemList(), true);
                }
            }
        }

        @Override
        public void onDrawerClosed(@NonNull View view) {
            if (mMenuList != null && mMenuList.getAdapter() == sRDCItemAdapter && sMenuPages != null) {
                EventDispatcher.getInstance().getPlatformDispatcher().onDrawerDismissed(sMenuPages);
            }

            // The close-time reset registered in delayedMenuInit is one of these listeners, and
            // its order among the others is not fixed.
            for (GNODrawerListener listener : getListenersCopy()) {
                listener.onDrawerClosed(ClassicDrawer.this);
            }
        }

        @Override
        public void onDrawerStateChanged(int state) {
            // A drag that starts on a closed drawer runs the same will-open work as open(). Drags
            // on an open drawer do not.
            if (state == DrawerLayout.STATE_DRAGGING && isClosed()) {
                onDrawerWillOpen();
            }
        }
    }

    @Keep
    public static class AppStartupHandler extends AppStartupListener {
        private static Runnable sRunAfterGatewayLoadRunnable;

        @Override
        public void onReadyForUserInteraction() {
            // Set before posting, so constructors that run later initialize directly rather than
            // using the slot.
            sHasAppStartHappened = true;

            if (sRunAfterGatewayLoadRunnable != null) {
                Handler handler = new Handler(Looper.getMainLooper());
                // Posted to the main looper with a 50 ms delay rather than run inline. The slot is
                // not cleared afterwards.
                handler.postDelayed(sRunAfterGatewayLoadRunnable, 50);
            }
        }
    }
}
