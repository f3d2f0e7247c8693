package com.amazon.mas.client.iap.order;

/**
 * The outcome of an item purchase: the order's and the fulfillment's status.
 */
public class PurchaseResults extends IapPurchaseResults {

    private static final long serialVersionUID = 1L;

    /**
     * The state of the order.
     */
    public enum OrderStatus {
        Success,
        InvalidItemError,
        AlreadyEntitledError,
        UndefinedError;

        /**
         * The status of the given name, ignoring case; UndefinedError for any other value.
         */
        public static OrderStatus toEnum(final String value) {
            for (final OrderStatus status : values()) {
                if (status.name().equalsIgnoreCase(value)) {
                    return status;
                }
            }
            return UndefinedError;
        }
    }

    /**
     * The state of the order's fulfillment.
     */
    public enum FulfillmentStatus {
        Success,
        FulfillmentError,
        UndefinedError;

        /**
         * The status of the given name, ignoring case; UndefinedError for any other value.
         */
        public static FulfillmentStatus toEnum(final String value) {
            for (final FulfillmentStatus status : values()) {
                if (status.name().equalsIgnoreCase(value)) {
                    return status;
                }
            }
            return UndefinedError;
        }
    }

    private final OrderStatus orderStatus;

    private final FulfillmentStatus fulfillmentStatus;

    private final String orderId;

    public PurchaseResults(final OrderStatus orderStatus, final FulfillmentStatus fulfillmentStatus,
            final String orderId, final String errorMessage) {
        this(orderStatus, fulfillmentStatus, orderId, errorMessage, null);
    }

    public PurchaseResults(final OrderStatus orderStatus, final FulfillmentStatus fulfillmentStatus,
            final String orderId, final String errorMessage, final String displayMessageKey) {
        super(errorMessage, displayMessageKey);
        this.orderStatus = orderStatus;
        this.fulfillmentStatus = fulfillmentStatus;
        this.orderId = orderId;
    }

    public OrderStatus getOrderStatus() {
        return orderStatus;
    }

    public FulfillmentStatus getFulfillmentStatus() {
        return fulfillmentStatus;
    }

    @Override
    public String getOrderId() {
        return orderId;
    }
}
