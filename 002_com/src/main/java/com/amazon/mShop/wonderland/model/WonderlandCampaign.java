package com.amazon.mShop.wonderland.model;

import java.util.List;

/**
 * The cards of the wonderland campaign, in the order they are shown.
 */
public class WonderlandCampaign {
    private List<WonderlandData> cards;

    public WonderlandCampaign(List<WonderlandData> cards) {
        this.cards = cards;
    }

    public List<WonderlandData> getCards() {
        return cards;
    }

    public void setCards(List<WonderlandData> cards) {
        this.cards = cards;
    }
}
