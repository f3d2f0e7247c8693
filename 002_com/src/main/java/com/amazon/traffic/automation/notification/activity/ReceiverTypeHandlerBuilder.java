package com.amazon.traffic.automation.notification.activity;

/**
 * The handler of a callback's type: "notification" is handled by the push's action
 * ({@link NotificationTypeHandler}); other types have none.
 */
public final class ReceiverTypeHandlerBuilder {
    private ReceiverTypeHandlerBuilder() {
    }

    public static ReceiverTypeHandlerInterface build(String type) {
        return "notification".equals(type) ? new NotificationTypeHandler() : null;
    }
}
