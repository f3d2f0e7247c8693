package com.amazon.mobile.mash.api;

import android.content.Context;

/**
 * Where a command of a web page runs, and where its result goes back to the page.
 */
public interface CommandAdapter {
    Context getContext();

    void setSuccess();

    /**
     * Answers the page with a number, such as the index of the button the user pressed.
     */
    void setSuccess(int result);

    /**
     * Answers the page; keepCallback leaves the page's callback open for later answers.
     */
    void setSuccess(boolean result, boolean keepCallback);

    void setFailure(String reason);
}
