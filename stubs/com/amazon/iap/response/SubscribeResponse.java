// Stand-in for the in-app purchase service's client library (README: Stand-ins): billing is not rebuilt.
package com.amazon.iap.response;

import com.amazon.mas.client.iap.type.ServerReceipt;
import com.amazon.mas.client.iap.type.Subscription;

/** The outcome of a subscribe order; the stand-in's "NOT_BOUGHT" status makes no subscription. */
public class SubscribeResponse extends BaseResponse {
    public String getSubscribeStatus() {
        return string(json, "status");
    }

    public Subscription getSubscription() {
        return subscription(json.optJSONObject("subscription"));
    }

    public ServerReceipt getReceipt() {
        return receipt(json.optJSONObject("receipt"));
    }

    public String getErrorMessage() {
        return string(json, "errorMessage");
    }

    public String getDisplayMessageKey() {
        return string(json, "displayMessageKey");
    }

    public String getCreditCardTail() {
        return string(json, "creditCardTail");
    }

    public Boolean getResubscribed() {
        return json.optBoolean("resubscribed");
    }
}
