/*
 * Keeps one menu-data manager per menu type, merging pages from several remote data controllers
 * into one cache keyed by page name. Construction builds the controller descriptions (an override
 * service's entry or the menu type's defaults, plus debug and beta menus for two types), creates
 * one controller per description with this manager as its update listener, and then requests each
 * controller's initial pages. A latch sized to the description count is counted down on each
 * initial delivery; at zero the manager becomes ready and queued getMenuData callers receive a
 * snapshot of the cache. Later controller updates are merged into the cache and, once ready,
 * pushed to registered listeners.
 */
package com.amazon.mShop.menu.platform;

import android.content.Context;

import com.amazon.mShop.chrome.R;
import com.amazon.mShop.debug.DebugSettings;
import com.amazon.mShop.menu.platform.config.NavMenuBundledConfig;
import com.amazon.mShop.menu.platform.config.NavMenuRDCListener;
import com.amazon.mShop.menu.platform.config.NavMenuRemoteFetchConfig;
import com.amazon.mShop.menu.platform.config.appxhub.HamburgerTabMetricsListener;
import com.amazon.mShop.menu.platform.config.appxhub.MeTabMetricsListener;
import com.amazon.mShop.menu.rdc.RDCListener;
import com.amazon.mShop.menu.rdc.RemoteDataController;
import com.amazon.mShop.menu.rdc.config.RDCConfig;
import com.amazon.mShop.menu.rdc.model.DataRequestContext;
import com.amazon.mShop.menu.rdc.model.Page;
import com.amazon.mShop.menu.rdc.service.NavMenuRDCOverrideService;
import com.amazon.mShop.platform.Platform;
import com.amazon.mShop.weblab.WeblabHelper;
import com.amazon.mbp.api.MBPService;
import com.amazon.platform.service.ShopKitProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class NavMenuRDCManager implements RemoteDataController.Listener {

    /**
     * Filled lazily by getInstance with one manager per MenuType; the shown code never removes
     * entries.
     */
    @Nullable
    static final Map<MenuType, NavMenuRDCManager> mInstanceMap = new HashMap<>();

    /**
     * Backed by a WeakHashMap, so a listener that nothing else references can be garbage-collected
     * and silently dropped without removeListener being called.
     */
    @Nonnull
    private Set<Listener>   mListeners                          = Collections.newSetFromMap( new WeakHashMap<Listener, Boolean>() );

    @Nonnull
    private Context         mContext;

    /**
     * Merged key by key, so a later delivery overwrites any same-named page; insertPages may
     * instead replace the whole map when the request context changes.
     */
    @Nonnull
    ConcurrentHashMap<String, Page>         mCachedPages        = new ConcurrentHashMap<>();
    @Nonnull
    HashMap<String, RemoteDataController>   mDataControllers    = new HashMap<>();

    /**
     * Callers of getMenuData that arrive before the manager is ready; managerReady answers and
     * clears them once.
     */
    @Nonnull
    private ArrayList<GetMenuDataListener>    mProcessBlocks      = new ArrayList<>();

    /**
     * Set only by managerReady and never reset, so it stays true for the life of the manager.
     */
    @Nonnull
    boolean                                 ready               = false;
    // only used when WBL is ON
    DataRequestContext mCurrentRequestContext = null;

    /**
     * Counted down once per initial getMenuData callback; with three descriptions (base, devs,
     * beta), the third callback makes the manager ready.
     */
    @Nullable
    private CountDownLatch mRdcInitCountdown;

    @Nonnull
    Map<String, NavMenuRDCInfo> mRDCInfo;

    /**
     * Retrieve shared NavMenuRDCManager instance.
     * @param menuType type of menu
     */
    public static NavMenuRDCManager getInstance(final NavMenuRDCManager.MenuType menuType) {
        // On first request this builds the manager with the application context, which immediately
        // creates the controllers and starts their initial loads.
        NavMenuRDCManager navMenuRDCManager = mInstanceMap.get(menuType);
        if (navMenuRDCManager == null) {
            Context context = (Context) Platform.Factory.getInstance().getApplicationContext();
            navMenuRDCManager = new NavMenuRDCManager(context, menuType);

            mInstanceMap.put(menuType, navMenuRDCManager);

            return navMenuRDCManager;
        } else {
            return navMenuRDCManager;
        }
    }

    /**
     * Keys are controller names. When the override service has an entry for this menu type, it
     * replaces the default; otherwise, for GNO_MENU the default entry is keyed "nav_menu", with
     * link tree and bundled prefix "anx_menu", group "mshopAppnavAndroid" and resource id 0.
     */
    private static Map<String, NavMenuRDCInfo> generateRDCInfo(final NavMenuRDCManager.MenuType menuType) {
        final Map<String, NavMenuRDCInfo> map = new HashMap<>();

        final NavMenuRDCOverrideService navMenuRDCOverrideService = ShopKitProvider.getServiceOrNull(NavMenuRDCOverrideService.class);
        if ((navMenuRDCOverrideService != null) && (navMenuRDCOverrideService.getRDCInfo(menuType) != null)) {
            NavMenuRDCInfo rdcInfo = navMenuRDCOverrideService.getRDCInfo(menuType);
            map.put(rdcInfo.rdcName, rdcInfo);

        } else {
            // Add base case
            map.put(menuType.getRDCName(), new NavMenuRDCInfo(menuType.getRDCName(), menuType.getLinktreeName(),
                    "mshopAppnavAndroid", 0, menuType.getLinktreeName(), menuType.getRDCListener()));
        }

        // Each extra entry added here raises the latch count, so readiness also waits for the dev
        // and beta controllers.
        if (MenuType.CXI_HUB_HAMBURGER_MENU.equals(menuType) || MenuType.GNO_MENU.equals(menuType)) {
            if (DebugSettings.DEBUG_ENABLED) {
                // Add dev menu
                map.put("devs", new NavMenuRDCInfo("devs", R.raw.debug_menu, null, new NavMenuRDCListener()));
            }

            MBPService mbpService = ShopKitProvider.getServiceOrNull(MBPService.class);
            if (mbpService != null && mbpService.isBetaProgramSupported()) {
                // Add beta menu
                map.put("beta", new NavMenuRDCInfo("beta", "beta_android", "MbpMenu", 0, "beta_android", new NavMenuRDCListener()));
            }
        }

        return map;
    }

    private NavMenuRDCManager(final Context context, final NavMenuRDCManager.MenuType menuType) {
        this(context, generateRDCInfo(menuType));
    }

    private NavMenuRDCManager(final Context context, Map<String, NavMenuRDCInfo> rdcInfo) {
        mContext = context;
        mRDCInfo = rdcInfo;

        // The latch must exist before initializeData runs, because the load callbacks count it
        // down. The map always holds at least the base entry, so the count starts at one or more.
        mRdcInitCountdown = new CountDownLatch( mRDCInfo.size() );
        // Controllers are built first because initializeData iterates mDataControllers to request
        // their pages.
        initializeRemoteDataControllers();
        initializeData();
    }

    /**
     * Before the manager is ready, the listener is queued and later receives a copy of the cache;
     * afterwards it receives the live cache map itself.
     */
    public void getMenuData(final GetMenuDataListener listener) {
        if (listener == null) {
            return;
        }

        if (!ready) {
            mProcessBlocks.add(listener);
            return;
        }

        listener.onGetMenuData(mCachedPages);
    }

    public synchronized void addListener(final Listener listener) {
        if (listener == null) {
            return;
        }

        mListeners.add(listener);
    }

    public synchronized void removeListener(final Listener listener) {
        mListeners.remove(listener);
    }

    void initializeData() {
        // Each callback merges its controller's pages and then counts down the latch; whichever
        // callback brings the count to zero triggers managerReady.
        for (final RemoteDataController rdc : mDataControllers.values()) {
            rdc.getMenuData(new RemoteDataController.GetMenuDataListener() {
                @Override
                public void onGetMenuData(final Map<String, Page> pages) {
                    insertPages(pages, rdc);
                    mRdcInitCountdown.countDown();
                    if (mRdcInitCountdown.getCount() == 0L) {
                        managerReady();
                    }
                }
            });
        }
    }

    private void initializeRemoteDataControllers() {
        for (NavMenuRDCInfo rdcInfo : mRDCInfo.values()) {
            NavMenuRequiredServicesConfig requiredServicesConfig = new NavMenuRequiredServicesConfig();
            NavMenuBundledConfig navMenuBundledConfig = new NavMenuBundledConfig(rdcInfo.bundledResId, rdcInfo.bundledRawResourcePrefix);

            // Only descriptions carrying both a link tree name and a group name get a remote fetch
            // config; those built with the bundle-only constructor get null here.
            NavMenuRemoteFetchConfig navMenuRemoteFetchConfig = null;
            if (rdcInfo.linkTreeName != null && rdcInfo.groupName != null) {
                navMenuRemoteFetchConfig = new NavMenuRemoteFetchConfig(rdcInfo.linkTreeName, rdcInfo.groupName);
            }

            RDCConfig rdcConfig = new RDCConfig(mContext, rdcInfo.rdcName, "AppNav",
                    rdcInfo.linkTreeName, requiredServicesConfig,
                    navMenuBundledConfig, navMenuRemoteFetchConfig, rdcInfo.listener);
            RemoteDataController remoteDataController = new RemoteDataController(rdcConfig);
            // Registration routes the controller's later updates to onUpdatePages.
            remoteDataController.addListener(this);

            // Keyed by controller name; isMainMenuRDC relies on the "nav_menu" key.
            mDataControllers.put(rdcInfo.rdcName, remoteDataController);
        }
    }

    boolean isMainMenuRDC(@Nonnull final RemoteDataController rdc) {
        // Matches only the controller stored under "nav_menu", which is the default base entry of
        // GNO_MENU.
        return rdc.equals(mDataControllers.get("nav_menu"));
    }

    boolean isCXIHamburgerMenuRDC(@Nonnull final RemoteDataController rdc) {
        return MenuType.CXI_HUB_HAMBURGER_MENU.linktreeName.equals(rdc.getConfig().getMenuName());
    }

    boolean isCXIMeTabRDC(@Nonnull final RemoteDataController rdc) {
        return MenuType.CXI_HUB_ME_TAB.linktreeName.equals(rdc.getConfig().getMenuName());
    }

    /**
     * The override service is looked up on every call; without it, no controller counts as
     * overridden.
     */
    boolean isOverriddenMenuRDC(@Nonnull final RemoteDataController rdc) {
        NavMenuRDCOverrideService navMenuRDCOverrideService = ShopKitProvider.getServiceOrNull(NavMenuRDCOverrideService.class);
        if (navMenuRDCOverrideService != null) {
            return navMenuRDCOverrideService.isOverriddenMenu(rdc.getConfig().getMenuName());
        }
        return false;
    }

    private void insertPages(@Nullable Map<String, Page> pages, @Nonnull RemoteDataController rdc) {
        if (pages == null) {
            return;
        }

        // Copied so that renaming the root page does not change the caller's map.
        final HashMap<String, Page> insertablePages = new HashMap<>(pages);

        // A secondary controller such as "devs" or "beta" would otherwise put its own "root" page
        // over the main menu's root, so that page is re-keyed under the controller's configured
        // menu name.
        if (!isMainMenuRDC(rdc) && !isCXIHamburgerMenuRDC(rdc) && !isCXIMeTabRDC(rdc) && !isOverriddenMenuRDC(rdc)) {
            final Page rootPage = pages.get("root");

            if (rootPage != null) {
                insertablePages.remove("root");
                insertablePages.put(rdc.getConfig().getMenuName(), rootPage);
            }
        }
        DataRequestContext requestContextFromRDC = rdc.getDataRequestContext();
        // check if the new request context is different than the old one
        boolean isNewRequestContext = WeblabHelper.isDanglingPageFixEnabled() &&
                !Objects.equals(requestContextFromRDC, mCurrentRequestContext);
        // When the weblab check passes and the context differs (including the first delivery, when
        // the stored context is null and the controller's is not), the cache holds only this
        // delivery's pages, and pages from other controllers are dropped. A caller that already
        // holds the old live map does not see the new map.
        if (isNewRequestContext) {
            mCachedPages = new ConcurrentHashMap<String, Page>(insertablePages);
            mCurrentRequestContext = requestContextFromRDC;
        } else {
            for (final String name : insertablePages.keySet()) {
                mCachedPages.put(name, insertablePages.get(name));
            }
        }
    }

    private void managerReady() {
        ready = true;

        // All queued callers share one snapshot taken here, so they see the same pages even if
        // updates arrive meanwhile.
        final HashMap<String, Page> cachedPages = new HashMap<>(mCachedPages);
        for (final GetMenuDataListener listener : mProcessBlocks) {
            listener.onGetMenuData(cachedPages);
        }

        mProcessBlocks.clear();
    }

    // RDC Callbacks

    @Override
    public synchronized void onUpdatePages(@Nonnull RemoteDataController rdc, @Nullable Map<String, Page> pages) {
        // Pages are always merged, but listeners are notified only after the initial load
        // completes; earlier updates only reach getMenuData callers through the cache.
        insertPages(pages, rdc);

        if (ready) {
            final HashMap<String, Page> cachedPages = new HashMap<>(mCachedPages);
            // Iterating over a copy lets a listener add or remove listeners from inside
            // menuUpdated without disturbing the loop; every listener receives the same snapshot.
            for (final Listener listener : new HashSet<>(mListeners)) {
                listener.menuUpdated(cachedPages);
            }
        }
    }

    public interface Listener {
        void menuUpdated(@Nullable Map<String, Page> pagesMap);
    }

    public interface GetMenuDataListener {
        void onGetMenuData(Map<String, Page> cachedPages);
    }

    /**
     * Help save MetaData about the remote data controller
     *  this will save the RDC name and linkTree names. This way when the RDC is setup,
     *  it will have the correct configurations
     */
    public static class NavMenuRDCInfo {
        @Nullable
        public final String linkTreeName;
        @Nullable
        public final String groupName;
        @Nullable
        public final RDCListener listener;
        @Nonnull
        public final String rdcName;
        public final int bundledResId;
        @Nullable
        public final String bundledRawResourcePrefix;

        /**
         * Full form used for entries that can be fetched remotely; the group name and link tree
         * name together enable the remote fetch config.
         */
        NavMenuRDCInfo(String rdcName, @Nullable String linkTreeName, @Nullable String groupName, int bundledResId, @Nullable String bundledRawResourcePrefix, @Nullable RDCListener rdcListener) {
            this.rdcName = rdcName;
            this.linkTreeName = linkTreeName;
            this.groupName = groupName;
            this.listener = rdcListener;
            this.bundledResId = bundledResId;
            this.bundledRawResourcePrefix = bundledRawResourcePrefix;
        }

        /**
         * Creates NavMenuRDCInfo with a bundle menu json only.
         */
        public NavMenuRDCInfo(String rdcName, int bundledResId, String bundledRawResourcePrefix, RDCListener rdcListener) {
            this.rdcName = rdcName;
            this.linkTreeName = null;
            this.groupName = null;
            this.listener = rdcListener;
            this.bundledResId = bundledResId;
            this.bundledRawResourcePrefix = bundledRawResourcePrefix;
        }

    }

    /**
     * Each constant supplies its controller name (the key into mDataControllers) and a link tree
     * name that serves as both link tree and bundled resource prefix for the default entry.
     */
    public enum MenuType {
        GNO_MENU("nav_menu", "anx_menu", new NavMenuRDCListener()),
        CXI_HUB_HAMBURGER_MENU("anx_hamburger","anx_hamburger", new HamburgerTabMetricsListener()),
        CXI_HUB_ME_TAB("anx_me","anx_me", new MeTabMetricsListener());

        private String rdcName;
        private String linktreeName;
        private RDCListener rdcListener;

        MenuType(String rdcName, String linktreeName, RDCListener rdcListener) {
            this.rdcName = rdcName;
            this.linktreeName = linktreeName;
            this.rdcListener = rdcListener;
        }

        public String getRDCName(){
            return rdcName;
        }

        public String getLinktreeName() {
            return linktreeName;
        }

        public RDCListener getRDCListener(){
            return rdcListener;
        }
    }
}
