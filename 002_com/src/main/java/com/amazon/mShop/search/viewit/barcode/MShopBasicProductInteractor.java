/*
 * Requests basic product info for a list of ASINs from the mShop service and passes the outcome to
 * one results listener. requestBasicProductInfo stores the returned service call and the listener.
 * The completed, error and cancelled callbacks each post their work through the platform's
 * invokeLater. That work reaches the listener only if the callback's call is still the stored one.
 * The stored call is cleared first, so a second callback for the same call, or one from a call
 * replaced by a newer request, is dropped.
 */
package com.amazon.mShop.search.viewit.barcode;

import com.amazon.mShop.control.ServiceController;
import com.amazon.mShop.customclientfields.CustomClientFields;
import com.amazon.mShop.platform.Platform;
import com.amazon.rio.j2me.client.services.ServiceCall;
import com.amazon.rio.j2me.client.services.mShop.BasicProductsRequest;
import com.amazon.rio.j2me.client.services.mShop.BasicProductsResponse;
import com.amazon.rio.j2me.client.services.mShop.BasicProductsResponseListener;

import java.util.List;

/**
 * Class to get Basic Product Info from MShop
 *
 */
public class MShopBasicProductInteractor implements BasicProductInteractor, BasicProductsResponseListener
{
	/**
	 * The call most recently started; callbacks compare against it by identity, and it is null
	 * when none is pending.
	 */
	private ServiceCall mServiceCall = null;
	/**
	 * Replaced on each request, so only the latest caller receives a result.
	 */
	private BasicProductInfoResultsListener mListener = null;

	/**
	 * @see com.amazon.mShop.search.viewit.barcode.BasicProductInteractor#requestBasicProductInfo(List, BasicProductInfoResultsListener)
	 */
	@Override public void requestBasicProductInfo(final List<String> asins, final BasicProductInfoResultsListener resultsListener)
	{
		final BasicProductsRequest request = new BasicProductsRequest();
		request.setAsins(asins);

		// Tags the outgoing request headers with the service method name and the current Amazon
		// request id before the call is sent.
		CustomClientFields.setCustomHeaderFields("basic_products_v32", false, CustomClientFields.getAmazonRequestId());

		// Passing this makes the completed, error or cancelled callback below report the outcome
		// of this call.
		mServiceCall = ServiceController.getMShopService().basicProducts(request, this);
		mListener = resultsListener;
	}

	/**
	 * @see com.amazon.rio.j2me.client.services.mShop.BasicProductsResponseListener#completed(BasicProductsResponse, ServiceCall)
	 */
	@Override public void completed(final BasicProductsResponse response, final ServiceCall sc)
	{
        Platform.Factory.getInstance().invokeLater(new Runnable()
        {
            public void run()
            {
                // Identity check: after two requests A and B, a late completion for A fails the
                // match against B and is ignored.
                if (mServiceCall == sc)
                {
                    // Cleared before notifying, so any later callback for this same call fails the
                    // check above.
                    mServiceCall = null;
                    mListener.onSuccess(response.getProducts());
                }
            }
        });
	}

	/**
	 * @see com.amazon.rio.j2me.client.services.mShop.BasicProductsResponseListener#error(Exception, ServiceCall)
	 */
	@Override public void error(final Exception e, final ServiceCall sc)
	{
        Platform.Factory.getInstance().invokeLater(new Runnable()
        {
            public void run()
            {
                if (mServiceCall == sc)
                {
                    mServiceCall = null;
                    mListener.onError(e);
                }
            }
        });

	}

	/**
	 * @see com.amazon.rio.j2me.client.services.mShop.BasicProductsResponseListener#cancelled(ServiceCall)
	 */
	@Override public void cancelled(final ServiceCall sc)
	{
        Platform.Factory.getInstance().invokeLater(new Runnable()
        {
            public void run()
            {
                if (mServiceCall == sc)
                {
                    mServiceCall = null;
                    mListener.onCancelled();
                }
            }
        });
	}
}
