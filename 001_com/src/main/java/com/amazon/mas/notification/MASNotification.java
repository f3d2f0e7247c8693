package com.amazon.mas.notification;

/**
 * An interface for notification instances that can be generated through MASNotificationBuilder.
 *
 */
public interface MASNotification {
    
    /**
     * The notification object must be castable to an Android type so that it can be passed to the native Android
     * notification manager as needed.
     * @return the underlying notification object
     */
    public Object getNotification();
}
