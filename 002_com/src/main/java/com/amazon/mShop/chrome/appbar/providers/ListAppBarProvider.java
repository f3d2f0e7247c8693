/*
 * Decides for each page whether to show a list-style app bar, and builds that bar from menu items
 * loaded through a RemoteDataController. createAppBar checks a weblab, the page tag
 * "list_action_bar" and the account. On the first call that passes, it creates the controller,
 * which reads menu data at once and then listens for updates. processPages flattens the root
 * page's sections into at most seven items held in mItems. The constructor registers one MASH
 * event receiver per process, and the most recently built bar is kept in a static field that
 * getListAppBar returns.
 */
package com.amazon.mShop.chrome.appbar.providers;

import android.content.Context;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amazon.mShop.chrome.R;
import com.amazon.mShop.chrome.appbar.AppBar;
import com.amazon.mShop.chrome.appbar.AppBarProvider;
import com.amazon.mShop.chrome.appbar.AppBarServiceContext;
import com.amazon.mShop.chrome.appbar.ListAppBar;
import com.amazon.mShop.chrome.appbar.ListAppBarEventHandler;
import com.amazon.mShop.chrome.pagetag.PageTagService;
import com.amazon.mShop.gno.LogMetricsUtil;
import com.amazon.mShop.menu.platform.NavMenuRequiredServicesConfig;
import com.amazon.mShop.menu.platform.config.NavMenuBundledConfig;
import com.amazon.mShop.menu.platform.config.NavMenuRemoteFetchConfig;
import com.amazon.mShop.menu.rdc.RemoteDataController;
import com.amazon.mShop.menu.rdc.config.RDCConfig;
import com.amazon.mShop.menu.rdc.model.Item;
import com.amazon.mShop.menu.rdc.model.Page;
import com.amazon.mShop.menu.rdc.model.Section;
import com.amazon.mShop.navigation.NavigationService;
import com.amazon.mShop.platform.AndroidPlatform;
import com.amazon.mShop.sso.SSOUtil;
import com.amazon.mobile.mash.event.AmazonMASHNotificationReceiver;
import com.amazon.platform.service.ShopKitProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * ListAppBarProvider manages the data for the ListAppBar and surfaces it up to the chrome layer. It
 * detects if the current page should have a list app bar based on the page tags and uses the RDC to
 * load the menu data.
 */
@Singleton
public class ListAppBarProvider implements AppBarProvider, RemoteDataController.Listener {
    private static final String TAG = ListAppBarProvider.class.getSimpleName();

    /**
     * Static, so every instance shares it: the first constructor call registers the receiver and
     * later ones skip it. Nothing here resets it, so the registration stays for the life of the
     * process.
     */
    private static boolean IS_REGISTERED_WITH_EVENT_HANDLER = false;
    /**
     * Replaced on every createAppBar call that builds a bar and left alone when that method
     * returns null, so it can still point at a bar built for an earlier page.
     */
    private static ListAppBar LIST_APP_BAR;
    @Inject
    LogMetricsUtil mLogMetricsUtil;
    @Inject
    NavigationService mNavigationService;

    private RemoteDataController mRemoteDataController;
    /**
     * Stays null until processPages finds a root page; each update assigns a new list rather than
     * changing the old one.
     */
    private List<Item> mItems;

    @Inject
    public ListAppBarProvider() {
        // Runs before Dagger fills the @Inject fields, because the factory calls new and only then
        // injects members, so registerEventHandler must not touch mLogMetricsUtil or
        // mNavigationService.
        registerEventHandler();
    }

    public void registerEventHandler() {
        if (!IS_REGISTERED_WITH_EVENT_HANDLER) {
            // Uses the application context because the receiver is registered once and outlives
            // any single page.
            Context context = AndroidPlatform.getInstance().getApplicationContext();
            ListAppBarEventHandler eventHandler = new ListAppBarEventHandler();
            LocalBroadcastManager.getInstance(context).registerReceiver(eventHandler, AmazonMASHNotificationReceiver.MASH_EVENT_INTENT_FILTER);
            IS_REGISTERED_WITH_EVENT_HANDLER = true;
        }
    }

    @Override
    @Nullable
    public AppBar createAppBar(AppBarServiceContext context) {
        // Conditions are checked left to right and stop at the first false one: the weblab, then
        // the page's tags, then the account. A page tagged "list_action_bar" with a signed-in
        // account passes.
        if (ListAppBar.listAppBarWeblabActive() && ShopKitProvider.getService(PageTagService.class)
                .getPageTagContext(context.getContext()).getTags().contains("list_action_bar") && SSOUtil.hasAmazonAccount()) {
            // The controller is non-null after the first qualifying call, so initialization runs
            // at most once per instance.
            if (mRemoteDataController == null) {
                initializeProvider();
            }
            // No bar when the root page was missing or all its sections were empty; a later
            // onUpdatePages can fill mItems, and the next call then builds one.
            if (mItems == null || mItems.isEmpty()) {
                return null;
            }

            LIST_APP_BAR = new ListAppBar(context.getContext(), mItems, mNavigationService);
            return LIST_APP_BAR;
        }
        return null;
    }

    public static ListAppBar getListAppBar() {
        return LIST_APP_BAR;
    }

    private void initializeProvider() {
        Context context = AndroidPlatform.getInstance().getApplicationContext();

        RDCConfig config = new RDCConfig(context,
                "list_action_bar",
                "AppNav",
                "list_action_bar",
                new NavMenuRequiredServicesConfig(),
                new NavMenuBundledConfig(R.raw.list_action_bar_us_en_us, "list_action_bar"),
                new NavMenuRemoteFetchConfig("list_action_bar", "mshopAppnavAndroid"),
                null);

        mRemoteDataController = new RemoteDataController(config);

        // Reads data synchronously before subscribing, so the createAppBar call that triggered
        // initialization can already use the items.
        Map<String, Page> pageMap = mRemoteDataController.getMenuDataNow();
        processPages(pageMap);

        mRemoteDataController.addListener(this);
    }

    @Override
    public void onUpdatePages(@Nonnull RemoteDataController rdc, @Nullable Map<String, Page> pages) {
        processPages(pages);
    }

    /**
     * A null map or a missing "root" page returns early and keeps the previous mItems, so stale
     * items survive a bad update.
     */
    private void processPages(@Nullable Map<String, Page> pages) {
        if (pages == null) {
            return;
        }
        Page rootPage = pages.get("root");
        if (rootPage == null) {
            return;
        }
        // Button data may be spread over several sections, so flatten into a single list
        List<Section> sections = rootPage.getSections();
        // Example: sections holding 3, 2 and 4 items give 9 items, and subList(0, 7) keeps the
        // first 7 in section order; 5 items are all kept. The sublist is a view over this fresh
        // ArrayList, which nothing else references.
        List<Item> items = new ArrayList<>();
        for (Section section : sections) {
            items.addAll(section.getItems());
        }
        // Only allow max of 7 items
        mItems = items.subList(0, Math.min(items.size(), 7));
    }
}
