package com.amazon.mShop.pushnotification.service;

import com.amazon.CoralAndroidClient.Exception.ClientException;

/**
 * This exception is thrown if there is an authentication failure with the
 * mobile push notification service
 * 
 */
public class NotificationServiceAuthenticationException extends ClientException {

    /**
     * Carries only a message, and no underlying cause is attached.
     */
    public NotificationServiceAuthenticationException(final String message) {
        super(message);
    }

}
