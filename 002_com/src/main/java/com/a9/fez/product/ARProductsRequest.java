/*
 * Builds the URL for one page of a category's AR products. It sets the path, then a query with the
 * category and page, and adds each optional flag only when it is true.
 */
package com.a9.fez.product;

import android.content.Context;
import android.text.TextUtils;

/** Asks for one page of the AR products of a category. */
public class ARProductsRequest extends BaseRequest
{
	public ARProductsRequest(String categoryId, int pageId, Context context, boolean reimageApi, boolean paidOnly)
	{
		super(context);

		setUrlPath("/arview/products");
		StringBuilder queryParams = new StringBuilder();
		queryParams.append(String.format("categoryId=%s&page=%d", categoryId, pageId));
		if (reimageApi)
		{
			queryParams.append("&reimage=true");
		}
		if (paidOnly)
		{
			queryParams.append("&paidOnly=true");
		}
		// TextUtils.isEmpty is true for null as well as for "", so a request without a locale
		// sends no locale parameter.
		if (!TextUtils.isEmpty(currentLocale))
		{
			queryParams.append(String.format("&locale=%s", currentLocale));
		}
		setUrlQuery(queryParams.toString());
	}
}
