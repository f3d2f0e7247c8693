/*
 * Integer layout ids that the card selection view and the image wrapper inflate into themselves.
 */
package com.amazon.mShop.cardselection.impl;

public final class R$layout {
	
	private R$layout() {
		// This utility class cannot be instantiated.
	}
	
	public static final int card_based_selection_android_card_selection_widget = 2131558517;

	public static final int card_based_selection_android_image_with_progress_wrapper = 2131558518;
}
