/*
 * Holds the title, the button titles and the cancel button's title as plain settable fields for
 * subclasses to read. Each field is null until it is set, and the button array is stored and
 * returned as the same reference.
 */
package com.amazon.mobile.mash.api.command;

import com.amazon.mobile.mash.api.Command;

/**
 * A command that shows the user a choice: a title, buttons and a cancel button.
 */
public abstract class AbsShowCommand extends Command {
    private String mTitle;
    private String[] mButtonTitles;
    private String mCancelButtonTitle;

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String[] getButtonTitles() {
        return mButtonTitles;
    }

    public void setButtonTitles(String[] buttonTitles) {
        mButtonTitles = buttonTitles;
    }

    public String getCancelButtonTitle() {
        return mCancelButtonTitle;
    }

    public void setCancelButtonTitle(String cancelButtonTitle) {
        mCancelButtonTitle = cancelButtonTitle;
    }
}
