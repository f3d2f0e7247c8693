/*
 * Turns a service CatalogItem into the JSON string handed to callers, with sku, title,
 * description, iconUrl and itemType, plus price fields for priced non-parent items. Every field
 * goes through put, which throws BadCatalogItemException on a blank string or a JSON error.
 * marshalItem catches that exception and returns null for the whole item rather than a partial
 * object.
 */
package com.amazon.mas.client.iap.catalog;

import com.amazon.logging.Logger;
import com.amazon.mas.client.iap.type.CatalogItem;
import com.amazon.mas.client.iap.type.IAPItemType;
import com.amazon.mas.client.iap.util.IapLogger;
import com.amazon.mas.util.StringUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class CatalogMarshaler {
    private static final Logger LOG = IapLogger.getLogger(CatalogMarshaler.class);

    private CatalogMarshaler() {
    }

    public static String marshalItem(com.amazon.mas.client.iap.type.CatalogItem item, Locale desiredLocale) {
        // Exit the item building code as soon as it becomes obvious that the
        // item is incomplete and unuseable.
        JSONObject itemJson = new JSONObject();
        String result;
        try {
            put(itemJson, "sku", item.getVendorSku());
            put(itemJson, "title", item.getDescription().getTitle());
            put(itemJson, "description", item.getDescription().getShortDescription());
            put(itemJson, "iconUrl", item.getDescription().getSmallIconUrl());
            put(itemJson, "itemType", marshalItemType(item.getItemType()));
            putPrice(itemJson, item, desiredLocale);

            result = itemJson.toString();
        } catch (BadCatalogItemException e) {
            // Log only enough to tell that something was missing
            LOG.e("Catalog item was incomplete: " + StringUtils.sha256(item.getVendorSku()));
            result = null;
        }

        return result;
    }

    public static String marshalItemType(IAPItemType fromService) {
        String converted;
        // Maps service item types to the names used in the JSON; any other value yields null, and
        // a null argument makes the switch throw NullPointerException.
        switch (fromService) {
        case Consumable:
            converted = "CONSUMABLE";
            break;
        case NonConsumable:
            converted = "ENTITLED";
            break;
        case Subscription:
            converted = "SUBSCRIPTION";
            break;
        default:
            converted = null;
        }
        return converted;
    }

    private static void put(JSONObject json, String key, Object value) throws BadCatalogItemException {
        // A null value is not a String, so it skips the blank check and is passed to json.put as
        // is.
        if (value instanceof String && StringUtils.isBlank((String) value)) {
            // The message is logged at error level, but only when verbose logging is enabled.
            if (LOG.isVerboseEnabled()) {
                LOG.e("Expected non-blank value for key " + key);
            }
            throw new BadCatalogItemException();
        }
        try {
            json.put(key, value);
        } catch (JSONException e) {
            if (LOG.isVerboseEnabled()) {
                LOG.e("Failed to put key/value into JSON object (" + key + "," + value + ")");
            }
            throw new BadCatalogItemException();
        }

    }

    private static void putPrice(JSONObject itemJson, com.amazon.mas.client.iap.type.CatalogItem item, Locale desiredLocale)
            throws BadCatalogItemException {
        // Variation parents and items without a price get no price fields at all.
        if (!item.getIsVariationParent() && item.getOurPrice() != null) {
            if (desiredLocale == null) {
                desiredLocale = Locale.getDefault();
            }
            // Use {@link java.text.NumberFormat.getCurrencyInstance()} to easily get 
            // the currency symbol for the price string        
            NumberFormat fmt;
            
            // Apply the item's currency to the locale's currency format
            fmt = NumberFormat.getCurrencyInstance(desiredLocale);
            // The locale decides layout and separators while the item's own currency decides the
            // symbol and fraction digits; for example 0.99 in USD under Locale.US formats as
            // $0.99.
            fmt.setCurrency(item.getOurPrice().getCurrency());
            String currencyCode = item.getOurPrice().getCurrency().getCurrencyCode();
            if(currencyCode.equals("CAD") || currencyCode.equals("AUD")) {
                DecimalFormat decimalFormat = (DecimalFormat) fmt;
                // getDecimalFormatSymbols returns a copy, so the edited symbols must be set back
                // for the forced dollar sign to take effect.
                DecimalFormatSymbols symbols = decimalFormat.getDecimalFormatSymbols(); 
                symbols.setCurrencySymbol("$");
                decimalFormat.setDecimalFormatSymbols(symbols);
            }

            put(itemJson, "price", fmt.format(item.getOurPrice().getValue()));
            // Add the price as a Json object
            JSONObject priceJson = new JSONObject();
            put(priceJson, "currency", currencyCode);
            // priceJson keeps the raw ISO currency code and the numeric value beside the display
            // string, e.g. currency USD and value 0.99.
            put(priceJson, "value", new Double(item.getOurPrice().getValue().doubleValue()));
            put(itemJson, "priceJson", priceJson);
        }
    }
}
