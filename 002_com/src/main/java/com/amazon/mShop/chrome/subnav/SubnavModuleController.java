/*
 * Builds and maintains a horizontally scrolling row of navigation tabs shown under the top app
 * bar, fed by menu pages from a remote data controller. The constructor picks the data controller
 * and decides whether the tabs are sibling tabs or quick links. createSubnav or createCXISubnav
 * then turn the current menu data into SubnavItem objects through updateSubnavItems, and inflate a
 * SubnavAppBar with one button per item. These steps share state: items, currentTabIndex, holder
 * and skinConfig must all be set before buttons are populated. After inflation, skin changes and a
 * local broadcast both trigger refreshSubnavItems, which reloads the data and rebuilds the
 * buttons, and attaching the view logs impressions.
 */
package com.amazon.mShop.chrome.subnav;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amazon.core.services.context.ContextService;
import com.amazon.core.services.weblab.WeblabService;
import com.amazon.mShop.chrome.appbar.AppBar;
import com.amazon.mShop.chrome.appbar.SubnavAppBar;
import com.amazon.mShop.gno.LogMetricsUtil;
import com.amazon.mShop.menu.platform.NavMenuRequiredServicesConfig;
import com.amazon.mShop.menu.platform.config.NavMenuBundledConfig;
import com.amazon.mShop.menu.platform.config.NavMenuRemoteFetchConfig;
import com.amazon.mShop.menu.platform.config.SubnavMetricsListener;
import com.amazon.mShop.menu.rdc.RemoteDataController;
import com.amazon.mShop.menu.rdc.config.RDCConfig;
import com.amazon.mShop.menu.rdc.model.Item;
import com.amazon.mShop.menu.rdc.model.Page;
import com.amazon.mShop.menu.rdc.model.Section;
import com.amazon.mShop.menu.rdc.service.NavMenuRDCOverrideService;
import com.amazon.mShop.metrics.ChromeNexusMetricsLoggerParams;
import com.amazon.mShop.navigation.NavigationService;
import com.amazon.mShop.platform.AndroidPlatform;
import com.amazon.mShop.rendering.api.FragmentContainer;
import com.amazon.mShop.skin.SkinConfig;
import com.amazon.mShop.skin.SkinConfigListener;
import com.amazon.mShop.skin.SkinConfigService;
import com.amazon.mShop.util.WebUtils;
import com.amazon.mShop.web.MShopWebMigrationContext;
import com.amazon.mShop.weblab.WeblabHelper;
import com.amazon.mobile.mash.api.NavigationParameters;
import com.amazon.platform.service.ShopKitProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;

import org.apache.commons.lang3.StringUtils;

/**

 * Controller class for creating the subnav below the top menu.
 * We receive the menu data from the remote data controller and transform it to subnav items.
 */
public class SubnavModuleController{

    // Keys for subnav metrics
    static final String SUBNAV_CLICK_PREFIX = "nav_s_";
    /**
     * Prefix passed along with either the impression ref markers or the page id when the view
     * attaches.
     */
    private static final String SUBNAV_IMP_PREFIX = "nav_simp_";
    static final String TAB_INDEX_SUFFIX = "_tab_";
    /**
     * Lower-cased and matched as a substring of the web context's class name; a match makes
     * getTabIndexFromFragment report no tab.
     */
    private final String BOOKS_CLASS_NAME = "AmazonBooks";
    /**
     * Menu id whose page lists child menus; when menuId equals it, pages are mapped per child item
     * by generateSBDPageMapping and the active one is picked by URL.
     */
    private static final String SBD_MENU_ID = "sbd2";
    static final String PAY_CODE_URL_ID = "pay.amazon.com";
    static final String CART_URL_ID = "/gp/cart/view.html";
    /**
     * Action of the local broadcast that, once registered on attach, makes the subnav reload its
     * data and rebuild its tabs.
     */
    private static final String CHROME_SUBNAV_REFRESH_RECEIVER_INTENT = "com.amazon.mShop.ChromeSubnavRefreshReceiverIntent";
    private final LogMetricsUtil logMetricsUtil;
    /**
     * Source of menu pages, chosen in the constructor: an override config, a shared singleton for
     * the "subnav" tree, or a new instance for the tree id.
     */
    private RemoteDataController subnavRDCDataProcessor;
    /**
     * Minimum item count for a subnav to be built or returned; at 1, an empty item list yields no
     * bar.
     */
    private static final int LOWER_LIMIT_OF_SUBNAV_ITEMS = 1;

