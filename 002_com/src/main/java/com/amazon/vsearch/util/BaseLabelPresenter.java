package com.amazon.vsearch.util;

public abstract class BaseLabelPresenter {
}
