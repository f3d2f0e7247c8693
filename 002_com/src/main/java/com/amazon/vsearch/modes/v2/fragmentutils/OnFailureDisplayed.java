package com.amazon.vsearch.modes.v2.fragmentutils;

public interface OnFailureDisplayed {
    void onFailureDialogDisplayed();
}
