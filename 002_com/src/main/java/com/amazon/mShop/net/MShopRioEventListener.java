package com.amazon.mShop.net;

import com.amazon.rio.j2me.client.services.RioEventListener;
import com.amazon.rio.j2me.client.services.ServiceCall;

public class MShopRioEventListener implements RioEventListener {

	/**
	 * Stub for the Rio framework; always returns null.
	 */
	public static RioEventListener getRioEventListener() {
        // Callers always get null here, never an instance of this class, so any use of the result
        // needs a null check.
        return null;
    }
	
	/**
	 * Stub for the Rio framework; does nothing.
	 */
	@Override
    public void connectionFailed(ServiceCall sc) {
		
	}

	/**
	 * Stub for the Rio framework; does nothing.
	 */
    @Override
    public void connectionSucceeded(ServiceCall sc) {

    }

}
