package com.amazon.vsearch.modes.util.fragmentsutils;

public interface HandleBackKey {
    boolean onPreBackPressed();
    boolean onPostBackPressed();
}
