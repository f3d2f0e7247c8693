/*
 * Declares no members; PushNotificationButtonListBuilder receives an instance through its
 * constructor.
 */
package com.amazon.mShop.push.registration;

public class PushNotificationButtonValidator {
}
