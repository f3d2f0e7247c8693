/*
 * Routes a navigation request to an optional books service: the constructor has the module's
 * component fill the injected field, and handle asks that service to act on the request.
 */
package com.amazon.mShop.mash.urlrules;

import android.util.Log;

import com.amazon.mShop.amazonbooks.api.AmazonBooksService;
import com.amazon.mShop.module.shopkit.PhoneLibShopKitModule;
import com.amazon.mobile.mash.urlrules.NavigationRequest;
import com.amazon.mobile.mash.urlrules.NavigationRequestHandler;
import com.amazon.shopkit.runtime.OptionalService;

import javax.inject.Inject;

public class AmazonBooksInStoreHandler implements NavigationRequestHandler
{
    private static final String TAG = AmazonBooksInStoreHandler.class.getSimpleName();

    @Inject
    public OptionalService<AmazonBooksService> amazonBooksService;

    public AmazonBooksInStoreHandler()
    {
        Log.d(TAG, "Created bookstore URL handler!");
        // Without this call the field stays null and handle throws a NullPointerException.
        PhoneLibShopKitModule.getComponent().inject(this);
    }

    @Override
    public boolean handle(final NavigationRequest request)
    {
        // Returns false without delegating when no service is present; otherwise returns the
        // service's own answer.
        return amazonBooksService.isPresent() ? amazonBooksService.get().handleNavigationRequest(request) : false;
    }
}
