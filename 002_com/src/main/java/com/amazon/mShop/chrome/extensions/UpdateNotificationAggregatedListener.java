package com.amazon.mShop.chrome.extensions;

import androidx.annotation.NonNull;

/**
 * Listens to the updates of every extension of one type.
 *
 * @param <T> the type of the extensions listened to
 */
public interface UpdateNotificationAggregatedListener<T> {
    Class<T> getNotificationSourceClass();

    void onExtensionUpdated(@NonNull T updated);
}
