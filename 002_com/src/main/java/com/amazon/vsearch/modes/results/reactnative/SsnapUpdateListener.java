package com.amazon.vsearch.modes.results.reactnative;

public interface SsnapUpdateListener {
}
