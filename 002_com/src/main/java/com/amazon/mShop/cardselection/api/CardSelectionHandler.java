/*
 * Empty interface; CardSelectionViewImpl implements it and also stores one as its handler.
 */
package com.amazon.mShop.cardselection.api;

public interface CardSelectionHandler {
	


}
