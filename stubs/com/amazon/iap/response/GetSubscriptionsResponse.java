// Stand-in for the in-app purchase service's client library (README: Stand-ins): billing is not rebuilt.
package com.amazon.iap.response;

import com.amazon.mas.client.iap.type.Subscription;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/** One page of the customer's subscriptions, with the cursor of the next page or none. */
public class GetSubscriptionsResponse extends BaseResponse {
    public List<Subscription> getSubscriptions() {
        JSONArray array = json.optJSONArray("subscriptions");
        List<Subscription> subscriptions = new ArrayList<Subscription>();
        for (int i = 0; array != null && i < array.length(); i++) {
            subscriptions.add(subscription(array.optJSONObject(i)));
        }
        return subscriptions;
    }

    public String getCursor() {
        return string(json, "cursor");
    }
}
