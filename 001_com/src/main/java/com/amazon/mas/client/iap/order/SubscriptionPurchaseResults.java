package com.amazon.mas.client.iap.order;

import com.amazon.mas.client.iap.type.Subscription;

/**
 * The outcome of a subscribe order: its status and the subscription that it made.
 */
public class SubscriptionPurchaseResults extends IapPurchaseResults {

    private static final long serialVersionUID = 1L;

    /**
     * The state of the subscribe order.
     */
    public enum SubscribeStatus {
        Success,
        InvalidItemError,
        AlreadySubscribedError,
        WebServiceError,
        WorkflowError;

        /**
         * The status of the given name, ignoring case; WebServiceError for any other value.
         */
        public static SubscribeStatus toEnum(final String value) {
            for (final SubscribeStatus status : values()) {
                if (status.name().equalsIgnoreCase(value)) {
                    return status;
                }
            }
            return WebServiceError;
        }
    }

    private final SubscribeStatus subscribeStatus;

    private final Subscription subscription;

    private final String billingMethod;

    public SubscriptionPurchaseResults(final SubscribeStatus subscribeStatus, final Subscription subscription,
            final String errorMessage) {
        this(subscribeStatus, subscription, errorMessage, null, null, false);
    }

    /**
     * @param creditCardTail the last digits of the card that pays, which the customer sees as the billing method
     * @param resubscribed whether the customer had this subscription before; nothing reads it back
     */
    public SubscriptionPurchaseResults(final SubscribeStatus subscribeStatus, final Subscription subscription,
            final String errorMessage, final String displayMessageKey, final String creditCardTail,
            final boolean resubscribed) {
        super(errorMessage, displayMessageKey);
        this.subscribeStatus = subscribeStatus;
        this.subscription = subscription;
        this.billingMethod = creditCardTail;
    }

    public SubscribeStatus getSubscribeStatus() {
        return subscribeStatus;
    }

    public Subscription getSubscription() {
        return subscription;
    }

    public String getBillingMethod() {
        return billingMethod;
    }

    /**
     * A subscription's order is the subscription itself.
     */
    @Override
    public String getOrderId() {
        return subscription == null ? null : subscription.getSubscriptionId();
    }
}
