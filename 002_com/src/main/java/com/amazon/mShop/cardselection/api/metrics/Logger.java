/*
 * Empty interface, held by CardSelectionViewImpl through its setLogger method.
 */
package com.amazon.mShop.cardselection.api.metrics;

public interface Logger {
	

}
