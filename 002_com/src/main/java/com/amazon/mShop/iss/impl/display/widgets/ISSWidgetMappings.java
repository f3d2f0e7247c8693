package com.amazon.mShop.iss.impl.display.widgets;

import android.text.TextUtils;

import com.amazon.mShop.iss.api.display.widgets.ISSWidgetService;
import com.amazon.mShop.searchsuggestions.dex.prime.templates.SearchSuggestionsDexPrimeBadgeTemplateService;
import com.amazon.mShop.searchsuggestions.dex.prime.templates.SearchSuggestionsDexPrimeTextTemplateService;
import com.amazon.mShop.searchsuggestions.templates.cards.SearchSuggestionsCardsTemplateService;
import com.amazon.mShop.searchsuggestions.templates.chiclets.SearchSuggestionsChicletsTemplateService;
import com.amazon.mShop.searchsuggestions.templates.navigation.SearchSuggestionsNavigationTemplateService;
import com.amazon.mShop.searchsuggestions.templates.products.SearchSuggestionsProductsTemplateService;
import com.amazon.mShop.searchsuggestions.templates.stores.SearchSuggestionsStoresTemplateService;

import java.util.HashMap;
import java.util.Map;

/**
 * Mapping of widget template types to their widget services
 */
public class ISSWidgetMappings {
    /**
     * Filled once at class load and never changed by this class. Keys are matched exactly,
     * including case.
     */
    private static Map<String, ISSWidgetService> widgetMappings = new HashMap<>();

    static {
        widgetMappings.put("chiclets", new SearchSuggestionsChicletsTemplateService());
        widgetMappings.put("products", new SearchSuggestionsProductsTemplateService());
        widgetMappings.put("keywords-link", new SearchSuggestionsDexPrimeTextTemplateService());
        widgetMappings.put("keywords-badge-link", new SearchSuggestionsDexPrimeBadgeTemplateService());
        widgetMappings.put("cards", new SearchSuggestionsCardsTemplateService());
        widgetMappings.put("navigation", new SearchSuggestionsNavigationTemplateService());
        widgetMappings.put("stores", new SearchSuggestionsStoresTemplateService());
    }

    /**
     * Returns if a widget is registered or not.
     *
     * @param widgetType The widget template type.
     * @return {@code true} if registered and {@code false} if not registered
     */
    public static boolean isTemplateRegistered(String widgetType) {
        // Null or empty types report false without touching the map.
        if (!TextUtils.isEmpty(widgetType)) {
            return widgetMappings.containsKey(widgetType);
        }
        return false;
    }

    /**
     * Returns if a widget is supported or not.
     *
     * @param widgetType The widget template type.
     * @return {@code true} if supported and {@code false} if not supported
     */
    public static boolean isTemplateSupported(String widgetType) {
        // Supported means registered and enabled. A registered but disabled service gives false
        // here while isTemplateRegistered gives true.
        if (!TextUtils.isEmpty(widgetType)) {
            ISSWidgetService widgetService = getWidgetService(widgetType);
            if (widgetService != null && widgetService.isEnabled()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Retrieves the widget service associated with a particular widget type.
     *
     * @param widgetType The widget template type.
     * @return The widget service associated with the {@code widgetType}
     */
    public static ISSWidgetService getWidgetService(String widgetType) {
        // Returns null for an unregistered type. HashMap allows a null key, so a null type also
        // returns null rather than throwing.
        return widgetMappings.get(widgetType);
    }
}
