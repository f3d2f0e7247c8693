package com.amazon.mShop.push.rendering.api;

/**
 * The parameters of a push notification, as a notification provider reads them from the
 * message's intent.
 */
public class NotificationParams {
}
