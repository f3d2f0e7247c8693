package com.amazon.venezia.swipe;

import android.widget.ListView;

/**
 * A page of a swiping parent that scrolls a list of its own: the parent swipes only while the page
 * does not scroll.
 */
public interface SwipeableChild {

    /**
     * @return whether the page scrolls its list (it is scrolled down, or the parent is between pages)
     */
    boolean isScrollable();

    ListView getListView();
}
