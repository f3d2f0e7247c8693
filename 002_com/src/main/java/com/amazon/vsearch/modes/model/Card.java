package com.amazon.vsearch.modes.model;

import java.util.List;

/**
 * A card of the card drawer: its type, its text, the link the card itself opens and its actions.
 * "fixed" is "true" for a card that stays at the top of the drawer.
 */
public class Card {
    private String mFixed;
    private String mType;
    private String mContent;
    private String mLink;
    private List<CardAction> mActions;

    public String getFixed() {
        return mFixed;
    }

    public void setFixed(String fixed) {
        mFixed = fixed;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        mContent = content;
    }

    public String getLink() {
        return mLink;
    }

    public void setLink(String link) {
        mLink = link;
    }

    public List<CardAction> getActions() {
        return mActions;
    }

    public void setActions(List<CardAction> actions) {
        mActions = actions;
    }
}
