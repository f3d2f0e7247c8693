package com.amazon.mShop.alexa.shopping;

import android.content.Context;

/**
 * Service for interacting with Alexa Shopping.
 */
public interface AlexaShoppingService {
	/**
	 * launch the shopping page
	 */
	void startActivity(Context context);

	/**
	 * check if should show in GNO
	 */
	boolean showInGNO();

	/**
	 * check if migration is enabled
	 */
	boolean isMigrationEnabled();
}
