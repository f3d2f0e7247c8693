package com.amazon.vsearch.modes.model;

/**
 * One action of a card: the text it shows and the link it opens.
 */
public class CardAction {
    private String mContent;
    private String mAction;

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        mContent = content;
    }

    public String getAction() {
        return mAction;
    }

    public void setAction(String action) {
        mAction = action;
    }
}
