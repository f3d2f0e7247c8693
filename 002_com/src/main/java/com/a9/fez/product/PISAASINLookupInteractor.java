package com.a9.fez.product;

import android.content.Context;
import android.text.TextUtils;

import com.a9.pisa.PISAManager;
import com.a9.pisa.details.PISAProductDetailsRequest;
import com.a9.pisa.details.PISAProductDetailsResponse;
import com.a9.pisa.product.Product;
import com.a9.pisa.product.fields.BasicProductInfo;
import com.a9.pisa.subscriber.PISAResultSubscriber;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Looks up the basic information of products by ASIN through PISA's product details request and
 * hands the products of the Amazon catalog to a {@link ProductLookupResultsListener}.
 */
public class PISAASINLookupInteractor
{
	private final Context mContext;
	/** The listener of the lookup under way; null once it is cancelled. */
	private ProductLookupResultsListener mResultsListener;
	/** Marks the lookup under way, so that an older lookup's answer is told apart. */
	private Object mLookupToken;

	public PISAASINLookupInteractor(Context context)
	{
		mContext = context;
	}

	/**
	 * Sends one request for all the ASINs. The listener gets the products found (their query text is
	 * the ASINs joined by commas), or an error when the request fails or finds no product; a later
	 * lookup or {@link #cancel()} stops this one's answer from reaching it.
	 *
	 * @param clickStreamOrigin where the lookup was started from; PISA's request does not carry it
	 * @param vsQueryId the visual search query the ASINs came from; PISA's request does not carry it
	 */
	public void startProductLookup(final List<String> asins, final String clickStreamOrigin,
			final ProductLookupResultsListener resultsListener, final String vsQueryId)
	{
		final String queryText = TextUtils.join(",", asins);
		mResultsListener = resultsListener;
		final Object lookupToken = new Object();
		mLookupToken = lookupToken;
		PISAManager.getInstance(mContext).sendProductDetailsRequest(new PISAResultSubscriber<PISAProductDetailsResponse>()
		{
			@Override
			public void onCompleted(PISAProductDetailsResponse response)
			{
				if (mResultsListener != resultsListener || mLookupToken != lookupToken)
				{
					return;
				}
				final List<BasicProductInfo> products = new ArrayList<>();
				if (response != null && response.getProduct() != null)
				{
					for (Object product : response.getProduct())
					{
						if (product instanceof Product && ((Product) product).getBasicProduct() != null)
						{
							products.add(((Product) product).getBasicProduct());
						}
					}
				}
				if (products.isEmpty())
				{
					resultsListener.onError(new Exception("No product found for " + queryText));
					return;
				}
				final SearchResultWrapper results = new SearchResultWrapper(queryText, new Date(), true);
				results.setProductResults(products);
				resultsListener.onAmazonCatalogResults(results);
			}

			@Override
			public void onError(Exception e)
			{
				if (mResultsListener == resultsListener && mLookupToken == lookupToken)
				{
					resultsListener.onError(e);
				}
			}
		}, new PISAProductDetailsRequest(asins));
	}

	/**
	 * Drops the answer of the lookup under way, if any.
	 */
	public void cancel()
	{
		mResultsListener = null;
	}
}
