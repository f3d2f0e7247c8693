package com.amazon.mas.client.pdiservice;

import android.content.Context;

/**
 * The Default policy provider always allows download.
 * 
 */
public class DefaultPdiPolicyProvider implements PdiPolicyProvider {
	/**
	 * Returns 0 for every asin and context; neither argument is read.
	 */
	@Override
	public int mayDownloadAsin(final String asin,
			final Context context) {
		return 0;
	}
}
