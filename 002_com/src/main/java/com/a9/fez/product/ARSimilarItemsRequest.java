/*
 * Builds the similar-items URL for one ASIN.
 */
package com.a9.fez.product;

import android.content.Context;
import android.text.TextUtils;

/** Asks for the AR products similar to one ASIN. */
public class ARSimilarItemsRequest extends BaseRequest
{
	public ARSimilarItemsRequest(String asin, Context context)
	{
		super(context);

		setUrlPath("/arview/similaritems");
		StringBuilder queryParams = new StringBuilder(String.format("asin=%s", asin));
		// A null or empty currentLocale leaves the query as just the ASIN.
		if (!TextUtils.isEmpty(currentLocale))
		{
			queryParams.append(String.format("&locale=%s", currentLocale));
		}
		setUrlQuery(queryParams.toString());
	}
}
