package com.amazon.vsearch.modes.ui;

public interface PagerInterface {
    boolean isActive();
    void setActive(boolean active);
}