    /**
     * Cap applied by subList in updateSubnavItems; at Integer.MAX_VALUE, every filtered item is
     * kept.
     */
    private static final int UPPER_LIMIT_OF_SUBNAV_ITEMS = Integer.MAX_VALUE;
    private HorizontalScrollView scrollableContainer;
    private static final String TAG = SubnavServiceImpl.class.getSimpleName();

    private String barTag;
    private String treeId;
    private String menuId;
    /**
     * Null when there is no usable menu data or no active page; otherwise the filtered items in
     * menu order, where list position is the tab index.
     */
    List<SubnavItem> items;
    /**
     * Selected tab position, or -1 when none is selected; read when buttons draw their underline
     * and handed to sibling click handlers.
     */
    private Integer currentTabIndex;
    SubnavType subnavType;
    /**
     * Ref markers of every button built by the last populateSubnavTabs; cleared and refilled
     * there, and logged on attach when per-item impressions are on.
     */
    private Collection<String> impressionRefMarkers;

    private Context context;

    /**
     * Pages by menu id, or, for the SBD menu, by child item id; a value can be null when menuData
     * lacks that child.
     */
    private Map<String, Page> subnavRDCPages;

    private SkinConfig skinConfig;
    /**
     * Container inside the scroll view that receives one button view per item.
     */
    ViewGroup holder;

    private View subnavAppBarView;
    private int subnavHeight;
    private boolean autoHideOnScroll;
    private SubnavAppBar subnavAppBar;
    private MShopWebMigrationContext currentWebContext;
    /**
     * Chooses between logging each button's ref marker or the single page id as the impression.
     */
    private boolean logPerItemImpressions;
    private BroadcastReceiver chromeSubnavRefreshEventReceiver;

    private Dependencies dependencies;

    /**
     * Whether the subnav tabs are siblings of one another or independent quick links.
     */
    enum SubnavType {
        SIBLING_BASED_SUBNAV,
        QUICK_LINK_SUBNAV
    }

    /**
     * Services the controller reads on demand: the skin config when the view is built, navigation
     * and context to find the top fragment, and chrome navigation for sibling tab clicks.
     */
    public interface Dependencies extends SubNavRouter.SubNavRouterDependency {
        @Nonnull SkinConfigService skinConfigService();
        @Nonnull ContextService contextService();
        @Nonnull WeblabService weblabService();

        @Nonnull com.amazon.platform.navigation.api.NavigationService navigationService();
        @Nonnull NavigationService chromeNavigationService();
    }

    /**
     * Sets only the metrics helper and the dependencies; fields the build methods rely on, such as
     * barTag, menuId, subnavRDCPages and impressionRefMarkers, stay null with this constructor.
     */
    SubnavModuleController(Dependencies dependencies) {
        logMetricsUtil = LogMetricsUtil.getInstance();
        this.dependencies = dependencies;
    }

