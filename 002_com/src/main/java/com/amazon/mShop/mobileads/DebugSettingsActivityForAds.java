package com.amazon.mShop.mobileads;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for the debug screen of the mobile ads SDK, an ad service that this program does not
 * carry: the screen only says that there is no ads SDK to configure.
 */
public class DebugSettingsActivityForAds extends Activity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final TextView message = new TextView(this);
        message.setText("This build has no mobile ads SDK to configure.");
        setContentView(message);
    }
}
