/*
 * Builds the subnav bar, a strip of text buttons filled from remote menu data, and decides whether
 * that bar should be shown. The constructor registers this object with the shared
 * SubnavRemoteDataController, both for a menu fetch and for later page updates. Updates are handed
 * to onGetMenuData, which replaces the item list. The single-argument createSubnav inflates a bar
 * with one button per current item and wires skin listeners and metrics. The tagged createSubnav
 * variants hand off to per-tag SubnavModuleController objects, which warmUpSubnavData must
 * register first.
 */
package com.amazon.mShop.chrome.subnav;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amazon.core.services.context.ContextService;
import com.amazon.core.services.weblab.WeblabService;
import com.amazon.mShop.actionBar.AppChromeNexusMetricsLogger;
import com.amazon.mShop.chrome.ChromeShopkitModule;
import com.amazon.mShop.chrome.R;
import com.amazon.mShop.chrome.SubnavService;
import com.amazon.mShop.chrome.appbar.AppBar;
import com.amazon.mShop.gno.GNOUtils;
import com.amazon.mShop.gno.LogMetricsUtil;
import com.amazon.mShop.menu.rdc.RemoteDataController;
import com.amazon.mShop.menu.rdc.model.Item;
import com.amazon.mShop.menu.rdc.model.Page;
import com.amazon.mShop.menu.rdc.model.Section;
import com.amazon.mShop.menu.rdc.service.MenuDataService;
import com.amazon.mShop.navigation.AppNavigator;
import com.amazon.mShop.navigation.NavigationService;
import com.amazon.mShop.platform.AndroidPlatform;
import com.amazon.mShop.skin.SkinConfig;
import com.amazon.mShop.skin.SkinConfigListener;
import com.amazon.mShop.skin.SkinConfigService;
import com.amazon.mShop.util.Maps;
import com.amazon.mShop.weblab.Weblab;
import com.amazon.mbp.api.MBPService;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.runtime.OptionalService;
import com.amazon.shopkit.service.localization.Localization;
import com.google.common.collect.Sets;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.inject.Inject;
import javax.inject.Provider;

/**
 * Service to control subnav bar.
 */
