package com.amazon.mas.client.iap.type;

import java.io.Serializable;
import java.util.Date;

/**
 * A customer's subscription to an in-app subscription item.
 */
public class Subscription implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Whether a subscription, or one period in its history, is running.
     */
    public enum SubscriptionStatus {
        Active,
        Inactive;

        /**
         * The status of the given name, ignoring case; Inactive for any other value.
         */
        public static SubscriptionStatus toEnum(final String value) {
            return Active.name().equalsIgnoreCase(value) ? Active : Inactive;
        }
    }

    private final String subscriptionId;

    private final ProductIdentifier appId;

    private final ProductIdentifier parentAppId;

    private final SubscriptionStatus status;

    private final Date statusStartDate;

    private final Date nextBillDate;

    public Subscription(final String subscriptionId, final ProductIdentifier appId,
            final ProductIdentifier parentAppId, final SubscriptionStatus status, final Date statusStartDate,
            final Date nextBillDate) {
        this.subscriptionId = subscriptionId;
        this.appId = appId;
        this.parentAppId = parentAppId;
        this.status = status;
        this.statusStartDate = statusStartDate;
        this.nextBillDate = nextBillDate;
    }

    public String getSubscriptionId() {
        return subscriptionId;
    }

    /**
     * The subscription item itself.
     */
    public ProductIdentifier getAppId() {
        return appId;
    }

    /**
     * The app that sells the subscription.
     */
    public ProductIdentifier getParentAppId() {
        return parentAppId;
    }

    public SubscriptionStatus getStatus() {
        return status;
    }

    public Date getStatusStartDate() {
        return statusStartDate;
    }

    public Date getNextBillDate() {
        return nextBillDate;
    }
}
