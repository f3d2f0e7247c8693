package com.amazon.mShop.menu.platform;

import android.content.Context;

import com.amazon.mShop.business.api.BusinessFeatureService;
import com.amazon.mShop.chrome.R;
import com.amazon.mShop.debug.DebugSettings;
import com.amazon.mShop.menu.platform.config.ABNavMenuRemoteFetchConfig;
import com.amazon.mShop.menu.platform.config.NavMenuBundledConfig;
import com.amazon.mShop.menu.platform.config.appxhub.HamburgerTabMetricsListener;
import com.amazon.mShop.menu.rdc.RDCListener;
import com.amazon.mShop.menu.rdc.RemoteDataController;
import com.amazon.mShop.menu.rdc.config.ABRDCConfig;
import com.amazon.mShop.menu.rdc.config.RDCConfig;
import com.amazon.mShop.menu.rdc.model.DataRequestContext;
import com.amazon.mShop.menu.rdc.model.Page;
import com.amazon.mShop.platform.Platform;
import com.amazon.mShop.weblab.WeblabHelper;
import com.amazon.platform.service.ShopKitProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Combines several RDCs into one page cache for a menu type and tells listeners when any RDC
 * updates.
 */
public class ABNavMenuRDCManager implements RemoteDataController.Listener {

    public enum MenuType {
        /**
         * The RDC name and the linktree name are the same string for this menu.
         */
        CXI_HUB_HAMBURGER_MENU("anx_ab_hamburger_menu",
                "anx_ab_hamburger_menu",
                new HamburgerTabMetricsListener()),;

        private final String rdcName;
        private final String linktreeName;
        private final RDCListener rdcListener;

        MenuType(String name, String linktreeName, RDCListener rdcListener) {
            this.rdcName = name;
            this.linktreeName = linktreeName;
            this.rdcListener = rdcListener;
        }

        public String getRDCName() {
            return rdcName;
        }

        public String getLinktreeName() {
            return linktreeName;
        }

        public RDCListener getRDCListener() {
            return rdcListener;
        }
    }

    /**
     * Container for all of the data required to initialize a RemoteDataController
     */
    public static class ABNavMenuRDCInfo {
        @Nonnull
        public final String rdcName;
        @Nullable
        public final String linkTreeName;
        @Nullable
        public final String groupName;
        @Nullable
        public final String bundledRawResourcePrefix;
        @Nullable
        public final RDCListener listener;
        public final int bundledResId;
        /**
         * The only non-final field. It is read when the RDCs are built in the constructor.
         */
        public boolean enableRemoteFetching;

        /**
         * Unlike the public constructor, this one takes a linktree and group name. A remote fetch
         * config is built only when both are present.
         */
        ABNavMenuRDCInfo(final String rdcName,
                         @Nullable final String linkTreeName,
                         @Nullable final String groupName,
                         final int bundledResId,
                         @Nullable final String bundledRawResourcePrefix,
                         boolean enableRemoteFetching,
                         @Nullable final RDCListener listener) {
            this.rdcName = rdcName;
            this.linkTreeName = linkTreeName;
            this.groupName = groupName;
            this.listener = listener;
            this.bundledResId = bundledResId;
            this.enableRemoteFetching = enableRemoteFetching;
            this.bundledRawResourcePrefix = bundledRawResourcePrefix;
        }

        public ABNavMenuRDCInfo(final String rdcName,
                                final int bundledResId,
                                final String bundledRawResourcePrefix,
                                boolean enableRemoteFetching,
                                final RDCListener listener) {
            this.rdcName = rdcName;
            this.linkTreeName = null;
            this.groupName = null;
            this.listener = listener;
            this.bundledResId = bundledResId;
            this.enableRemoteFetching = enableRemoteFetching;
            this.bundledRawResourcePrefix = bundledRawResourcePrefix;

        }
    }

    // map of the instances used to drive client code; it's static to make it fully singleton
    @Nullable
    static final Map<MenuType, ABNavMenuRDCManager> mInstanceMap = new HashMap<>();

    /**
     * Listener to monitor changes in pages of ab navigation menu
     */
    public interface Listener {

        /**
         * Notify listeners of the new updated pages
         *
         * @param updatedPageList The new updated pages
         */
        void menuUpdated(@Nullable Map<String, Page> updatedPageList);
    }

