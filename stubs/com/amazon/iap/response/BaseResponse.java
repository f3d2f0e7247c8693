// Stand-in for the in-app purchase service's client library (README: Stand-ins): billing is not rebuilt.
package com.amazon.iap.response;

import com.amazon.mas.client.iap.type.CatalogItem;
import com.amazon.mas.client.iap.type.IAPItemType;
import com.amazon.mas.client.iap.type.Price;
import com.amazon.mas.client.iap.type.ProductIdentifier;
import com.amazon.mas.client.iap.type.ServerReceipt;
import com.amazon.mas.client.iap.type.Subscription;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * A response read from the service's JSON answer. Products are {"asin", "version"} objects, dates epoch
 * milliseconds and prices {"value", "currency"} objects; a missing field reads as null.
 */
abstract class BaseResponse {
    JSONObject json = new JSONObject();

    /** Reads the answer; null (an answer that was no JSON object) reads as an empty one. */
    public void fromJson(JSONObject json) {
        this.json = (json == null) ? new JSONObject() : json;
    }

    static String string(JSONObject json, String key) {
        return json.isNull(key) ? null : json.optString(key);
    }

    static ProductIdentifier product(JSONObject json) {
        return json == null ? null : new ProductIdentifier(string(json, "asin"), string(json, "version"));
    }

    static Date date(JSONObject json, String key) {
        return json.isNull(key) ? null : new Date(json.optLong(key));
    }

    /** The catalog items of a JSON object that holds them under their keys (ASINs or SKUs). */
    static Map<String, CatalogItem> catalogItems(JSONObject items) {
        Map<String, CatalogItem> map = new HashMap<String, CatalogItem>();
        if (items != null) {
            for (Iterator<String> keys = items.keys(); keys.hasNext();) {
                String key = keys.next();
                JSONObject item = items.optJSONObject(key);
                JSONObject price = item.optJSONObject("price");
                map.put(key, new CatalogItem(product(item.optJSONObject("id")), string(item, "sku"),
                        IAPItemType.toEnum(string(item, "itemType")),
                        new CatalogItem.Description(string(item, "title"), string(item, "description"),
                                string(item, "smallIconUrl")),
                        price == null ? null : new Price(new BigDecimal(price.optString("value")),
                                Currency.getInstance(price.optString("currency"))),
                        item.optBoolean("isVariationParent"), string(item, "subscriptionParentAsin")));
            }
        }
        return map;
    }

    static ServerReceipt receipt(JSONObject receipt) {
        if (receipt == null) {
            return null;
        }
        return new ServerReceipt(string(receipt, "receiptId"), product(receipt.optJSONObject("productId")),
                string(receipt, "sku"), product(receipt.optJSONObject("appId")),
                IAPItemType.toEnum(string(receipt, "productType")), string(receipt, "purchaseToken"),
                date(receipt, "purchaseDate"), date(receipt, "cancelDate"), string(receipt, "signature"));
    }

    static Subscription subscription(JSONObject subscription) {
        if (subscription == null) {
            return null;
        }
        return new Subscription(string(subscription, "subscriptionId"), product(subscription.optJSONObject("appId")),
                product(subscription.optJSONObject("parentAppId")),
                Subscription.SubscriptionStatus.toEnum(string(subscription, "status")),
                date(subscription, "statusStartDate"), date(subscription, "nextBillDate"));
    }
}
