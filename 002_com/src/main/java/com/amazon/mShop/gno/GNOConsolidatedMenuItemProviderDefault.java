/*
 * Builds the consolidated navigation drawer's menu as an ordered map from string keys to drawer
 * items, replacing whatever map the inherited provider held. Most entries stay in the map, and
 * their visibility is left to callables stored on the items, so those checks run whenever an item
 * invokes them rather than once here. A few entries are decided while the map is built: the Fresh
 * item, the rate-this-app child and the authentication child. Click handling comes from the
 * inherited navigateOnClick and navigateToUrlOnClick helpers. The Fire device check uses the
 * inherited mFireDeviceContextService.
 */
package com.amazon.mShop.gno;

import android.content.Context;

import com.amazon.mShop.alexa.AlexaShoppingListUtils;
import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.fresh.FreshUtils;
import com.amazon.mShop.gifting.GiftingUtils;
import com.amazon.mShop.gno.primedaydeals.PrimeDayMenuItemUtils;
import com.amazon.mShop.navigation.AppNavigator;
import com.amazon.mShop.platform.AppLocale;
import com.amazon.mShop.rateus.RateUsUtils;
import com.amazon.mShop.util.ConfigUtils;
import com.amazon.mShop.util.LocaleUtils;
import com.amazon.mShop.push.registration.utils.MShopPushNotificationUtils;
import com.amazon.mShop.util.PrimeEngagementUtils;
import com.amazon.mShop.util.TreasureTruckUtils;
import com.amazon.mShop.util.Util;
import com.amazon.mShop.weblab.Weblab;

import java.util.LinkedHashMap;
import java.util.concurrent.Callable;

/**
 * Default menu item provider for the consolidated global navigation menu.
 */
public class GNOConsolidatedMenuItemProviderDefault extends GNOMenuItemProviderDefault {
    public GNOConsolidatedMenuItemProviderDefault(final Context context) {
        super(context);
    }

