/*
 * Empty interface; ImageWrapper stores one through setImageDelegate.
 */
package com.amazon.mShop.cardselection.impl.image;

public interface ImageDelegate {
	
	
	

}
