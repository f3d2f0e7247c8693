package com.amazon.vsearch.modes.util.fragmentsutils;

public interface OnBackPressed {
    void onBackPressed();
}
