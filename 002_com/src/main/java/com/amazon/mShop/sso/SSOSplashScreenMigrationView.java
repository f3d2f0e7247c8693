package com.amazon.mShop.sso;

import androidx.fragment.app.Fragment;

/**
 * The SSO splash screen view as the SSOSplashScreenFragment shows it.
 */
public class SSOSplashScreenMigrationView extends SSOSplashScreenView {

    public SSOSplashScreenMigrationView(Fragment fragment) {
        super(fragment.getActivity());
    }
}