    // This set is backed by a WeakHashMap in order to automatically remove
    // listeners who have been garbage collected.
    @Nonnull
    private Set<Listener> mListeners = Collections.newSetFromMap(new WeakHashMap<Listener, Boolean>());

    // mCachePages maintains the current state of the RDC that is accessed from other threads.
    // Fine-grained synchronization is unreasonable so we use a ConcurrentHashMap
    @Nonnull
    ConcurrentHashMap<String, Page> mCachedPages = new ConcurrentHashMap<>();

    /*
     * The mapping of RDCs represents the variants required to aggregate the concept of many RDCs
     * under a single object
     */
    @Nonnull
    Map<String,RemoteDataController> mDataControllers = new HashMap<>();

    @Nonnull
    private List<GetMenuDataListener> mProcessBlocks = new ArrayList<>();

    @Nonnull
    private Context mContext;

    @Nonnull
    boolean ready = false;

    /*
     * Counts down as each RDC delivers its initial data
     */
    @Nullable
    private CountDownLatch mRdcInitCountdown;

    /**
     * This represents the {@link com.amazon.mShop.menu.rdc.model.DataRequestContext} that
     * was used to load the current cache of pages; the cache is reset any time we get new data
     * from a different DataRequestContext.
     */
    DataRequestContext mCurrentRequestContext;

    /**
     * This map represents the AB Nav RDC initializers; these are the RDCs that are being
     * aggregated
     */
    @Nonnull
    Map<String, ABNavMenuRDCInfo> mRDCInfo;

    /**
     * Callback receiving the menu pages once they are available
     */
    public interface GetMenuDataListener {
        void onGetMenuData(Map<String,Page> pages);
    }


    /**
     * One manager is built per menu type on first request, using the application context, and is
     * kept in the static map after that.
     */
    public static ABNavMenuRDCManager getInstance (MenuType type) {
        ABNavMenuRDCManager manager = mInstanceMap.get(type);
        if (manager == null) {
            // we need the application context for initing the RemoteDataController
            Context context = (Context) Platform.Factory.getInstance().getApplicationContext();
            manager = new ABNavMenuRDCManager(context, type);
            mInstanceMap.put(type, manager);
        }
        return manager;
    }


    private ABNavMenuRDCManager(Context context, MenuType type) {
        this(context, generateRDCInfo(type));
    }

    /**
     * Business customers get the menu RDC with remote fetching, group "ABMShopAppNav", no bundled
     * resource id and the linktree name as raw-resource prefix. Debug builds of the hamburger menu
     * also get a "devs" RDC.
     */
    private static Map<String, ABNavMenuRDCInfo> generateRDCInfo(MenuType type) {

        Map<String, ABNavMenuRDCInfo> infoMap = new HashMap<>();
        BusinessFeatureService businessFeatureService =
                ShopKitProvider.getServiceOrNull(BusinessFeatureService.class);
        boolean isBusinessCustomer = businessFeatureService != null && businessFeatureService.isBusiness();

        if (isBusinessCustomer) {
            infoMap.put(type.getRDCName(),
                    new ABNavMenuRDCInfo(type.getRDCName(), type.getLinktreeName(),
                            "ABMShopAppNav", // this is the name of the group...
                            0, // no bundled resource
                            type.getLinktreeName(), // the bundled raw resource prefix
                            true, type.getRDCListener()));
        }

        // only add the dev menu for the hamburger menu
        if (MenuType.CXI_HUB_HAMBURGER_MENU.equals(type)
                // only include the dev menu in debug mode
                && DebugSettings.DEBUG_ENABLED) {
            // The devs RDC reads the bundled debug menu and has no linktree or group, so it gets
            // no remote fetch config. It fetches remotely only for business customers.
            infoMap.put("devs", new ABNavMenuRDCInfo("devs",
                    R.raw.debug_menu, null, isBusinessCustomer, type.getRDCListener()));
        }
        return infoMap;
    }

    private ABNavMenuRDCManager(
            Context context, Map<String, ABNavMenuRDCInfo> rdcInfoMap) {
        mContext = context;
        mRDCInfo = rdcInfoMap;
        // we use a countdown latch to manage when the RDCs have all been loaded; this
        // is then used to set the ready state
        mRdcInitCountdown = new CountDownLatch(mRDCInfo.size());

        // The controllers must exist before initializeData walks mDataControllers. The latch was
        // sized to match, one count per RDC info.
        initializeRemoteDataControllers();

        initializeData();

        // With no RDCs there are no replies to wait for, so the manager is ready at once.
        if (mRDCInfo.isEmpty()) {
            managerReady();
        }
    }

