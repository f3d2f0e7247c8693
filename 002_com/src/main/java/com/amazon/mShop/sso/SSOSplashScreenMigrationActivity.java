/*
 * Hosts the SSO splash screen. publishView adds a new SSOSplashScreenFragment to the splash
 * container only when none is there, then pushes a blank layout as the activity's view.
 * getFragment finds the hosted fragment by that container id.
 */
package com.amazon.mShop.sso;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.amazon.mShop.android.lib.R;

/**
 * The activity that hosts the SSOSplashScreenFragment, which welcomes the customer whose account
 * is already on the device.
 */
public class SSOSplashScreenMigrationActivity extends SigninBaseMigrationActivity {

    public static Intent createIntent(Context context) {
        return new Intent(context, SSOSplashScreenMigrationActivity.class);
    }

    @Override
    protected void publishView() {
        // After the activity is recreated, the fragment manager has already restored the earlier
        // fragment in this container, so this check keeps a second one from being added.
        if (getFragment() == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.sso_splash_fragment_container, SSOSplashScreenFragment.newInstance())
                    .commit();
        }
        pushView(View.inflate(this, R.layout.sso_splash_blank_activity, null), false);
    }

    public Fragment getFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.sso_splash_fragment_container);
    }

    @Override
    public String getContentType() {
        // Same string as the content type of SSOSplashScreenFragmentGenerator.
        return "SSOSplashScreen";
    }

    @Override
    protected String startupEventName() {
        return "SSOSplash";
    }
}
