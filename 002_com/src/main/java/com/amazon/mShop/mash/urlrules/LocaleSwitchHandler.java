/*
 * Offers to switch marketplace when a request URL belongs to a different marketplace than the
 * current one, but only under the "T1" weblab treatment. getMatcher supplies the matcher to the
 * AbstractHandlerMigrationRoutingRule base. handle resolves both marketplace ids and builds a
 * localized message with the target country's name. It then builds an intent to reopen the URL in
 * MShopWebMigrationActivity and shows the switch dialog. The requested locale comes from a
 * "language" query parameter matched against the target marketplace's supported locales.
 */
package com.amazon.mShop.mash.urlrules;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.Keep;

import com.amazon.internationalization.service.localization.locale.LocaleMatcher;
import com.amazon.internationalization.service.localizationconfiguration.Marketplace;
import com.amazon.internationalization.service.localizationconfiguration.exception.MarketplaceNotFoundException;
import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.util.ActivityUtils;
import com.amazon.mShop.util.AppUtils;
import com.amazon.mShop.util.ResourcesUtils;
import com.amazon.mShop.web.MShopWebMigrationActivity;
import com.amazon.mobile.mash.mshop.MShopNavigationRequestPathMatcher;
import com.amazon.mobile.mash.urlrules.NavigationRequest;
import com.amazon.mobile.mash.urlrules.NavigationRequestUrlMatcher;
import com.amazon.mobile.mash.urlrules.NavigationType;
import com.amazon.platform.extension.weblab.Weblabs;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.localization.Localization;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Locale;
import java.util.Set;

/** Prompts the customer if her current marketplace id doesn't match the marketplace id from the navigation request Uri */
@Keep
public class LocaleSwitchHandler extends AbstractHandlerMigrationRoutingRule {
    private static final String LANGUAGE = "language";
    private static final String LOCALE_SWITCH_HOST = "*.amazon.(ae|ca|cn|com|de|eg|es|fr|nl|in|it|pl|sa|se|sg|cl|co.(jp|uk|za)|com.(au|br|mx|sg|tr|co|ng|be))";
    private static final String LOCALE_SWITCH_SCHEME = "https";
    private static final Set<NavigationType> MATCH_NAVIGATION_TYPESET = EnumSet.of(NavigationType.USER_NAV, NavigationType.REDIRECT);

    /**
     * Unlike the other matchers in these handlers, this one sets a scheme and no path.
     */
    private static final NavigationRequestUrlMatcher MATCHER = new MShopNavigationRequestPathMatcher.MShopNavigationRuleBuilder()
        .setScheme(LOCALE_SWITCH_SCHEME)
        .setHost(LOCALE_SWITCH_HOST)
        .setNavigationTypeSet(MATCH_NAVIGATION_TYPESET)
        .build();

    @Deprecated
    @Override
    public boolean handle(NavigationRequest request) {
        // Any treatment other than "T1", compared case-insensitively, skips straight to returning
        // false.
        if ("T1".equalsIgnoreCase(Weblabs.getWeblab(R.id.LOCALE_SWITCH_PROMPT).getTreatment())) {
            try {
                Uri requestUri = request.getUri();
                Localization localization = ShopKitProvider.getService(Localization.class);

                // A MarketplaceNotFoundException from these lookups is caught below, and the
                // method then returns false.
                String storeId = localization.getMarketplaceForUri(requestUri).getObfuscatedId();
                String currentStoreId = localization.getCurrentMarketplace().getObfuscatedId();

                // A null store id, or one equal to the current store's, means no prompt and a
                // false result.
                if (storeId != null && !storeId.equals(currentStoreId)) {
                    // The locale may be null; see getRequestedLocale.
                    Locale requestedLocale = getRequestedLocale(localization, requestUri, storeId);

                    // The inner call resolves the country name for storeId, and the outer call
                    // fills it into the marketplace-specific switch message.
                    String message = ResourcesUtils.getMarketplaceSpecificString("com.amazon.mShop.android.lib:string/public_url_switch_locale_message",
                            ResourcesUtils.getMarketplaceSpecificString(ResourcesUtils.getCountryNames(storeId)));

                    Context context = request.getContext();
                    Intent calledIntent = ActivityUtils.getStartWebActivityIntent(context, MShopWebMigrationActivity.class, requestUri.toString(), -1);

                    // For a context that is not an AmazonActivity, the dialog is skipped and the
                    // method returns false, even though the intent was already built.
                    if (context instanceof AmazonActivity) {
                        AppUtils.showSwitchMarketplaceDialog((AmazonActivity) context, storeId, requestedLocale, message, calledIntent, false);
                        return true;
                    }
                }
            } catch (MarketplaceNotFoundException exception) {
            }
        }
        return false;
    }

    @Override
    public NavigationRequestUrlMatcher getMatcher() {
        return MATCHER;
    }

    /**
     * Returns null when the marketplace lookup gives null or the URI has no "language" parameter.
     * Otherwise it returns whatever LocaleMatcher picks from the marketplace's supported locales.
     */
    private Locale getRequestedLocale(Localization localization, Uri uri, String marketplace) {
        // Look up the requested marketplace
        Marketplace requestedMarketplace = localization.getMarketplaceForObfuscatedId(marketplace);
        // Get the language query Parameter if specified.
        String language = uri.getQueryParameter(LANGUAGE);
        Locale locale = null;
        if (requestedMarketplace != null && language != null) {
            locale = getLocaleMatch(localization.getSupportedLocales(requestedMarketplace), language);
        }
        return locale;
    }

    private static Locale getLocaleMatch(Set<Locale> supportedLocales, String language) {
        // Copies the set into a list for LocaleMatcher and passes null as its second argument.
        LocaleMatcher localeMatcher = new LocaleMatcher(new ArrayList<>(supportedLocales), null);
        return localeMatcher.match(language);
    }
}
