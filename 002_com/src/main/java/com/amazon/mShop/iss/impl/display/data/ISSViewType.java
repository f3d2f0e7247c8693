package com.amazon.mShop.iss.impl.display.data;

/**
 * The kinds of row of the suggestions list; a row's value is its adapter view type.
 */
public enum ISSViewType {
    ACTION_ROW,
    KEYWORD_SUGGESTION_ROW,
    WIDGET_SUGGESTION_ROW,
    DUMMY_ROW;

    public int getValue() {
        return ordinal();
    }
}
