package com.amazon.vsearch.modes.ui;

public interface PagerInterface {
}
