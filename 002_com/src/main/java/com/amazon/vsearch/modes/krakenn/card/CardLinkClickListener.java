package com.amazon.vsearch.modes.krakenn.card;

/**
 * Told the link a card in the card drawer opens.
 */
public interface CardLinkClickListener {
    void onClicked(String link);
}
