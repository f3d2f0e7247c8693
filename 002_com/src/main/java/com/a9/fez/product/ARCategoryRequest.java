/*
 * Builds the request for the AR category list, with an optional category-tag filter and a one-shot
 * deeplink campaign id.
 */
package com.a9.fez.product;

import android.content.Context;
import android.text.TextUtils;

public class ARCategoryRequest extends BaseRequest
{
	/**
	 * Static, so a campaign id set once is consumed by the next request built in the process.
	 */
	private static String mDeeplinkCampaignId = null;

	private StringBuilder mQueryParams;

	public ARCategoryRequest(Context context, boolean includeCategoryTag)
	{
		super(context);

		setUrlPath("/arview/categories");
		mQueryParams = new StringBuilder();
		if (includeCategoryTag) {
			mQueryParams.append(String.format("categoryTag=%s", "optionalCategory,productInfo"));
		}

		// Example: with the tag on and campaign C, the query is
		// categoryTag=optionalCategory,productInfo&campaigns=C, and the id is then cleared.
		if (!TextUtils.isEmpty(mDeeplinkCampaignId))
		{
			if (mQueryParams.length() != 0)
			{
				mQueryParams.append("&");
			}
			mQueryParams.append(String.format("campaigns=%s", mDeeplinkCampaignId));
			clearDeeplinkParams();
		}

		if (!TextUtils.isEmpty(mQueryParams.toString())) {
			setUrlQuery(mQueryParams.toString());
		}
	}

	public static void setCampaignId(String campaignid)
	{
		mDeeplinkCampaignId = campaignid;
	}

	public static void clearDeeplinkParams()
	{
		mDeeplinkCampaignId = null;
	}
}
