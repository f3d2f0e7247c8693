package com.amazon.mas.client.iap.receipt;

import com.amazon.mas.client.iap.catalog.CatalogMarshaler;
import com.amazon.mas.client.iap.type.IAPItemType;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns receipts into the JSON that apps read: V1 for apps on SDK 1.x, V2 for later ones. Fields
 * that a receipt lacks are left out; dates are epoch milliseconds.
 */
public final class ReceiptMarshaler {

    private ReceiptMarshaler() {
    }

    /**
     * The SDK 1.x form: the order status and, for a bought item, its SKU, type and purchase token;
     * a subscription also gets the period it runs (its purchase date to its cancel date).
     */
    public static JSONObject marshalReceiptV1(final Receipt receipt) throws JSONException {
        final JSONObject json = new JSONObject();
        json.put("orderStatus", receipt.getOrderStatus());
        json.put("sku", receipt.getSku());
        if (receipt.getItemType() != null) {
            json.put("itemType", CatalogMarshaler.marshalItemType(receipt.getItemType()));
        }
        json.put("token", receipt.getToken());
        json.put("signature", receipt.getSignature());
        if (receipt.getItemType() == IAPItemType.Subscription) {
            final JSONObject period = new JSONObject();
            putDate(period, "startDate", receipt.getPurchaseDate());
            putDate(period, "endDate", receipt.getCancelDate());
            json.put("subscriptionPeriod", period);
        }
        return json;
    }

    /**
     * The SDK 2 form: the receipt's id, SKU, type, purchase and cancel dates, the device it is
     * delivered to and the signature over them.
     */
    public static JSONObject marshalReceiptV2(final Receipt receipt) throws JSONException {
        final JSONObject json = new JSONObject();
        json.put("orderStatus", receipt.getOrderStatus());
        json.put("receiptId", receipt.getReceiptId());
        json.put("sku", receipt.getSku());
        if (receipt.getItemType() != null) {
            json.put("itemType", CatalogMarshaler.marshalItemType(receipt.getItemType()));
        }
        putDate(json, "purchaseDate", receipt.getPurchaseDate());
        putDate(json, "cancelDate", receipt.getCancelDate());
        json.put("deviceId", receipt.getDeviceId());
        json.put("signature", receipt.getSignature());
        return json;
    }

    private static void putDate(final JSONObject json, final String key, final Date date) throws JSONException {
        if (date != null) {
            json.put(key, date.getTime());
        }
    }
}
