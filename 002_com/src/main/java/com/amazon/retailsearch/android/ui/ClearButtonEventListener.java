package com.amazon.retailsearch.android.ui;

/** <p>Interface definition for a callback to be invoked when a clear button is clicked.</p>*/
public interface ClearButtonEventListener {

    /** Callback method to listen to clicks on a Clear button.*/
    void onTextCleared();
}
