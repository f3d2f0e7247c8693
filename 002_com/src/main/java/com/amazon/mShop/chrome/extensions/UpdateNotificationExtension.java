package com.amazon.mShop.chrome.extensions;

import androidx.annotation.Keep;

/**
 * Joins the chrome extensions that tell of their updates to the ones that listen for them: every
 * {@link UpdateNotificationSource} gets a publisher that hands the source to each
 * {@link UpdateNotificationAggregatedListener} of the source's type.
 */
@Keep
public class UpdateNotificationExtension implements ChromeExtensionManager.ChromeExtensionManagerAware {

    @Override
    public void setChromeExtensionManager(final ChromeExtensionManager chromeExtensionManager) {
        chromeExtensionManager.execute(UpdateNotificationSource.class,
                source -> source.setPublisher(() -> notifyListeners(chromeExtensionManager, source)));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void notifyListeners(final ChromeExtensionManager chromeExtensionManager,
                                        final UpdateNotificationSource source) {
        chromeExtensionManager.execute(UpdateNotificationAggregatedListener.class, (UpdateNotificationAggregatedListener listener) -> {
            if (listener.getNotificationSourceClass().isInstance(source)) {
                listener.onExtensionUpdated(source);
            }
        });
    }

    @Override
    public String toString() {
        return UpdateNotificationExtension.class.getName();
    }
}
