package com.amazon.mShop.search.viewit.results;

/**
 * TextListEventListener handles events for when the user clicks on list of hyperlinked text.
 */
public interface TextListEventListener {
    /**
     * A method for handling the action when one of the text items in the text list is clicked on.
     *
     * @param textIndex
     */
    void onTextClickAt(int textIndex);

    /**
     * A method for handling when the no button is pressed.
     */
    void onNoClick();

}
