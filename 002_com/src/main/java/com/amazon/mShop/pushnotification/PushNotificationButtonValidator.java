/*
 * Empty class with no fields or methods, so its instances carry no data.
 */
package com.amazon.mShop.pushnotification;

public class PushNotificationButtonValidator {

}
