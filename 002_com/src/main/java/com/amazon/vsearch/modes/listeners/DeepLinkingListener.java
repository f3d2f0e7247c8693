package com.amazon.vsearch.modes.listeners;

public interface DeepLinkingListener {
    boolean isNonMode();
}
