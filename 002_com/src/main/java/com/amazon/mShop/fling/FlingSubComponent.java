/*
 * Singleton-scoped Dagger subcomponent for fling, built from FlingShopKitModule and
 * FlingSubComponentShopKitDaggerModule. It exposes three services (lists, marketplace resources
 * and localization). It also offers member injection for the fling initializer and fragment, the
 * wish-list and tray classes, the menu managers, the tutorial manager and the debug settings
 * activity. Callers reach it through FlingShopKitModule.getSubcomponent, so it can be used only
 * after that module is initialized.
 */
package com.amazon.mShop.fling;

import com.amazon.mShop.fling.WishListBottomSheet.WishListBottomSheetInitializer;
import com.amazon.windowshop.fling.WishListBottomSheet.WishListMenuManager;
import com.amazon.windowshop.fling.datasource.WishListDataSource;
import com.amazon.windowshop.fling.fling.FlingMigrationHandler;
import com.amazon.windowshop.fling.fling.FlingNotificationHandler;
import com.amazon.windowshop.fling.menu.MainMenuManager;
import com.amazon.windowshop.fling.menu.MenuManagerBase;
import com.amazon.windowshop.fling.menu.TrayItemMenuManager;
import com.amazon.windowshop.fling.tray.TrayManager;
import com.amazon.windowshop.fling.tray.TrayZeroItemView;
import com.amazon.windowshop.fling.tray.item.TrayItemPlaceholder;
import com.amazon.windowshop.fling.tutorial.popup.TutorialManager;
import com.amazon.mShop.fling.wishlist.WishListSelector;
import com.amazon.windowshop.fling.wishlist.WishListSelectorAdapter;
import com.amazon.mShop.listsService.ListsService;
import com.amazon.shopkit.service.localization.Localization;
import com.amazon.shopkit.service.marketplaceresources.MarketplaceResources;

import dagger.Subcomponent;

import javax.inject.Singleton;

@Singleton
@Subcomponent(modules = {
    FlingShopKitModule.class,
    FlingSubComponentShopKitDaggerModule.class
})
public interface FlingSubComponent {
    // These direct accessors let code that is not itself injected fetch the services from the
    // subcomponent.
    ListsService getListsService();
    MarketplaceResources getMarketplaceResources();
    Localization getLocalization();
    // Each inject overload fills the @Inject members of the object passed in, and the overload is
    // chosen by the argument's static type.
    void inject(FlingInitializer initializer);
    void inject(FlingFragment fragment);
    void inject(WishListSelector wishListSelector);
    void inject(WishListDataSource wishListDataSource);
    void inject(WishListSelectorAdapter wishListSelectorAdapter);
    void inject(WishListMenuManager wishListMenuManager);
    void inject(WishListBottomSheetInitializer wishListBottomSheetInitializer);
    void inject(TrayItemMenuManager trayItemMenuManager);
    void inject(FlingMigrationHandler flingMigrationHandler);
    void inject(FlingNotificationHandler flingNotificationHandler);
    void inject(TrayManager trayManager);
    void inject(TrayZeroItemView trayZeroItemView);
    void inject(TrayItemPlaceholder trayItemPlaceholder);
    void inject(TutorialManager tutorialManager);
    void inject(MainMenuManager mainMenuManager);
    // MenuManagerBase has its own overload, so a subclass without one is injected only with the
    // members that the base type declares.
    void inject(MenuManagerBase menuManagerBase);
    void inject(FlingDebugSettingsActivity flingDebugSettingsActivity);
}
