package com.amazon.mas.client.pdiservice;

import android.content.Context;

/**
 * Returns an int code. DefaultPdiPolicyProvider returns 0 for every asin.
 */
public interface PdiPolicyProvider {

	/**
	 * Determines if PDI may download the given item.
	 * 
	 * @param asin
	 *            the asin of the item.
	 * @param context
	 *            The current context.
	 * @return a policy check result defining whether or not the item should
	 *         be downloaded.
	 */
	public int mayDownloadAsin(String asin, Context context);
}
