package com.amazon.mobilepushfrontend.external.api;

import com.amazon.CoralAndroidClient.ClientBase.ResultHandler;

/**
 * Only the marketplace toggle is declared here; the other operations exist only on the
 * implementation class.
 */
public  interface MobilePushFrontendExternalService {

    /**
	 * Toggle the user's notification for marketplaces
     */
    void mShopToggleMarketplaceNotificationsAsync(com.amazon.mobilepushfrontend.MShopToggleMarketplaceNotificationsRequest request, ResultHandler handler);
}
