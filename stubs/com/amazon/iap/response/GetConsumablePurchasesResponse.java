// Stand-in for the in-app purchase service's client library (README: Stand-ins): billing is not rebuilt.
package com.amazon.iap.response;

import com.amazon.mas.client.iap.type.ConsumablePurchase;
import com.amazon.mas.client.iap.type.ProductIdentifier;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** One page of the customer's consumable purchases of an app, with the cursor of the next page or none. */
public class GetConsumablePurchasesResponse extends BaseResponse {
    public List<ConsumablePurchase> getConsumablePurchases(String customerId, ProductIdentifier appId) {
        JSONArray array = json.optJSONArray("consumables");
        List<ConsumablePurchase> purchases = new ArrayList<ConsumablePurchase>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject purchase = array.optJSONObject(i);
            purchases.add(new ConsumablePurchase.Builder().setCustomerId(customerId).setAppId(appId)
                    .setOrderId(string(purchase, "orderId"))
                    .setReceiptId(string(purchase, "receiptId"))
                    .setProductId(product(purchase.optJSONObject("productId")))
                    .setSku(string(purchase, "sku"))
                    .setPurchaseToken(string(purchase, "purchaseToken"))
                    .setSignature(string(purchase, "signature"))
                    .setPurchaseDate(date(purchase, "purchaseDate"))
                    .setCancelDate(date(purchase, "cancelDate")).build());
        }
        return purchases;
    }

    public String getCursor() {
        return string(json, "cursor");
    }
}
