package com.amazon.vsearch.modes.listeners;

import java.util.HashMap;

public interface DeepLinkingListener {
    boolean isNonMode();
    void startARViewModeActivity(HashMap<String, String> deeplinkParams);
}
