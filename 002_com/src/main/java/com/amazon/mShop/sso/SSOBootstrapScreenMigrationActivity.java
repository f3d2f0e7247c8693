/*
 * Hosts the bootstrap sign-in fragment. publishView adds the fragment to its container only when
 * none is found there. It passes along the launching intent's extras, or an empty Bundle when
 * there are none. It then hides the action bar and separator and pushes a blank layout as the
 * activity's view.
 */
package com.amazon.mShop.sso;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.View;

/**
 * The activity to manually load the SSOBootstrapScreenFragment.
 */

public class SSOBootstrapScreenMigrationActivity extends SigninBaseMigrationActivity {

    @Override
    protected void publishView() {
        Fragment fragment = getFragment();

        // Checking for an existing fragment first keeps a recreated activity, whose fragment
        // manager restores the fragment, from adding a second copy to the same container.
        if (fragment == null) {
            if (getIntent() != null && getIntent().getExtras() != null) {
                fragment = SSOBootstrapScreenFragment.newInstance(getIntent().getExtras());
            } else {
                fragment = SSOBootstrapScreenFragment.newInstance(new Bundle());
            }
            setActionBarAndSeparatorDecoratorVisibility(View.GONE);
            getSupportFragmentManager().beginTransaction()
                    .add(com.amazon.mShop.android.lib.R.id.sso_boostrap_fragment_container, fragment)
                    .commit();
        }

        final View blankView = View.inflate(this, com.amazon.mShop.android.lib.R.layout.sso_bootstrap_blank_activity, null);
        pushView(blankView, false);

    }

    @Override
    public Fragment getFragment() {
        return getSupportFragmentManager().findFragmentById(com.amazon.mShop.android.lib.R.id.sso_boostrap_fragment_container);
    }

    @Override
    public String getContentType() {
        return "SSOBootstrapScreen";
    }

    @Override
    protected String startupEventName() {
        return "SSOBootstrap";
    }
}
