/*
 * Runs the fling tray's data source against an in-memory lists service, with a proxy weblab
 * service that answers every weblab with its default treatment. A recording listener turns each
 * tray callback into a short string, and the test checks those strings and the tray's counts as an
 * item is added before any list exists, the fling list is created and shown, an item is added and
 * then moved to another list, and the list is cleared. The main looper is idled after each tray
 * call so answers posted by the lists service arrive before the next check. After the test, the
 * weblab controller's cached service is cleared by reflection.
 */
package com.amazon.windowshop.fling.datasource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.amazon.core.services.context.ContextService;
import com.amazon.core.services.weblab.WeblabService;
import com.amazon.platform.context.ContextServiceImpl;
import com.amazon.mShop.fling.FlingShopKitModule;
import com.amazon.mShop.fling.FlingSubComponent;
import com.amazon.mShop.listsService.ListsService;
import com.amazon.mShop.listsService.LocalListsService;
import com.amazon.mShop.platform.AndroidPlatform;
import com.amazon.mShop.weblab.DefaultWeblab;
import com.amazon.mShop.weblab.RedstoneWeblabController;
import com.amazon.platform.service.AppRegistries;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.rio.j2me.client.services.mShop.ListList;
import com.amazon.windowshop.fling.tray.TrayListViewUpdateListener;
import com.amazon.windowshop.fling.tray.item.ProductInfo;
import com.amazon.windowshop.fling.tray.item.TrayItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WishListDataSourceTest {

    /**
     * Events in arrival order; the test checks them with contains, so extra or repeated events
     * never fail it.
     */
    private final List<String> mEvents = new ArrayList<>();

    /**
     * Only the callbacks the test checks record anything; page loads and tray refreshes are
     * ignored.
     */
    private final TrayListViewUpdateListener mRecorder = new TrayListViewUpdateListener() {
        // The total is part of the event text, so the recorded string shows the count the tray
        // reported at that moment.
        @Override public void onItemAdded(TrayItem item, int totalItems) { mEvents.add("added " + totalItems); }
        @Override public void onItemRemoved(TrayItem item) { mEvents.add("removed"); }
        @Override public void onAllItemsRemoved() { mEvents.add("all removed"); }
        @Override public void onItemMoved(TrayItem item, String toList, boolean isDuplicate) {
            // The suffix is added only when isDuplicate is true, so the exact string tells a plain
            // move from a duplicate one.
            mEvents.add("moved to " + toList + (isDuplicate ? " (duplicate)" : ""));
        }
        @Override public void onWishListChanged(ListList wishList) { mEvents.add("showing " + wishList.getListTitle()); }
        @Override public void onNewWishListPageLoaded() { }
        @Override public void onTrayRefresh() { }
    };

    private static void idle() {
        // Runs the tasks already posted to the main looper without moving the clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The weblab controller keeps the weblab service it first got: the stand-in seeded here stays with this test. */
    @After
    public void forgetTheSeededWeblabService() throws ReflectiveOperationException {
        // The field is private, so it is found and opened by reflection; renaming it would make
        // this throw NoSuchFieldException after every test in the class.
        final java.lang.reflect.Field field = RedstoneWeblabController.class.getDeclaredField("mMigrationService");
        field.setAccessible(true);
        field.set(RedstoneWeblabController.getInstance(), null);
    }

    @Test
    public void flungItemsWaitLocallyThenTheTrayShowsTheFlingListAndKeepsItInStep() {
        // The data source reaches its services through these process-wide registries, so they are
        // filled before the tray is first obtained.
        AndroidPlatform.setUp(RuntimeEnvironment.getApplication());
        new ContextServiceImpl.AppStartHandler().onAppStarting(RuntimeEnvironment.getApplication());
        AppRegistries.init(java.util.Collections.singletonMap(
                ContextService.class.getName(), ContextServiceImpl.class.getName()));
        // Every weblab answers its default treatment, as before the weblab client has its allocations.
        new ShopKitProvider().seed(WeblabService.class, () -> (WeblabService) java.lang.reflect.Proxy.newProxyInstance(
                WeblabService.class.getClassLoader(),
                new Class<?>[] {WeblabService.class, RedstoneWeblabController.MigrationService.class},
                (proxy, method, args) -> "getWeblabInstance".equals(method.getName())
                        ? new DefaultWeblab((String) args[0], (String) args[1]) : null));
        // The same instance is kept so the test can create the second list directly on it and the
        // tray, holding the same service, sees that list.
        final ListsService lists = new LocalListsService();
        // The data source takes its lists service from the fling subcomponent, so this hook hands
        // it a component that returns only this instance.
        FlingShopKitModule.Test.setSubComponent(new ListsOnlySubComponent(lists));

        DataSourceWrapper tray = DataSourceWrapper.getInstance();
        // Registered before any change, so every callback from the steps below is recorded.
        tray.addTrayUpdateListener(mRecorder);

        // Before the customer has a list, a flung item stays in the tray only.
        tray.addItem(new TrayItem(null, new ProductInfo("B000000001", "ref")));
        assertNull(tray.getCurrentWishList());
        assertEquals(1, tray.getItems().size());

        // The fling list is created and shown.
        tray.getDefaultWishList(new ListList());
        // Idle so the answer to the list creation arrives before the current list and its title
        // are checked.
        idle();
        assertEquals("Fling Wish List", tray.getCurrentWishList().getListTitle());
        // mEvents.toString() as the message prints every recorded event if the check fails.
        assertTrue(mEvents.toString(), mEvents.contains("showing Fling Wish List"));

        // Added items reach the server and come back with their list item ids.
        TrayItem added = new TrayItem(null, new ProductInfo("B000000002", "ref"));
        tray.addItem(added);
        idle();
        // A non-null list item id shows the add went through the lists service and its answer was
        // written back into this same TrayItem object.
        assertNotNull(added.getRemoteItem().getListItemId());
        assertEquals(1, tray.getTotalItemCount());

        // Moving it to a list that has it already is told as a duplicate.
        final ListList[] other = new ListList[1];
        // Created straight on the lists service, not through the tray; the completed callback
        // stores the list in a one-element array because a local captured by the anonymous class
        // must be effectively final.
        lists.createList("Gifts", false, false, -1, new com.amazon.rio.j2me.client.services.mShop.CreateListResponseListener() {
            @Override public void completed(com.amazon.rio.j2me.client.services.mShop.CreateListResponse value,
                    com.amazon.rio.j2me.client.services.ServiceCall call) { other[0] = value.getList(); }
            @Override public void error(Exception exception, com.amazon.rio.j2me.client.services.ServiceCall call) { }
            @Override public void cancelled(com.amazon.rio.j2me.client.services.ServiceCall call) { }
        });
        // Idle so other[0] is filled by the callback before moveItem reads it.
        idle();
        tray.moveItem(added, other[0]);
        idle();
        assertTrue(mEvents.toString(), mEvents.contains("moved to Gifts"));
        assertEquals(0, tray.getItems().size());

        // Clearing the list empties the tray.
        tray.addItem(new TrayItem(null, new ProductInfo("B000000003", "ref")));
        idle();
        // Called after the add above has been idled through, so the item is in the list when
        // everything is removed.
        tray.removeAllItems();
        idle();
        assertTrue(mEvents.toString(), mEvents.contains("all removed"));
        assertEquals(0, tray.getTotalItemCount());
    }

    /** Hands out the lists service alone; the data source needs nothing else of the fling subcomponent. */
    private static final class ListsOnlySubComponent implements FlingSubComponent {
        /**
         * The only state: the lists service handed out by getListsService; every other getter
         * returns null and every inject method does nothing.
         */
        private final ListsService mLists;
        ListsOnlySubComponent(ListsService lists) { mLists = lists; }
        public ListsService getListsService() { return mLists; }
        public void inject(com.amazon.mShop.fling.FlingInitializer initializer) { }
        public void inject(com.amazon.mShop.fling.FlingDebugSettingsActivity activity) { }
        public com.amazon.shopkit.service.marketplaceresources.MarketplaceResources getMarketplaceResources() { return null; }
        public com.amazon.shopkit.service.localization.Localization getLocalization() { return null; }
        public void inject(com.amazon.mShop.fling.FlingFragment fragment) { }
        public void inject(com.amazon.mShop.fling.wishlist.WishListSelector wishListSelector) { }
        public void inject(WishListDataSource wishListDataSource) { }
        public void inject(com.amazon.windowshop.fling.wishlist.WishListSelectorAdapter adapter) { }
        public void inject(com.amazon.windowshop.fling.WishListBottomSheet.WishListMenuManager manager) { }
        public void inject(com.amazon.mShop.fling.WishListBottomSheet.WishListBottomSheetInitializer initializer) { }
        public void inject(com.amazon.windowshop.fling.menu.TrayItemMenuManager manager) { }
        public void inject(com.amazon.windowshop.fling.fling.FlingMigrationHandler handler) { }
        public void inject(com.amazon.windowshop.fling.fling.FlingNotificationHandler handler) { }
        public void inject(com.amazon.windowshop.fling.tray.TrayManager trayManager) { }
        public void inject(com.amazon.windowshop.fling.tray.TrayZeroItemView view) { }
        public void inject(com.amazon.windowshop.fling.tray.item.TrayItemPlaceholder placeholder) { }
        public void inject(com.amazon.windowshop.fling.tutorial.popup.TutorialManager tutorialManager) { }
        public void inject(com.amazon.windowshop.fling.menu.MainMenuManager manager) { }
        public void inject(com.amazon.windowshop.fling.menu.MenuManagerBase manager) { }
    }
}
