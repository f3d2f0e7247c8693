package com.amazon.rio.j2me.client.services.mShop;

/**
 * The device and app that push notifications of a subscription are sent to, as the service knows
 * them.
 */
public class NotificationTarget {
}
