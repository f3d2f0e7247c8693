/*
 * What the deep-link handling needs from the modes screen: the intent that started it, its modes
 * manager, and ways to show a mode or open the AR view.
 */
package com.amazon.vsearch.modes.listeners;

import android.content.Intent;

import com.amazon.vsearch.modes.Mode;
import com.amazon.vsearch.modes.ModesManager;

import java.util.HashMap;

public interface DeepLinkingListener {
    boolean isNonMode();
    void startARViewModeActivity(HashMap<String, String> deeplinkParams);

    /**
     * @return the intent that started the modes screen
     */
    Intent getIntent();

    ModesManager getModesManager();

    void displayModeFragment(Mode mode);
}