    /**
     * This API adds the callback that will be used with the current option to listen for the RDC;
     * callbacks can be invoked more than once if getMenuData() is called multiple times
     *
     * @param block the given block
     */
    public void getMenuData(GetMenuDataListener block) {
        // A null block is ignored and never queued.
        if (block == null) {
            return;
        }

        // Blocks added before readiness wait until managerReady, which runs each one once with a
        // snapshot.
        if (!ready) {
            mProcessBlocks.add(block);
            return;
        }

        // After readiness the live cache map is passed, not a copy. Later merges show through it
        // until a reset swaps in a new map.
        block.onGetMenuData(mCachedPages);
    }

    /**
     * Add a updated listener which will be notified of any updates to app navigation
     * menu.
     *
     * @param listener The listener to be registered.
     */
    public synchronized void addListener(final Listener listener) {
        if (listener == null) {
            return;
        }

        // The set holds listeners weakly: a listener that nothing else references can vanish
        // without removeListener.
        mListeners.add(listener);
    }

    /**
     * Remove a updated listener which will be notified of any updates to app navigation
     * menu.
     *
     * @param listener The listener to be unregistered.
     */
    public synchronized void removeListener(final Listener listener) {
        mListeners.remove(listener);
    }

    /**
     * Requests the initial menu data from every RDC
     */
    void initializeData() {
        // Each RDC's reply counts the latch down once. Readiness comes only after every RDC has
        // answered.
        for (RemoteDataController rdc : mDataControllers.values()) {
            rdc.getMenuData(new RemoteDataController.GetMenuDataListener() {
                @Override
                public void onGetMenuData(Map<String, Page> pages) {

                    // store the new pages loaded from the RDC
                    insertPages(pages, rdc);

                    // drop the count down; initialization is finished once it reaches 0
                    mRdcInitCountdown.countDown();
                    if (mRdcInitCountdown.getCount() == 0) {
                        managerReady();
                    }
                }

            });
        }
    }

    /**
     * Initializes a RemoteDataController for each RDC info.
     */
    private void initializeRemoteDataControllers() {
        RemoteDataController menuRDC;
        for (ABNavMenuRDCInfo rdcInfo : mRDCInfo.values()) {
            final NavMenuRequiredServicesConfig navMenuRequierdServicesConfig = new NavMenuRequiredServicesConfig();
            final NavMenuBundledConfig navMenuBundledConfig = new NavMenuBundledConfig(rdcInfo.bundledResId, rdcInfo.bundledRawResourcePrefix);
            ABNavMenuRemoteFetchConfig remoteConfig = null;

            // Both names are needed for remote fetching. Otherwise the config gets a null remote
            // config.
            if (rdcInfo.linkTreeName != null && rdcInfo.groupName != null) {
                remoteConfig = new ABNavMenuRemoteFetchConfig(
                        rdcInfo.linkTreeName, rdcInfo.groupName);
            }
            final RDCConfig rdcConfig;
            // The remote-fetch flag alone chooses ABRDCConfig over RDCConfig. All other arguments
            // are the same.
            if (rdcInfo.enableRemoteFetching) {
                rdcConfig = new ABRDCConfig(mContext, rdcInfo.rdcName, "AppNav", rdcInfo.linkTreeName,
                        navMenuRequierdServicesConfig,
                        navMenuBundledConfig, remoteConfig, rdcInfo.listener);
            } else {
                rdcConfig = new RDCConfig(mContext, rdcInfo.rdcName, "AppNav", rdcInfo.linkTreeName,
                        navMenuRequierdServicesConfig,
                        navMenuBundledConfig, remoteConfig, rdcInfo.listener);
            }

            menuRDC = new RemoteDataController(rdcConfig);
            // Registering here routes later refreshes to onUpdatePages.
            menuRDC.addListener(this);
            // Keyed by RDC name, which isMainMenuRDC relies on when it looks up "nav_menu".
            mDataControllers.put(rdcInfo.rdcName, menuRDC);
        }
    }

    /**
     * Checks to see if this RDC is the main menu in App Nav.
     * @param rdc
     * @return True if it is the main menu RDC, false otherwise.
     */
    boolean isMainMenuRDC(@Nonnull final RemoteDataController rdc) {
        // Returns false when no "nav_menu" controller is registered.
        return rdc.equals(mDataControllers.get("nav_menu"));
    }

