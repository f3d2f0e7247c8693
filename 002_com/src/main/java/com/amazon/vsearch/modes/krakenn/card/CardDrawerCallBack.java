package com.amazon.vsearch.modes.krakenn.card;

/**
 * Told when the card drawer shows and hides.
 */
public interface CardDrawerCallBack {
    void onShow();

    void onHide();
}