public class SubnavServiceImpl implements SubnavService, RemoteDataController.GetMenuDataListener,
        RemoteDataController.Listener {
    /**
     * Static, yet reassigned by every constructor call, so all instances share the flavor set from
     * the most recent construction; isSubnavEnabled reads it.
     */
    private static Set<String> mAllowedBuildFlavors;
    private static final String TAG = SubnavServiceImpl.class.getSimpleName();
    @Inject
    LogMetricsUtil mLogMetricsUtil;
    @Inject
    Localization mLocalization;
    @Inject
    MenuDataService mMenuDataService;
    @Inject
    SkinConfigService mSkinConfigService;
    @Inject
    NavigationService mNavigationService;
    @Inject
    OptionalService<MBPService> mMBPService;

    private final Gson mGson = new Gson();

    /**
     * Replaced as a whole by onGetMenuData and capped at five entries; read when building buttons
     * and when deciding whether the bar is enabled.
     */
    private List<SubnavItem> mItems = new ArrayList<>();
    SubnavRemoteDataController mRemoteDataController;

    /**
     * Keyed by bar tag; warmUpSubnavData writes it and the tagged createSubnav reads it.
     */
    private Map<String, SubnavModuleController> subnavModuleControllers;

    /** What each bar's controller uses: this service's skin and navigation services, the rest from ShopKit. */
    private final SubnavModuleController.Dependencies mControllerDependencies = new SubnavModuleController.Dependencies() {
        @Nonnull
        @Override
        public SkinConfigService skinConfigService() {
            return mSkinConfigService;
        }

        @Nonnull
        @Override
        public ContextService contextService() {
            return ShopKitProvider.getService(ContextService.class);
        }

        @Nonnull
        @Override
        public WeblabService weblabService() {
            return ShopKitProvider.getService(WeblabService.class);
        }

        @Nonnull
        @Override
        public com.amazon.platform.navigation.api.NavigationService navigationService() {
            return ShopKitProvider.getService(com.amazon.platform.navigation.api.NavigationService.class);
        }

        @Nonnull
        @Override
        public NavigationService chromeNavigationService() {
            return mNavigationService;
        }
    };

    /**
     * Builds the subnav service.
     */
    public SubnavServiceImpl() {
        // Fills the @Inject fields before the rest of the constructor or any listener callback can
        // reach them.
        ChromeShopkitModule.getSubcomponent().inject(this);

        Context context = AndroidPlatform.getInstance().getApplicationContext();
        mAllowedBuildFlavors = Sets.newHashSet(context.getResources().getStringArray(R.array.strategic_subnav_allowed_build_flavors));

        mRemoteDataController = SubnavRemoteDataController.getInstance();
        // The same object registers as the one-time menu-data listener and as a lasting update
        // listener, so items can change after construction.
        mRemoteDataController.getMenuData(this);
        mRemoteDataController.addListener(this);

        subnavModuleControllers = new HashMap<String, SubnavModuleController>();
    }

    @Override
    public View createSubnav(final Context context) {
        final View subnavBar = View.inflate(context, R.layout.appnav_subnav, null);
        initializeSubnav(subnavBar, context);
        return subnavBar;
    }

    @Override
    public AppBar createSubnav(final Context context, String barTag) {
        // A missing context or resources yields null instead of a bar, before any dimension is
        // read.
        if (context == null || context.getResources() == null) {
            return null;
        }
        // Default call: height from the subnav_height dimension and auto-hide turned on.
        return createSubnav(context,
                barTag,
                context.getResources().getDimensionPixelSize(R.dimen.subnav_height),
                true);
    }

    @Override
    public AppBar createSubnav(final Context context, String barTag,
            final int subnavHeight,
            final boolean autoHide) {
        // Precondition: warmUpSubnavData must already have run for this tag; otherwise get returns
        // null and the next line throws NullPointerException.
        SubnavModuleController currentController = subnavModuleControllers.get(barTag);
        return currentController.createSubnav(context, subnavHeight, autoHide, false);
    }

    @Override
    public void warmUpSubnavData(String barTag, String menuTreeId, String menuId,
            boolean shouldLogPerItemImpressions) {
        SubnavModuleController newController = new SubnavModuleController(
                barTag,
                menuTreeId,
                menuId,
                mControllerDependencies,
                shouldLogPerItemImpressions);

        // Warming up a tag again replaces its earlier controller.
        subnavModuleControllers.put(barTag, newController);
    }

    private void initializeSubnav(final View subnavBar, final Context context) {
        ViewGroup holder = (ViewGroup) subnavBar.findViewById(R.id.subnav_holder);

        //A few methods for making sure subnav colors are set up correctly
        final SkinConfig skinConfig = mSkinConfigService.getSkinConfig();
        final SkinConfigListener listener = new ViewBackgroundSkinConfigListener(subnavBar);
        // The gradient check runs second because the later setBackgroundResource wins, so gradient
        // overrides the skin's action bar background.
        subnavBar.setBackgroundResource(skinConfig.getActionBarBackground());
        if (mSkinConfigService.isGradientEnabled()) {
            subnavBar.setBackgroundResource(R.drawable.gradient_navbar_background);
        }

        subnavBar.setTag(listener);
        // The listener is also stored as the bar's tag, so later skin changes repaint this bar.
        mSkinConfigService.addSkinConfigListener(listener);

        //Limit the holder width to the shorter screen dimension
        final ViewGroup.LayoutParams holderLayoutParams = holder.getLayoutParams();
        final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // For a 1080x1920 display the holder gets 1080 pixels in either orientation, so its width
        // does not change on rotation.
        final int minLength = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
        holderLayoutParams.width = minLength;
        holder.setLayoutParams(holderLayoutParams);

        //Fill out the subnav holder with buttons
        final Collection<String> impressionRefMarkers = new ArrayList<String>();
        // Buttons and their ref markers are added in item order, so the impression list matches
        // the visible order.
        for (final SubnavItem item : mItems) {
            prepareSubnavButton(holder, item, context, impressionRefMarkers, skinConfig);
        }

        // Below this API level no attach listener is added, so no impression metric is logged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            subnavBar.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewDetachedFromWindow(View v) {
                    //Do nothing
                }

                @Override
                public void onViewAttachedToWindow(View v) {
                    // Logged on every attach, so a bar that is detached and attached again logs
                    // impressions again.
                    mLogMetricsUtil.logMetrics("nav_simp_",
                            AppChromeNexusMetricsLogger.MetricType.IMPRESSION,
                            AppChromeNexusMetricsLogger.Category.CHROME,
                            impressionRefMarkers);
                }
            });
        }

    }

    @Override
    public boolean isSubnavEnabled() {
        // Fewer than two usable items always disables the bar, whatever the flavor, weblab or beta
        // state.
        if (mItems == null || mItems.size() < 2) {
            return false;
        }

        // Outside the beta program, the flavor must be in the allowed set and the weblab treatment
        // must be T1. Because && short-circuits, the weblab trigger is recorded only when the
        // flavor is allowed. With MBPService present and beta supported, the result is true.
        return ! mMBPService.isPresent() || ! mMBPService.get().isBetaProgramSupported()
                    ? mAllowedBuildFlavors.contains(GNOUtils.getCurrentFlavor())
                        && Weblab.APPNAV_ANDROID_SUBNAV.getWeblab().getTreatmentAndRecordTrigger().getTreatment().equals("T1")
                    : true; // Force always launch if we are in the beta program.
    }

    private void prepareSubnavButton(final ViewGroup holder, final SubnavItem item, final Context context, final Collection<String> impressionRefMarkers, final SkinConfig config) {
        // Inflating with holder as the root attaches the new button and returns holder, which is
        // why the button is fetched as the last child.
        View.inflate(context, R.layout.appnav_subnav_button, holder);
        final TextView subnavTextView = (TextView) holder.getChildAt(holder.getChildCount() - 1);
        subnavTextView.setText(item.getLabel());
        // Each button contributes its ref marker to the shared impression collection owned by
        // initializeSubnav.
        impressionRefMarkers.add(item.getRefMarker());

        subnavTextView.setBackgroundResource(config.getActionBarButtonBackground());
        final SkinConfigListener skinConfigListener = new ButtonSkinConfigListener(subnavTextView);
        mSkinConfigService.addSkinConfigListener(skinConfigListener);
        subnavTextView.setTag(skinConfigListener);

        //Set the text color
        subnavTextView.setTextColor(context.getResources().getColor(config.getAppBarTextColor()));

        subnavTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click metric is logged before navigation starts, then the item's URI opens
                // in a webview.
                mLogMetricsUtil.logMetrics("nav_s_", AppChromeNexusMetricsLogger.MetricType.CLICK,
                        AppChromeNexusMetricsLogger.Category.CHROME,
                        Collections.singleton(item.getRefMarker()));
                AppNavigator.navigate(context, AppNavigator.Target.webview, Maps.of("url", item.getUri()));
            }
        });
    }

    public void updateVisibleItems() {
        // Ask the MenuDataService to refresh the AppNav menu.
        mMenuDataService.requestMenuUpdate("AppNav");
    }

    @Override
    public void onGetMenuData(final Map<String, Page> pages) {
        // Only the root page is used; without it the current items stay unchanged.
        final Page subnavPage = pages.get("root");
        if (subnavPage == null) {
            return;
        }

        final List<SubnavItem> items = new ArrayList<SubnavItem>();
        for (final Section subnavSection : subnavPage.getSections()) {
            for (Item item : subnavSection.getItems()) {
                // TextUtils.isEmpty treats null and "" alike, so items missing a label, ref marker
                // or URI are dropped.
                if (!TextUtils.isEmpty(item.getText()) && !TextUtils.isEmpty(item.getRefmarker()) && !TextUtils.isEmpty(item.getUri())) {
                    items.add(new SubnavItem(item.getItemId(), item.getRefmarker(), item.getText(), item.getUri()));
                }
            }
        }
        // Seven valid items keep the first five, three keep all three. A root page with no valid
        // items empties the list, which disables the bar.
        mItems = items.subList(0, Math.min(items.size(), 5));
    }

    @Override
    public void onUpdatePages(@Nonnull RemoteDataController dataController,
            @Nullable Map<String, Page> pages) {
        // A null update leaves the previous items in place.
        if (pages == null) {
            return;
        }
        onGetMenuData(pages);
    }

    /**
     * Repaints the whole bar's background on skin changes, with the gradient taking priority as in
     * initializeSubnav.
     */
    static class ViewBackgroundSkinConfigListener implements SkinConfigListener {
        private final View mView;
        private final Provider<SkinConfigService> mSkinConfigService;

        public ViewBackgroundSkinConfigListener(final View view) {
            // The provider looks up the skin service at each change, not when the listener is
            // created.
            this(view, () -> ChromeShopkitModule.getSubcomponent().getSkinConfigService());
        }

        /**
         * @param skinConfigService gives the skin service whose gradient flag each change reads
         */
        public ViewBackgroundSkinConfigListener(final View view, final Provider<SkinConfigService> skinConfigService) {
            mView = view;
            mSkinConfigService = skinConfigService;
        }

        @Override
        public void skinConfigChanged(final SkinConfig skinConfig) {
            final SkinConfigService skinConfigService = mSkinConfigService.get();
            if (skinConfigService.isGradientEnabled()) {
                mView.setBackgroundResource(R.drawable.gradient_navbar_background);
            } else {
                mView.setBackgroundResource(skinConfig.getActionBarBackground());
            }
        }
    }

    /**
     * Repaints one button's background and text color on each skin change.
     */
    static class ButtonSkinConfigListener implements SkinConfigListener {
        private final TextView mButtonView;

        public ButtonSkinConfigListener(final TextView view) {
            mButtonView = view;
        }

        @Override
        public void skinConfigChanged(final SkinConfig skinConfig) {
            mButtonView.setBackgroundResource(skinConfig.getActionBarButtonBackground());
            final Context applicationContext = AndroidPlatform.getInstance().getApplicationContext();
            // Without an application context only the background is updated and the old text color
            // remains.
            if (applicationContext != null) {
                mButtonView.setTextColor(applicationContext.getResources().getColor(skinConfig.getAppBarTextColor()));
            }
        }
    }
}
