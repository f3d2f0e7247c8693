package com.amazon.mShop;

/**
 * A view that names itself: the action bar shows its title while it is on top of the view stack.
 */
public interface TitleProvider {

    CharSequence getTitle();
}
