/*
 * Adapters implementing this can be told how many items to display at most.
 */
package com.amazon.mShop.cardselection.api;

public interface CardAdapter {
	
	void setMaxItemsToDisplay(int maxItems);

}
