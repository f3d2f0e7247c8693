/*
 * Callbacks a purchase-flow view receives after a purchase update or a failed service call.
 */
package com.amazon.mShop.opl;

import com.amazon.rio.j2me.client.services.ServiceCall;

public interface OPLView {
	
	boolean onPurchaseUpdated(boolean activeScreen);
	
	boolean onPurchaseUpdateError(final Exception e, final ServiceCall call);
	
}
