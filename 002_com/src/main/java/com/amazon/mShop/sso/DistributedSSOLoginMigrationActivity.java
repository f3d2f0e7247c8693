/*
 * Hosts the sign-in fragment in a migration activity, with createIntent choosing between this
 * activity and DistributedSSOLoginActivity by weblab. The fragment is added under its TAG only
 * when none is found, so a recreated activity keeps the restored fragment and does not start
 * sign-in twice.
 */
package com.amazon.mShop.sso;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;

import com.amazon.mShop.core.MigrationActivity;
import com.amazon.platform.extension.weblab.Weblabs;

public class DistributedSSOLoginMigrationActivity extends MigrationActivity {
    public static Intent createIntent(Context ctx) {
        // Only the exact, case-sensitive treatment "T1" selects this activity.
        if ("T1".equals(Weblabs.getWeblab(com.amazon.mShop.android.lib.R.id.DISTRIBUTED_SSO_LOGIN_ACTIVITY_MIGRATION).getTreatment())) {
            return new Intent(ctx, DistributedSSOLoginMigrationActivity.class);
        } else {
            return new Intent(ctx, DistributedSSOLoginActivity.class);
        }
    }

    @Override
    protected Fragment getTopFragment() {
        return getSupportFragmentManager().findFragmentByTag(DistributedSSOLoginFragment.TAG);
    }

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);

        // After a restore, the fragment is found by TAG and no second one is added.
        if (getTopFragment() == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(DistributedSSOLoginFragment.newInstance(getIntent().getExtras()), DistributedSSOLoginFragment.TAG)
                    .commit();
        }
    }

    @Override
    public boolean onSearchRequested() {
        return false;
    }

}
