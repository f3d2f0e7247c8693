package com.amazon.mShop.sso;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;

import com.amazon.mShop.core.MigrationActivity;
import com.amazon.platform.extension.weblab.Weblabs;

/**
 * Activity hosting the DistributedSSOLogoutFragment, used for distributed
 * signing out of the user.
 */

public class DistributedSSOLogoutMigrationActivity extends MigrationActivity{

    @Override
    public Fragment getFragment() {
        return getSupportFragmentManager().findFragmentByTag(DistributedSSOLogoutFragment.TAG);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Add a fragment only when none is found by TAG. After re-creation the fragment manager
        // restores the old one, and adding again would leave two.
        if (getFragment() == null) {
            // The fragment is added by tag only, with no container view.
            getSupportFragmentManager().beginTransaction()
                    .add(DistributedSSOLogoutFragment.newInstance(), DistributedSSOLogoutFragment.TAG)
                    .commit();
        }
    }

    @Override
    public boolean onSearchRequested() {
        // Returning false turns off the search request on this screen.
        return false;
    }

    /**
     * Creates an intent to launch the logout activity, either the migration
     * activity or DistributedSSOLogoutActivity depending on the weblab treatment.
     *
     * @param context The context to be used for creating intent.
     * @return The created intent.
     */
    public static Intent createIntent(Context context) {
        // Only the exact treatment "T1" opens this migration activity. Every other treatment opens
        // DistributedSSOLogoutActivity.
        boolean isDistributedSSOLogoutActivityMigrationEnabled =
                "T1".equals(Weblabs.getWeblab(com.amazon.mShop.android.lib.R.id.DISTRIBUTED_SSO_LOGOUT_ACTIVITY_MIGRATION).getTreatment());

        Intent intent;
        if (isDistributedSSOLogoutActivityMigrationEnabled) {
            intent = new Intent(context, DistributedSSOLogoutMigrationActivity.class);
        } else {
            intent = new Intent(context, DistributedSSOLogoutActivity.class);
        }
        return intent;
    }

    @Override
    public String getContentType() {
        return "DistributedSSOLogout";
    }
}
