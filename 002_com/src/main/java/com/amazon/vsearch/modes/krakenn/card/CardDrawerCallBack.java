package com.amazon.vsearch.modes.krakenn.card;

/**
 * Told when the card drawer shows and hides, and when back leaves it.
 */
public interface CardDrawerCallBack {
    void onShow();

    void onHide();

    void onBack();
}
