/*
 * Empty class; ImageWrapper.setBitmapCache accepts an instance of it.
 */
package com.amazon.mShop.cardsselection.impl.image;

public class BitmapCache {

}
