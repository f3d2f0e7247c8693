// Stand-in for the in-app purchase service's client library (README: Stand-ins): billing is not rebuilt.
package com.amazon.iap.response;

import com.amazon.mas.client.iap.type.Subscription;
import com.amazon.mas.client.iap.type.SubscriptionHistoryEntry;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** One page of a subscription's periods, with the cursor of the next page or none. */
public class GetSubscriptionHistoryResponse extends BaseResponse {
    public List<SubscriptionHistoryEntry> getEntries() {
        JSONArray array = json.optJSONArray("entries");
        List<SubscriptionHistoryEntry> entries = new ArrayList<SubscriptionHistoryEntry>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject entry = array.optJSONObject(i);
            entries.add(new SubscriptionHistoryEntry(string(entry, "receiptId"), string(entry, "purchaseToken"),
                    string(entry, "purchaseSignature"), date(entry, "startDate"), date(entry, "endDate"),
                    Subscription.SubscriptionStatus.toEnum(string(entry, "status"))));
        }
        return entries;
    }

    public String getCursor() {
        return string(json, "cursor");
    }
}