    /**
     * Assigns a new LinkedHashMap on every call, so a second call rebuilds every item rather than
     * adding to the old map. Keys keep the order of their first put. A repeated key would replace
     * the item but keep its original position, so each key here is distinct and matches the id
     * given to its builder.
     */
    @Override
    public void buildDefaultMenuItems(final Context context) {
        mMenuItems = new LinkedHashMap<>();

        // Simple items get no hide callable here, unlike the Hideable entries further down.
        mMenuItems.put("mshop:home",
                GNODrawerItemSimple.builder(context, "mshop:home")
                        .withText(R.string.home)
                        .withRefMarker("nav_m_hm")
                        .withListener(navigateOnClick(AppNavigator.Target.home))
                        .build()
        );
        mMenuItems.put("mshop:shop_by_department",
                GNODrawerItemSBD.builder(context, "mshop:shop_by_department")
                        .withText(R.string.shop_by_department_text)
                        .withRefMarker("nav_m_sbd")
                        .withListener(navigateOnClick(AppNavigator.Target.shop_by_department))
                        .build()

        );

        // Shop fresh
        GNODrawerItem shopFresh = (GNODrawerItem) FreshUtils.getFreshGNOMenuItem(context);
        // The Fresh utility can return null, and in that case no shop_fresh key exists at all; the
        // item is not merely hidden. The cast above throws ClassCastException if a non-null result
        // is not a GNODrawerItem.
        if (shopFresh != null) {
            mMenuItems.put("mshop:shop_fresh", shopFresh);
        }

        // Deals / Gold box
        mMenuItems.put("mshop:deals", GNODrawerItemHideable.builder(context, "mshop:deals")
                        .withText(R.string.goldbox)
                        .withRefMarker("nav_m_dls")
                        .withDynamicOverride(PrimeDayMenuItemUtils.getPrimeDayOverride(context))
                        .withListener(navigateOnClick(AppNavigator.Target.deals))
                        .withIsHiddenCallable(new Callable<Boolean>() {
                            @Override
                            public Boolean call() throws Exception {
                                // The config check is negated, so deals is hidden exactly when
                                // config_hasGoldbox is disabled; the Prime Day dynamic override
                                // may still alter the item when it is shown.
                                return !ConfigUtils.isEnabled(context, R.string.config_hasGoldbox);
                            }
                        })
                        .build()
        );

        // Your Account
        mMenuItems.put("mshop:your_account_sub_header",
                GNODrawerItemSubHeader.builder(context, "mshop:your_account_sub_header")
                        .withText(R.string.youraccount)
                        .build()
        );
        // Orders is a Simple item with no hide check, so only the wish list and Alexa entries
        // under the account sub header can be hidden by their callables.
        mMenuItems.put("mshop:your_orders",
                GNODrawerItemSimple.builder(context, "mshop:your_orders")
                        .withText(R.string.youraccount_your_orders)
                        .withRefMarker("nav_m_yo")
                        .withListener(navigateOnClick(AppNavigator.Target.your_orders))
                        .build()
        );
        mMenuItems.put("mshop:your_wish_list",
                GNODrawerItemHideable.builder(context, "mshop:your_wish_list")
                        .withText(R.string.wishlist_default_title)
                        .withRefMarker("nav_m_wl")
                        .withListener(navigateOnClick(AppNavigator.Target.your_wish_list))
                        .withIsHiddenCallable(new Callable<Boolean>() {
                            @Override
                            public Boolean call() throws Exception {
                                // The wish list is hidden when config_hasWishlist is disabled, the
                                // same negated-config pattern used for deals and exit.
                                return !ConfigUtils.isEnabled(context, R.string.config_hasWishlist);
                            }
                        })
                        .build()
        );
        // Text, ref marker and visibility all come from the Alexa shopping list global-nav object.
        // Text and marker are read once while the map is built, but showInGNO is read again each
        // time the callable runs.
        mMenuItems.put("mshop:alexa_shopping_list",
                GNODrawerItemHideable
                        .builder(context, "mshop:alexa_shopping_list")
                        .withText(AlexaShoppingListUtils.getInstance().getGlobalNav().getTextResourceId())
                        .withRefMarker(AlexaShoppingListUtils.getInstance().getGlobalNav().getRefMarker())
                        .withListener(navigateOnClick(AppNavigator.Target.alexa_shopping_list))
                        .withIsHiddenCallable(new Callable<Boolean>() {
                            @Override
                            public Boolean call() throws Exception {
                                // Hidden exactly when the global-nav object says it should not
                                // show in the drawer.
                                return !AlexaShoppingListUtils.getInstance().getGlobalNav().showInGNO();
                            }
                        })
                        .build()
        );
        // A second item shares the youraccount string with the sub header above but is clickable
        // and navigates to the account page.
        mMenuItems.put("mshop:your_account",
                GNODrawerItemSimple.builder(context, "mshop:your_account")
                        .withText(R.string.youraccount)
                        .withRefMarker("nav_m_ya")
                        .withListener(navigateOnClick(AppNavigator.Target.your_account))
                        .build()
        );

        // gift cards and registries
        final GNODrawerItemOverride gnoItemGiftCardOverride = GNODrawerItemOverride.builder()
                .withTextId(R.string.more_email_gifting)
                .withRefMarker("nav_m_gc")
                .withListener(navigateOnClick(AppNavigator.Target.gift_cards))
                .build();

        // Both overrides keep the gift card ref marker and target, so switching between them
        // changes only the displayed text.
        final GNODrawerItemOverride gnoItemGiftRegistryOverride = GNODrawerItemOverride.builder()
                .withTextId(R.string.more_email_gift_card_registry)
                .withRefMarker("nav_m_gc")
                .withListener(navigateOnClick(AppNavigator.Target.gift_cards))
                .build();

        // Treatment T1 is paired with the gift card text override and T2 with the registry text
        // override.
        final GNODrawerItemCallableWeblab weblab = GNODrawerItemCallableWeblab.forWeblab(
                Weblab.MSHOP_GCX_MENU_ITEM_ANDROID)
                .overrideTreatment("T1")
                .withOverride(gnoItemGiftCardOverride)
                .overrideTreatment("T2")
                .withOverride(gnoItemGiftRegistryOverride)
                .build();
        // The default text is more_email_gift_card; the weblab callable passed as a dynamic
        // override supplies the T1 or T2 replacement text.
        mMenuItems.put("mshop:gift_cards", GNODrawerItemHideable.builder(context, "mshop:gift_cards")
                        .withText(R.string.more_email_gift_card)
                        .withRefMarker("nav_m_gc")
                        .withListener(navigateOnClick(AppNavigator.Target.gift_cards))
                        .withDynamicOverride(weblab.getCallable())
                        .withIsHiddenCallable(new Callable<Boolean>() {
                            @Override
                            public Boolean call() throws Exception {
                                // Both helpers return string resource ids, not strings, so they
                                // are resolved through the context's resources before the
                                // emptiness checks.
                                int giftingUrl = GiftingUtils.getGiftingUrl();
                                int giftingText = GiftingUtils.getGiftingMenuText();
                                // Hidden if either resolved string is empty. For example, a
                                // marketplace with gifting text but an empty gifting URL still
                                // hides the item.
                                return Util.isEmpty(context.getResources().getString(giftingText))
                                        || Util.isEmpty(context.getResources().getString(giftingUrl));
                            }
                        })
                        .build()
        );

        // Treasure truck
        mMenuItems.put("mshop:treasure_truck", GNODrawerItemHideable.builder(context, "mshop:treasure_truck")
                        .withText(R.string.treasure_truck_title)
                        .withRefMarker("nav_m_tt")
                        .withListener(navigateOnClick(AppNavigator.Target.treasure_truck))
                        .withIsHiddenCallable(new Callable<Boolean>() {
                            @Override
                            public Boolean call() throws Exception {
                                // Visibility is decided entirely by the Treasure Truck utility; no
                                // context or config flag is consulted here.
                                return !TreasureTruckUtils.shouldShowTreasureTruckInGNO();
                            }
                        })
                        .build()
        );

        // Try Prime and Prime both open the prime target and differ only in text, ref marker and
        // the predicate that hides them.
        mMenuItems.put("mshop:try_prime",
                GNODrawerItemHideable
                        .builder(context, "mshop:try_prime")
                        .withText(R.string.gno_try_prime)
                        .withRefMarker("nav_m_tp")
                        .withListener(
                                navigateOnClick(AppNavigator.Target.prime))
                        .withIsHiddenCallable(new Callable<Boolean>() {
                            @Override
                            public Boolean call() throws Exception {
                                // Unlike most entries, this predicate returns "hidden" directly,
                                // so it is not negated.
                                return PrimeEngagementUtils.isTryPrimeGNOItemHidden(context);
                            }
                        })
                        .build()
        );

        mMenuItems.put("mshop:prime",
                GNODrawerItemHideable
                        .builder(context, "mshop:prime")
                        .withText(R.string.gno_prime)
                        .withRefMarker("nav_m_pr")
                        .withListener(
                                navigateOnClick(AppNavigator.Target.prime))
                        .withIsHiddenCallable(new Callable<Boolean>() {
                            @Override
                            public Boolean call() throws Exception {
                                // This is a separate PrimeEngagementUtils predicate from the Try
                                // Prime one.
                                return PrimeEngagementUtils.isPrimeGNOItemHidden(context);
                            }
                        })
                        .build()
        );

        mMenuItems.put("mshop:buy_it_again",
                GNODrawerItemHideable
                        .builder(context, "mshop:buy_it_again")
                        .withText(R.string.gno_buy_it_again)
                        .withRefMarker("nav_m_bia")
                        .withListener(
                                navigateOnClick(AppNavigator.Target.buy_it_again))
                        .withIsHiddenCallable(new Callable<Boolean>() {
                            @Override
                            public Boolean call() throws Exception {
                                // Buy it again is shown only when the current locale is ja_JP; in
                                // every other locale the callable returns true and hides it.
                                return !LocaleUtils.isCurrentLocale("ja_JP");
                            }
                        })
                        .build()
        );

        // More
        mMenuItems.put("mshop:more_sub_header",
                GNODrawerItemSubHeader.builder(context, "mshop:more_sub_header")
                        .withText(R.string.more)
                        .build()
        );

        // The group builder is kept in a variable so optional children can be appended before
        // build() is called. Each withChild adds one child, and the later build captures all of
        // them.
        GNODrawerItemSecondLevelGroup.Builder settingsGroupBuilder = GNODrawerItemSecondLevelGroup.builder(context, "mshop:settings")
                .withText(R.string.gno_menu_item_settings)
                .withRefMarker("nav_m_set")
                .withType(GNODrawerItem.Type.TWO_LEVEL_SETTINGS)
                .withChild(GNODrawerItemSimple.builder(context, "mshop:change_country")
                        .withText(R.string.amazon_store)
                        .withRefMarker("nav_m_cc")
                        .withSubView(R.layout.gno_drawer_item_flag)
                        .withListener(navigateOnClick(AppNavigator.Target.change_country))
                        .withType(GNODrawerItem.Type.CHANGE_COUNTRY)
                        .build()
                )
                .withChild(GNODrawerItemHideable.builder(context, "mshop:notifications")
                        .withText(R.string.notification_setting)
                        .withRefMarker("nav_m_not")
                        .withListener(navigateOnClick(AppNavigator.Target.notifications))
                        .withIsHiddenCallable(new Callable<Boolean>() {
                            @Override
                            public Boolean call() throws Exception {
                                // Either condition alone hides the item: push must be available
                                // and the marketplace must support notifications for it to show.
                                return !MShopPushNotificationUtils.isPushNotificationAvailable()
                                        || !MShopPushNotificationUtils.isMarketplaceSupportsNotification();
                            }
                        })
                        .build()
                )
                .withChild(GNODrawerItemSimple.builder(context, "mshop:one_click_settings")
                        .withText(R.string.one_click_settings_title)
                        .withRefMarker("nav_m_ocset")
                        .withListener(navigateOnClick(AppNavigator.Target.one_click_settings))
                        .build()
                );

        // Rate this app is added only when the feature is enabled and the utility actually returns
        // an item; otherwise the settings group has no such child.
        if (RateUsUtils.isRateThisAppGNOEnabled()) {
            final GNODrawerItem rateThisAppItem = RateUsUtils.getInstance().getRateThisAppGNOMenuItem(context);
            if (rateThisAppItem != null) {
                settingsGroupBuilder.withChild(rateThisAppItem);
            }
        }
        // This uses the Hideable builder without a hide callable and opens a URL taken from a
        // string resource instead of an AppNavigator target.
        settingsGroupBuilder.withChild(
                GNODrawerItemHideable.builder(context, "mshop:app_information")
                        .withText(R.string.legal_info_text)
                        .withRefMarker("nav_m_la")
                        .withListener(navigateToUrlOnClick(context, R.string.legal_info_url_android_lite))
                        .build()
        );
        // This sub header has no text and acts as a divider before the sign-in/out entry. Its
        // visibility follows the same NavMenuUtils rule that governs that entry.
        settingsGroupBuilder.withChild(GNODrawerItemSubHeaderHideable.builder(context, "mshop:authentication_sub_header")
                .withIsHiddenCallable(new Callable<Boolean>() {
                    @Override
                    public Boolean call() throws Exception {
                        // The rule is evaluated each time the callable runs, not once when the
                        // menu is built.
                        return NavMenuUtils.shouldHideSignInOutMenuItem();
                    }
                })
                .build());

        // On Fire devices the authentication item is left out while the group is built, but the
        // sub header above is still added and keeps its own hide rule.
        if (!mFireDeviceContextService.isFireDevice()) {
            settingsGroupBuilder.withChild(new GNODrawerItemAuthentication(context));
        }
        // Built only after every child has been added, so no child may be appended to the builder
        // after this point.
        mMenuItems.put("mshop:settings", settingsGroupBuilder.build());


        // Customer service has no hide callable, so nothing in this code hides it.
        mMenuItems.put("mshop:customer_service",
                GNODrawerItemHideable.builder(context, "mshop:customer_service")
                        .withText(R.string.gno_customer_service)
                        .withRefMarker("nav_m_cs")
                        .withListener(navigateOnClick(
                                AppNavigator.Target.customer_service))
                        .build());

        mMenuItems.put(
                "mshop:help",
                GNODrawerItemHideable.builder(context, "mshop:help")
                        .withText(R.string.help_title)
                        .withRefMarker("nav_m_ha")
                        .withListener(navigateOnClick(AppNavigator.Target.help))
                        .withIsHiddenCallable(new Callable<Boolean>() {
                            @Override
                            public Boolean call() throws Exception {
                                // The hide decision is delegated to the inherited
                                // shouldHideHelpGNOMenuItem, using the locale name current when
                                // the callable runs.
                                return shouldHideHelpGNOMenuItem(AppLocale.getInstance().getCurrentLocaleName());
                            }
                        })
                        .build());

        // Exit is the last key put, so it comes last in the map's insertion order.
        mMenuItems.put("mshop:exit",
                GNODrawerItemHideable.builder(context, "mshop:exit")
                        .withText(R.string.exit)
                        .withRefMarker("nav_m_exit")
                        .withListener(navigateOnClick(AppNavigator.Target.exit))
                        .withIsHiddenCallable(new Callable<Boolean>() {
                            @Override
                            public Boolean call() throws Exception {
                                // Exit is hidden unless config_hasExitApp is enabled.
                                return !ConfigUtils.isEnabled(context, R.string.config_hasExitApp);
                            }
                        })
                        .build());
    }
}
