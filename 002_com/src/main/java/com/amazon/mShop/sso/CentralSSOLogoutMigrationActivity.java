package com.amazon.mShop.sso;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.ContextMenu;
import android.view.View;

import com.amazon.mShop.core.MigrationActivity;
import com.amazon.platform.extension.weblab.Weblabs;

/**
 * Hosts the sign-out fragment (DistributedSSOLogoutFragment) when the logout migration weblab is on T1. It mirrors the login
 * migration activity.
 */
public class CentralSSOLogoutMigrationActivity extends MigrationActivity {
    @Override
    protected Fragment getTopFragment() {
        return getSupportFragmentManager().findFragmentByTag(DistributedSSOLogoutFragment.TAG);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The tag lookup keeps a recreated activity from adding a duplicate fragment next to the
        // restored one.
        if (getTopFragment() == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(DistributedSSOLogoutFragment.newInstance(), DistributedSSOLogoutFragment.TAG)
                    .commit();
        }
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onSearchRequested()
     */
    @Override
    public boolean onSearchRequested() {
        // Return false since we do not need to search anything.
        return false;
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onCreateContextMenu(android.view.ContextMenu, android.view.View,
     * android.view.ContextMenu.ContextMenuInfo)
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu,
            View v,
            ContextMenu.ContextMenuInfo menuInfo) {
    }

    /**
     * Exact, case-sensitive T1. Any other treatment falls back to CentralSSOLogoutActivity. No
     * extras are needed because the logout fragment takes no arguments.
     */
    public static Intent createIntent(Context context) {
        boolean inMigration = "T1".equals(Weblabs.getWeblab(
                com.amazon.mShop.android.lib.R.id.CENTRAL_SSO_LOGOUT_ACTIVITY_MIGRATION).getTreatment());

        return inMigration
                ? new Intent(context, CentralSSOLogoutMigrationActivity.class)
                : new Intent(context, CentralSSOLogoutActivity.class);
    }
}
