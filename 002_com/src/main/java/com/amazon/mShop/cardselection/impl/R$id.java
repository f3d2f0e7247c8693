/*
 * Integer view ids used by the card selection view and the image wrapper to find their child
 * views.
 */
package com.amazon.mShop.cardselection.impl;

public final class R$id {
    
    public static final int card_based_selection_android_card_selection_header = 2131362346;

	public static final int image = 2131362697;
	
	public static final int spinner = 2131363279;
	
	private R$id() {
		// This utility class cannot be instantiated.
	}
}
