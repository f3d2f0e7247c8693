package com.amazon.vsearch.modes.v2.fragmentutils;

public interface OnUserTouchEvent {
    void onUserTouch();
}
