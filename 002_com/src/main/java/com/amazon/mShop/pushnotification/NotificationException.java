package com.amazon.mShop.pushnotification;

/**
 * A push notification settings call could not be made.
 */
public class NotificationException extends Exception {
}
