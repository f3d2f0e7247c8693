/*
 * Handles a click on one tab of a sibling-style subnav bar and decides how to navigate to that
 * tab's URL. Clicks on the already selected tab do nothing. On the bar tagged "CartSubnav", the
 * URL and the current web context choose among four paths: open the cart, hand off to the chrome
 * navigation service, replace the current view with the URL, or use the shared sibling navigation.
 * Other bars always use the shared sibling navigation. Both replace paths push onto the ShopKit
 * stack when that service is enabled; otherwise they start a web activity and pop the current
 * view.
 */
package com.amazon.mShop.chrome.subnav;

import android.content.Context;
import android.content.Intent;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.cart.web.WebCartFragmentGenerator;
import com.amazon.mShop.cart.web.WebCartMigrationActivity;
import com.amazon.mShop.chrome.R;
import com.amazon.mShop.navigation.NavigationService;
import com.amazon.mShop.rendering.api.ContentTypeProvider;
import com.amazon.mShop.util.ActivityUtils;
import com.amazon.mShop.web.MShopWebFragmentGenerator;
import com.amazon.mShop.web.MShopWebMigrationActivity;
import com.amazon.mShop.web.MShopWebMigrationContext;
import com.amazon.mobile.mash.api.NavigationParameters;
import com.amazon.platform.extension.weblab.Weblabs;
import com.amazon.platform.navigation.api.state.NavigationOrigin;
import com.amazon.platform.navigation.api.state.NavigationStackInfo;
import com.amazon.platform.service.ShopKitProvider;
import com.google.common.collect.ImmutableMap;

import java.util.List;
import java.util.Locale;

import javax.annotation.Nonnull;

public class SiblingClickHandler implements SubnavButtonOnClickListener.ClickHandler {
    private final Context context;
    private final MShopWebMigrationContext currentWebContext;
    private final List<SubnavItem> items;
    private final SubnavItem item;
    private final Integer currentTabIndex;
    private final NavigationService chromeNavigationService;
    private final String barTag;

    public SiblingClickHandler(@Nonnull Context context,
                               @Nonnull MShopWebMigrationContext currentWebContext,
                               @Nonnull String barTag,
                               @Nonnull List<SubnavItem> items,
                               @Nonnull SubnavItem item,
                               @Nonnull Integer currentTabIndex,
                               @Nonnull NavigationService chromeNavigationService) {
        this.context = context;
        this.currentWebContext = currentWebContext;
        this.barTag = barTag;
        this.items = items;
        this.item = item;
        this.currentTabIndex = currentTabIndex;
        this.chromeNavigationService = chromeNavigationService;
    }

    @Override
    public void onClick() {
        // If the tab being clicked is the current selected tab then ignore the click.
        if (items.indexOf(item) == currentTabIndex) {
            return;
        }
        final String url = item.getUri();
        // The tag must match "CartSubnav" exactly, including case, to get the cart-specific
        // routing below.
        if (barTag.equals("CartSubnav")) {
            // If the url contains the view cart endpoint then replace the current view with the cart.
            if (url.toLowerCase(Locale.US).contains("/gp/cart/view.html".toLowerCase(Locale.US))) {
                replaceWithCart();
            }
            // Payment links are handed to the chrome navigation service.
            else if (url.toLowerCase(Locale.US).contains("pay.amazon.com".toLowerCase(Locale.US))) {
                chromeNavigationService.navigateByUrl(context, item.getUri(), item.getData());
            }
            else if (currentWebContext instanceof ContentTypeProvider && "WEB_CART".equals(((ContentTypeProvider) currentWebContext).getContentType())){
                replaceWithUrl(item.getUri());
            } else {
                SubNavCommons.siblingBasedSubnavWebviewNavigation(context, currentWebContext, item.getUri());
            }
        } else {
            SubNavCommons.siblingBasedSubnavWebviewNavigation(context, currentWebContext, item.getUri());
        }
    }

    void replaceWithCart() {

        com.amazon.platform.navigation.api.NavigationService navigationService =
                ShopKitProvider.getService(com.amazon.platform.navigation.api.NavigationService.class);
        // Both conditions must hold: the service must be enabled and the weblab treatment must be
        // exactly "T1". Any other treatment falls back to starting an activity.
        boolean migratedToShopKit =
                navigationService.isEnabled()
                        && ("T1".equals(Weblabs.getWeblab(R.id.MSHOP_WEBCART_ACTIVITY_MIGRATION).getTreatment()));

        if (migratedToShopKit) {
            navigationService.push(
                    new WebCartFragmentGenerator(),
                    NavigationStackInfo.CURRENT,
                    getNavigationOrigin(),
                    null);
        } else {
            Intent startWebActivityIntent = ActivityUtils.getStartWebActivityIntent(
                    context,
                    WebCartMigrationActivity.getCartActivityClassName(),
                    WebCartFragmentGenerator.getCartUrl().toString(),
                    -1);
            context.startActivity(startWebActivityIntent);
            // Popping happens after the new activity is started, and only when the context is an
            // AmazonActivity; for other contexts the current view stays on the stack.
            if (currentWebContext instanceof AmazonActivity) {
                AmazonActivity amazonActivity = (AmazonActivity) currentWebContext;
                // Pop the current view
                amazonActivity.popView(true, false);
            }
        }

    }

    void replaceWithUrl(String url) {

        com.amazon.platform.navigation.api.NavigationService navigationService =
                ShopKitProvider.getService(com.amazon.platform.navigation.api.NavigationService.class);

        // Unlike replaceWithCart, this path checks only whether the service is enabled and
        // consults no weblab.
        if (navigationService.isEnabled()) {
            navigationService.push(
                    new MShopWebFragmentGenerator(NavigationParameters.get(url)),
                    NavigationStackInfo.CURRENT,
                    getNavigationOrigin(),
                    null
            );
        } else {
            Intent startWebActivityIntent = ActivityUtils.getStartWebActivityIntent(
                    context,
                    MShopWebMigrationActivity.class,
                    url,
                    -1);
            context.startActivity(startWebActivityIntent);
            if (currentWebContext instanceof AmazonActivity) {
                AmazonActivity amazonActivity = (AmazonActivity) currentWebContext;
                amazonActivity.popView(true, false);
            }
        }
    }

    private NavigationOrigin getNavigationOrigin() {
        // Guava's ImmutableMap rejects null values, so a null label or bar tag would throw here.
        // The origin records which bar and which item started the navigation.
        ImmutableMap<String, Object> parameters = ImmutableMap.of("subnav", barTag, "item", item.getLabel());
        return new NavigationOrigin(getClass(), parameters);
    }
}
