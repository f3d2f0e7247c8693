// Stand-in for the in-app purchase service's client library (README: Stand-ins): billing is not rebuilt.
package com.amazon.iap.response;

import com.amazon.mas.client.iap.type.Entitlement;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** One page of the customer's entitlements, with the cursor of the next page or none. */
public class GetEntitlementsResponse extends BaseResponse {
    public List<Entitlement> getEntitlements() {
        JSONArray array = json.optJSONArray("entitlements");
        List<Entitlement> entitlements = new ArrayList<Entitlement>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject entitlement = array.optJSONObject(i);
            entitlements.add(new Entitlement.Builder().setAsin(string(entitlement, "asin"))
                    .setStatus(Entitlement.EntitlementStatus.Active)
                    .setDateAcquired(date(entitlement, "dateAcquired"))
                    .setPurchaseToken(string(entitlement, "purchaseToken"))
                    .setPurchaseSignature(string(entitlement, "purchaseSignature")).build());
        }
        return entitlements;
    }

    public String getCursor() {
        return string(json, "cursor");
    }
}
