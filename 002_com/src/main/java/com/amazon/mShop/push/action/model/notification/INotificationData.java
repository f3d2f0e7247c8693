package com.amazon.mshop.push.action.model.notification;

/**
 * The data of a shown push notification, as push action extensions receive it.
 */
public interface INotificationData {
}
