package com.amazon.mShop.appgrade.engine;

import android.content.Intent;

/**
 * Builds the intent that starts a command's screen.
 */
public interface IntentFactory {
    Intent createIntent();
}
