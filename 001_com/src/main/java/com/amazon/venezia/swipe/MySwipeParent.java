package com.amazon.venezia.swipe;

/**
 * The fragment that holds the swipeable pages.
 */
public interface MySwipeParent {

    /**
     * Adds a page at the given position.
     */
    void addChild(SwipeableChild child, int position);

    /**
     * @return whether the parent rests on a page, not between two
     */
    boolean isPageStable();
}