    /**
     * Checks to see if this RDC is the CXI Hub Hamburger Menu RDC
     * @param rdc
     * @return True if it is the CXI Hub Hamburger Menu RDC, false otherwise.
     */
    boolean isCXIHamburgerMenuRDC(@Nonnull final RemoteDataController rdc) {
        // Compared by config menu name, so any controller whose menu name is the hamburger RDC
        // name matches.
        String menuName = rdc.getConfig().getMenuName();
        return MenuType.CXI_HUB_HAMBURGER_MENU.rdcName.equals(menuName);
    }

    /**
     * Insert pages from an remote RDC into the cached pages to be shared with others.
     * @param pages Pages from a RDC to be inserted.
     * @param rdc RemoteDataController the pages originated from.
     */
    private void insertPages(@Nullable final Map<String, Page> pages, @Nonnull final RemoteDataController rdc) {
        if (pages == null) {
            return;
        }

        // Create a copy of the pages that are being inserted
        final Map<String, Page> remotePages = new HashMap<>(pages);

        // Have to move the root into a new page to avoid conflicting with the old RDC/pages
        // Check if it is not the main menu in AppNav (which has matching root page) or the CXI Hub Hamburger Menu.
        if (!isMainMenuRDC(rdc) && !isCXIHamburgerMenuRDC(rdc)) {
            // Other RDCs have their "root" page rekeyed to their menu name, so they don't
            // overwrite the main menu's "root". The main and hamburger RDCs keep "root".
            Page secondaryPage = pages.get("root");
            if (secondaryPage != null) {
                // Only the copy is changed. The caller's map is left as it was.
                remotePages.remove("root");
                remotePages.put(rdc.getConfig().getMenuName(), secondaryPage);
            }
       }

        // check if the cache needs to be reset before adding the given pages
        DataRequestContext currentRequest = rdc.getDataRequestContext();

        // A reset happens only with the weblab on and a request context that differs. The first
        // insert with a non-null context resets, because the stored context starts null.
        boolean resetRequired = WeblabHelper.isDanglingPageFixEnabled() &&
                !Objects.equals(currentRequest, mCurrentRequestContext);

        // a new DataRequestContext implies we are working with a brand new cache of pages; this
        // ensures old pages which are related to other DataRequestContext are not merged with the
        // new pages
        if (resetRequired) {
            // Replacing the map drops pages from every other RDC and from the previous context.
            mCachedPages = new ConcurrentHashMap<>(remotePages);
            mCurrentRequestContext = currentRequest;
        } else {
            // only update the current entries in the cache with the new entries in the given RDC
            for (String key : remotePages.keySet()) {
                // Merge mode keeps other RDCs' pages and overwrites only keys that are sent again.
                mCachedPages.put(key, remotePages.get(key));
            }
        }
    }

    // this is invoked once initialization is completed;
    private void managerReady() {
            // update the ready var
            ready = true;

            // create a copy of current state of pages so the callbacks do not see later changes
            // to the cache
            final Map<String, Page> cache = new HashMap<>(mCachedPages);

            // run each pending callback on the cache
            for (GetMenuDataListener listener : mProcessBlocks) {
                // All queued blocks share one snapshot, and the list is cleared afterwards, so
                // each block runs once.
                listener.onGetMenuData(cache);
            }

            // clear the processBlocks list since we no longer need it
            mProcessBlocks.clear();
    }

    // Gets called whenever RDC gets a new copy of the menu pages
    @Override
    public synchronized void onUpdatePages(@Nonnull final RemoteDataController rdc,
            @Nullable final Map<String, Page> pages) {

        // Always update the cached pages with the refreshed pages.
        insertPages(pages, rdc);

        // Before readiness, updates only fill the cache. Listeners are not called, and queued
        // getMenuData blocks see the result through managerReady.
        if (ready) {
            // create a copy of the cached pages to hand to the listeners
            Map<String, Page> cachedPages = new HashMap<>(mCachedPages);

            // We have to create a copy of the listeners, because listeners might try to
            // remove itself in response to the menuUpdated call which can cause a
            // concurrentModificationException.
            for (Listener listener : new HashSet<>(mListeners)) {
                // All listeners get the same copy, taken after this RDC's pages were merged.
                listener.menuUpdated(cachedPages);
            }
        }
    }
}