    SubnavModuleController(String barTag, String treeId, String menuId, Dependencies dependencies, boolean logPerItemImpressions) {
        logMetricsUtil = LogMetricsUtil.getInstance();
        // -1 marks no selected tab until createSubnav or focusTab sets one.
        currentTabIndex = -1;
        // Quick links are the default; only the cart and pantry bar tags switch to sibling tabs
        // below.
        subnavType = SubnavType.QUICK_LINK_SUBNAV;

        this.barTag = barTag;
        this.treeId = treeId;
        this.menuId = menuId;
        this.dependencies = dependencies;
        context = AndroidPlatform.getInstance().getApplicationContext();

        impressionRefMarkers = new ArrayList<>();
        subnavRDCPages = new HashMap<>();
        this.logPerItemImpressions = logPerItemImpressions;
        // Created now, but registered only when the view attaches on a gateway page for the
        // strategic subnav; on receipt it calls refreshSubnavItems.
        chromeSubnavRefreshEventReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refreshSubnavItems();
            }
        };

        // An override applies only when the service exists, lists this bar tag as overridden and
        // returns a config; the config is requested twice, once to test it and once to build the
        // controller.
        NavMenuRDCOverrideService navMenuRDCOverrideService = ShopKitProvider.getServiceOrNull(NavMenuRDCOverrideService.class);
        if (navMenuRDCOverrideService != null && navMenuRDCOverrideService.isOverriddenMenu(barTag) && navMenuRDCOverrideService.getSubnavRDCConfig(context, barTag) != null) {
            subnavRDCDataProcessor = new RemoteDataController(navMenuRDCOverrideService.getSubnavRDCConfig(context, barTag));
        } else {
            if ("subnav".equals(treeId)) {
                // Every controller built for the "subnav" tree shares this one data controller
                // instance.
                subnavRDCDataProcessor = SubnavRemoteDataController.getInstance();
            } else {
                // Any other tree gets a new data controller whose config is built from the tree
                // id.
                subnavRDCDataProcessor = new RemoteDataController(new RDCConfig(context, treeId, "AppNav",
                        treeId, new NavMenuRequiredServicesConfig(), new NavMenuBundledConfig(0, this.treeId),
                        new NavMenuRemoteFetchConfig(treeId, "mshopAppnavAndroid"),
                        new SubnavMetricsListener()));
            }
        }

        // barTag is dereferenced here, so this constructor needs a non-null bar tag.
        if (barTag.equals("CartSubnav")) {
            // Cart tabs are sibling based
            subnavType = SubnavType.SIBLING_BASED_SUBNAV;
        }

        if ("PantrySubnav".equals(barTag)) {
            subnavType = SubnavType.SIBLING_BASED_SUBNAV;
        }
    }

    RemoteDataController getSubnavRDCDataProcessor() {
        return subnavRDCDataProcessor;
    }

    /**
     * Returns null when there is no data or too few items; otherwise the last inflated bar, which
     * is still null if no view has been inflated yet.
     */
    public AppBar getSubNavAppBar() {
        if (items == null) {
            return null;

        }
        return items.size() < LOWER_LIMIT_OF_SUBNAV_ITEMS ? null : subnavAppBar;
    }

    /**
     * Returns null unless the context is a web migration context with enough items. When not
     * suppressed, the bar tag rules must also pass: strategic needs a gateway page, pantry never
     * shows here, and other tags need the current fragment's URL to match a tab.
     */
    public AppBar createSubnav(Context context, int height, boolean autoHideOnScroll, boolean supressFurtherChecking) {
        // check if current activity is MShopWeb
        // if it is not, do not proceed subnav
        this.context = context;
        // context and currentWebContext are stored before the check, so they change even when this
        // method returns null.
        MShopWebMigrationContext mShopWebMigrationContext;
        if (WebUtils.isWebContext(context)) {
            mShopWebMigrationContext = (MShopWebMigrationContext) context;
        } else {
            mShopWebMigrationContext = null;
        }
        this.currentWebContext = mShopWebMigrationContext;
        if (mShopWebMigrationContext == null) {
            return null;
        }
        this.subnavHeight = height;
        this.autoHideOnScroll = autoHideOnScroll;

        // Passing false loads items through getMenuDataNow rather than the refreshed call.
        updateSubnavItems(false);
        if (items != null && items.size() >= LOWER_LIMIT_OF_SUBNAV_ITEMS) {
            if (supressFurtherChecking) {
                // Caller has already checked the other conditions,
                // so skip finding the current fragment
                return inflateSubnavView();
            }

            //check if current fragment is the Gateway page
            if (barTag.equals("StrategicSubnav")) {
                //Strategic Subnav only shown for Gateway Web Migration pages
                if (WebUtils.isGatewayContext(context)) {
                    return inflateSubnavView();
                } else {
                    return null;
                }
            } else if ("PantrySubnav".equals(barTag)) {
                return null;
            }

            // Set before inflating so the matching button draws its underline and the scroll
            // targets it. For example, a fragment URL containing CART_URL_ID matches the item
            // whose unique id is that path, and that item's index becomes the selected tab.
            currentTabIndex = getTabIndexFromFragment();
            if (currentTabIndex != -1) {
                return inflateSubnavView();
            }
        }
        return null;
    }

    /**
     * Builds the bar without the web context, bar tag or fragment checks, with auto-hide off; only
     * the item count gates it.
     */
    public AppBar createCXISubnav(Context context, int height) {
        this.context = context;
        this.subnavHeight = height;
        autoHideOnScroll = false;
        updateSubnavItems(false);
        if (items != null && items.size() >= LOWER_LIMIT_OF_SUBNAV_ITEMS) {
            return inflateSubnavView();
        }
        return null;
    }

    /**
     * Each call inflates a new view, rebuilds its buttons and replaces subnavAppBar; items must be
     * loaded first, since populateSubnavTabs reads them.
     */
    AppBar inflateSubnavView() {
        subnavAppBarView = View.inflate(context, com.amazon.mShop.chrome.R.layout.appnav_scrollable_subnav, null);
        initializeSubnavAppBarView();
        subnavAppBar = new SubnavAppBarClass(context, barTag, subnavAppBarView, subnavHeight, autoHideOnScroll);
        return subnavAppBar;
    }

    private void initializeSubnavAppBarView() {
        // Scrollable Subnav Initialization
        scrollableContainer = (HorizontalScrollView) subnavAppBarView.findViewById(com.amazon.mShop.chrome.R.id.subnav_scrollable_container);
        holder = (ViewGroup) subnavAppBarView.findViewById(com.amazon.mShop.chrome.R.id.subnav_scrollable_holder);

        // skinConfig must be read before populateSubnavTabs, which colours every button from it.
        final SkinConfigService skinConfigService = dependencies.skinConfigService();
        skinConfig = skinConfigService.getSkinConfig();

        // This listener is kept as the view's tag as well as registered, and it reaches the skin
        // service through a supplier.
        final SubnavServiceImpl.ViewBackgroundSkinConfigListener listener =
                new SubnavServiceImpl.ViewBackgroundSkinConfigListener(subnavAppBarView, () -> dependencies.skinConfigService());

        // The weblab flag decides between setting a Drawable and setting a resource id; the same
        // split recurs for the button text and underline colours.
        if (WeblabHelper.isSkinConfigModificationWeblabEnabled()) {
            subnavAppBarView.setBackground(skinConfig.getActionBarBackgroundDrawable());
        } else {
            subnavAppBarView.setBackgroundResource(skinConfig.getActionBarBackground());
        }

        subnavAppBarView.setTag(listener);

        //the ViewBackgroundSkinConfigListener here fades between the old background and the new
        skinConfigService.addSkinConfigListener(listener);
        // This second listener stores the new skin and rebuilds the tabs.
        skinConfigService.addSkinConfigListener(mSkinConfigListener);


        ViewGroup.LayoutParams layoutParams = holder.getLayoutParams();

        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();

        // With the subnav, we want the tabs to be contained within the
        // portrait mode screen width even when in landscape so the tabs do
        // no overflow
        layoutParams.width = Math.min(metrics.widthPixels, metrics.heightPixels);
        holder.setLayoutParams(layoutParams);

        // Populate the subnav items
        populateSubnavTabs();

        // OnAttachStateChangeListener exists from API level 12, so on older versions no receiver
        // is registered and no impressions are logged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            subnavAppBarView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View view) {
                    //for strategic subnav: receive data push event on attach to refresh subnav
                    if (isStrategicSubnavOnGatewayFragment()) {
                        // Registration happens on each qualifying attach, and detach unregisters,
                        // so repeated attach cycles pair up.
                        LocalBroadcastManager.getInstance(context).registerReceiver(chromeSubnavRefreshEventReceiver, new IntentFilter(CHROME_SUBNAV_REFRESH_RECEIVER_INTENT));
                    }
                    // track impressions on attach
                    Page activeMenuPage = getCurrentActiveMenuPage();
                    // The page is told it was displayed on every attach; when per-item logging is
                    // off, its page id is the single impression marker.
                    if (activeMenuPage != null) {
                        activeMenuPage.notifyPageDisplayed();
                        if (!logPerItemImpressions) {
                            logMetricsUtil.logMetrics(SUBNAV_IMP_PREFIX, ChromeNexusMetricsLoggerParams.MetricType.IMPRESSION,
                                    ChromeNexusMetricsLoggerParams.Category.CHROME, Collections.singleton(activeMenuPage.getPageId()));
                        }
                    }
                    // Per-item mode logs the ref markers gathered by the last populateSubnavTabs,
                    // even when no active page was found.
                    if (logPerItemImpressions) {
                        logMetricsUtil.logMetrics(SUBNAV_IMP_PREFIX, ChromeNexusMetricsLoggerParams.MetricType.IMPRESSION,
                                ChromeNexusMetricsLoggerParams.Category.CHROME, impressionRefMarkers);
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View view) {
                    //unregister receiver on subnav detach
                    try {
                        LocalBroadcastManager.getInstance(context).unregisterReceiver(chromeSubnavRefreshEventReceiver);
                    } catch (Exception exception) {
                        // ignore expception for case when unregisterReceiver will be done
                        // without first calling registerReceiver
                    }

                }
            });
        }

    }

    private boolean isStrategicSubnavOnGatewayFragment() {
        // Used on attach so that only the strategic subnav on a gateway page listens for refresh
        // broadcasts.
        return "StrategicSubnav".equals(barTag) && WebUtils.isGatewayContext(context);
    }

    private void populateSubnavTabs() {
        // Cleared first so that a rebuild does not log markers of removed buttons.
        impressionRefMarkers.clear();
        if (items != null) {
            for (SubnavItem item : items) {
                // Buttons are added in item order, so child i in holder corresponds to
                // items.get(i).
                prepareSubnavAppBarButton(holder, item, context, impressionRefMarkers, skinConfig);
            }
            if (subnavType == SubnavType.SIBLING_BASED_SUBNAV) {
                // scroll to the selected tab
                View target = holder.getChildAt(currentTabIndex);
                focusOnButton(target);
            }
        }

    }

    /**
     * Ignored for quick links. For sibling tabs, rebinds every button's click handler with the new
     * index, shows only the chosen underline and scrolls to that button. An index of -1 is stored
     * but leaves the buttons unchanged.
     */
    public void focusTab(int index) {
        if (subnavType != SubnavType.SIBLING_BASED_SUBNAV) {
            // only the tabbed subnav supports focusing
            return;
        }
        this.currentTabIndex = index;
        if (index != -1 && items != null) {
            for (int i = 0; i < holder.getChildCount(); i++) {
                // Relies on holder children mapping one to one onto items.
                SubnavItem iSubnavItem = items.get(i);
                final View holderChildAt = holder.getChildAt(i);
                // Listeners are rebuilt because SiblingClickHandler receives the selected index
                // when it is constructed.
                holderChildAt.setOnClickListener(new SubnavButtonOnClickListener(
                        barTag,
                        i,
                        iSubnavItem.getRefMarker(),
                        LogMetricsUtil.getInstance(),
                        new SiblingClickHandler(context,
                                currentWebContext,
                                barTag,
                                items,
                                iSubnavItem,
                                currentTabIndex,
                                dependencies.chromeNavigationService())));
                View underline = holderChildAt.findViewById(com.amazon.mShop.chrome.R.id.subnav_button_underline);
                underline.setVisibility(i == index ? View.VISIBLE : View.INVISIBLE);
                if (i == currentTabIndex) {
                    focusOnButton(holderChildAt);
                }
            }
        }
    }

    /**
     * With several pages, as in the SBD mapping, the page is chosen by the current URL; otherwise
     * it is the page stored under menuId, which may be null.
     */
    private Page getCurrentActiveMenuPage() {
        if (subnavRDCPages.size() > 1) {
            return getMenuRDCPageForCurrentActivity();
        }
        return subnavRDCPages.get(menuId);
    }

    void updateSubnavItems(boolean isRefresh) {
        // isRefresh picks getRefreshedMenuDataNow over getMenuDataNow; refreshSubnavItems passes
        // true, and the create methods pass false.
        Map<String, Page> menuData = isRefresh ? subnavRDCDataProcessor.getRefreshedMenuDataNow() : subnavRDCDataProcessor.getMenuDataNow();
        // Missing data clears items, so getSubNavAppBar and the create methods return null.
        if (menuData == null || menuData.isEmpty()) {
            items = null;
            return;
        }
        if (menuId.equals(SBD_MENU_ID)) {
            subnavRDCPages = generateSBDPageMapping(menuData);
        } else {
            // Only menuId's entry is written, so other keys already in the map persist; the value
            // is null when menuData has no page for menuId.
            subnavRDCPages.put(menuId, menuData.get(menuId));
        }
        Page activeMenuPage = getCurrentActiveMenuPage();
        if (activeMenuPage == null) {
            items = null;
            return;
        }
        List<SubnavItem> subnavItems = new ArrayList<SubnavItem>();
        for (final Section section : activeMenuPage.getSections()) {
            for (final Item item : section.getItems()) {
                // Items lacking either text or a URI are dropped, so they never become buttons or
                // shift tab indexes.
                if (!TextUtils.isEmpty(item.getText()) && !TextUtils.isEmpty(item.getUri())) {
                    SubnavItem subnavItem = new SubnavItem(item.getItemId(), item.getRefmarker(), item.getText(), item.getUri(), item.getUniqueUrlId(), item.getData());
                    subnavItems.add(subnavItem);
                }
            }
        }
        // subList returns a view backed by subnavItems; for example, 7 items gives min(7,
        // Integer.MAX_VALUE) = 7, so the view covers the whole list.
        items = subnavItems.subList(0, Math.min(subnavItems.size(), UPPER_LIMIT_OF_SUBNAV_ITEMS));
    }

    /**
     * Created when the controller is constructed, so it is ready by the time the view registers
     * it.
     */
    private SkinConfigListener mSkinConfigListener = new SkinConfigListener() {
        @Override
        public void skinConfigChanged(SkinConfig skinConfig) {

            SubnavModuleController.this.skinConfig = skinConfig;

            // refresh subnav items to use proper background color
            refreshSubnavItems();
        }
    };

    /**
     * Shared by the skin listener and the refresh broadcast; the background is reapplied even when
     * the new data has no items.
     */
    private void refreshSubnavItems() {
        updateSubnavItems(true);
        if (scrollableContainer != null) {
            if (WeblabHelper.isSkinConfigModificationWeblabEnabled()) {
                scrollableContainer.setBackground(skinConfig.getActionBarBackgroundDrawable());
            } else {
                scrollableContainer.setBackgroundResource(skinConfig.getActionBarBackground());
            }
        }
        // When the refresh yields no items, the old buttons stay in place rather than the bar
        // being cleared.
        if (items != null && !items.isEmpty()) {
            holder.removeAllViews();
            populateSubnavTabs();
        }
    }

    /**
     * Builds one button for an item: records its ref marker, sets its label, underline and
     * colours, attaches a click listener and adds it to the holder.
     */
    private void prepareSubnavAppBarButton(final ViewGroup subnavHolder, final SubnavItem item, final Context context, Collection<String> impressionNodeIds, SkinConfig skinConfig) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        impressionNodeIds.add(item.getRefMarker());
        final View buttonView = inflater.inflate(com.amazon.mShop.chrome.R.layout.appnav_subnav_button_w_underline, subnavHolder, false);
        buttonView.setBackgroundResource(skinConfig.getActionBarButtonBackground());
        final TextView textView = (TextView) buttonView.findViewById(com.amazon.mShop.chrome.R.id.subnav_button_text);

        textView.setText(item.getLabel());
        // A single line ending in an ellipsis keeps long labels from growing the bar.
        textView.setMaxLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setGravity(Gravity.CENTER);
        View underline = buttonView.findViewById(com.amazon.mShop.chrome.R.id.subnav_button_underline);

        if (subnavType == SubnavType.SIBLING_BASED_SUBNAV) {
            // indexOf gives the item's position, so only the selected sibling tab shows its
            // underline; INVISIBLE keeps the underline's space so buttons stay aligned.
            if (items.indexOf(item) != currentTabIndex) {
                underline.setVisibility(View.INVISIBLE);
            } else {
                underline.setVisibility(View.VISIBLE);
            }
        } else {
            // GONE removes the underline's space entirely for quick links.
            underline.setVisibility(View.GONE);
        }

        // Quick-link buttons divide the narrower screen side. For example, 1080 by 2340 pixels
        // with 4 items gives 1080 / 4 = 270 pixels minimum width each; integer division drops any
        // remainder.
        if (subnavType == SubnavType.QUICK_LINK_SUBNAV) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            int screenWidth = Math.min(metrics.widthPixels, metrics.heightPixels);
            buttonView.setMinimumWidth(screenWidth / items.size());
        }
        buttonView.setOnClickListener(createListener(subnavType, item));
        subnavHolder.addView(buttonView);
        if (WeblabHelper.isSkinConfigModificationWeblabEnabled()) {
            textView.setTextColor(skinConfig.getAppBarTextColorV2());
            underline.setBackgroundColor(skinConfig.getAppBarTextColorV2());

        } else {
            textView.setTextColor(context.getResources().getColor(skinConfig.getAppBarTextColor()));
            underline.setBackgroundColor(context.getResources().getColor(skinConfig.getAppBarTextColor()));
        }
    }

    /**
     * The handler is chosen from the subnavType field. Quick links route through a SubNavRouter,
     * while sibling tabs get the item list and current index. The wrapping listener also carries
     * the item's position and ref marker for click metrics.
     */
    private View.OnClickListener createListener(SubnavType subnavType, SubnavItem subnavItem) {
        // No-op fallback if neither branch below applies.
        SubnavButtonOnClickListener.ClickHandler clickHandler = () -> {
        };
        if (this.subnavType == SubnavType.QUICK_LINK_SUBNAV) {
            clickHandler = new QuickLinkClickHandler(subnavItem, context, new SubNavRouter(dependencies));
        } else if (this.subnavType == SubnavType.SIBLING_BASED_SUBNAV) {
            clickHandler = new SiblingClickHandler(context, currentWebContext, barTag, items, subnavItem, currentTabIndex, dependencies.chromeNavigationService());
        }
        return new SubnavButtonOnClickListener(
                barTag,
                items.indexOf(subnavItem),
                subnavItem.getRefMarker(),
                LogMetricsUtil.getInstance(),
                clickHandler);
    }


    /**
     * Given the current fragment's NavigationParameter, match with Subnav Items to return the index of the tab
     * If the tab isn't found, returns -1 (no Subnav tab highlighted)
     *
     * @return int : index of current tab, or -1
     */
    private int getTabIndexFromFragment() {
        //cart subnav shouldn't be displayed for Gateway Web Migration pages and AmazonBooks pages
        if (WebUtils.isGatewayContext((Context) currentWebContext) || currentWebContext.getClass().getSimpleName().toLowerCase().contains(BOOKS_CLASS_NAME.toLowerCase())) {
            return -1;
        }

        //get the UniqueURLIdentifier for the current fragment
        String currentTabUrl = null;
        // Reached from createSubnav only after the web context check, so currentWebContext is
        // non-null here.
        Fragment currentFragment = getFragment();

        if (currentFragment != null && currentFragment.getArguments() != null) {
            Bundle fragmentBundle = currentFragment.getArguments();
            // Only a NavigationParameters stored under "pendingLoad" supplies a URL; any other
            // value leaves currentTabUrl null, and the result is -1.
            Uri navigationUri = fragmentBundle.get("pendingLoad") instanceof NavigationParameters
                    ? ((NavigationParameters) fragmentBundle.get("pendingLoad")).getTargetUri() : null;
            String navigationUrl = navigationUri != null ? navigationUri.toString() : null;
            currentTabUrl = navigationUrl;
        }


        if (currentTabUrl != null) {
            if (items != null) {
                //loop through subnavItems, check if equal to the current
                for (SubnavItem subnavItem : items) {
                    String uniqueURLIdentifier = subnavItem.getUniqueURLIdentifier();
                    if (uniqueURLIdentifier != null && currentTabUrl.toLowerCase().contains(uniqueURLIdentifier.toLowerCase())) {
                        return items.indexOf(subnavItem);
                    }
                }
            }
        }

        return -1;
    }

    /**
     * Uses the same matching as getTabIndexFromFragment on a given URI; a null URI or no match
     * gives -1.
     */
    public int getTabIndexForUri(Uri uri) {
        if (uri == null) {
            return -1;
        }

        String currentTabUrl = uri.toString();

        if (currentTabUrl != null) {
            if (items != null) {
                //loop through subnavItems, check if equal to the current
                for (SubnavItem subnavItem : items) {
                    String uniqueURLIdentifier = subnavItem.getUniqueURLIdentifier();
                    if (uniqueURLIdentifier != null && currentTabUrl.toLowerCase().contains(uniqueURLIdentifier.toLowerCase())) {
                        return items.indexOf(subnavItem);
                    }
                }
            }
        }

        return -1;
    }

    private Page getMenuRDCPageForCurrentActivity() {
        // Without a web context the URL is empty, so no page is chosen.
        String url = this.currentWebContext != null ? this.currentWebContext.getUrl() : "";
        if (StringUtils.isEmpty(url)) {
            return null;
        }
        return findMatchingPageforIdentifier(url);
    }

    /**
     * Each page is identified by the unique URL id of the first item in its first section; pages
     * that are null or have no first item are skipped. HashMap order is unspecified, so when
     * several ids match the URL, which page is returned is not fixed.
     */
    private Page findMatchingPageforIdentifier(String url) {
        for (String pageIdentifier : subnavRDCPages.keySet()) {
            Page page = subnavRDCPages.get(pageIdentifier);
            if (page == null || page.getSections().size() <= 0 || page.getSections().get(0).getItems().size() <= 0) {
                continue;
            }
            String uniqueUrlIdIdentifier = page.getSections().get(0).getItems().get(0).getUniqueUrlId();
            if (uniqueUrlIdIdentifier != null && url.toLowerCase().contains(uniqueUrlIdIdentifier.toLowerCase())) {
                return page;
            }
        }
        return null;

    }

    /**
     * Maps each child item id in the main SBD page to that child's page in menuData; the main page
     * itself is not in the result.
     */
    private Map<String, Page> generateSBDPageMapping(Map<String, Page> menuData) {
        Map<String, Page> sbdPageMapping = new HashMap<String, Page>();
        if (menuData != null) {
            Page mainSBDMenuPage = menuData.get(SBD_MENU_ID);
            if (mainSBDMenuPage != null) {
                for (final Section section : mainSBDMenuPage.getSections()) {
                    for (final Item item : section.getItems()) {
                        // child menu items will have a unique url is so any item with this set is a valid child menu id
                        if (item.getUniqueUrlId() != null) {
                            sbdPageMapping.put(item.getItemId(), menuData.get(item.getItemId()));
                        }
                    }
                }
            }
        }

        return sbdPageMapping;
    }

    /**
     * Posts the scroll so it runs after the current work on this thread, once newly added buttons
     * have positions, then scrolls the container so the target's left edge sits at the start. A
     * null target does nothing.
     */
    void focusOnButton(final View target) {
        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one, such as the main thread.
        final Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (target != null) {
                    if (scrollableContainer != null) {
                        scrollableContainer.scrollTo(target.getLeft(), 0);
                    }
                }
            }
        });
    }

    /**
     * get our top fragment from the activity or the context's FragmentStack
     *
     * @return the current fragment object
     */
    private Fragment getFragment() {
        // When the navigation service is enabled, the top fragment comes from the current activity
        // if it is a FragmentContainer; otherwise it comes from the web context's fragment stack.
        // Either path logs an error and returns null when no fragment can be found.
        if (dependencies.navigationService().isEnabled()) {
            final Activity currentActivity = dependencies.contextService().getCurrentActivity();
            if (currentActivity instanceof FragmentContainer) {
                return ((FragmentContainer) currentActivity).getFragment();
            } else {
                Log.e(TAG, "Could not get top fragment from activity when trying to create subnav bar " + barTag);
                return null;
            }
        } else {
            if (currentWebContext.getFragmentStack() != null) {
                return currentWebContext.getFragmentStack().peekFragment();
            } else {
                Log.e(TAG, "Could not get top fragment from null FragmentStack when trying to create subnav bar " + barTag);
                return null;
            }
        }
    }
}
