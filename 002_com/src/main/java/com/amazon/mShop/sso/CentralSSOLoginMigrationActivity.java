/*
 * Hosts CentralSSOLoginFragment in a migration activity and uses a weblab to decide whether
 * callers open this activity or CentralSSOLoginActivity.
 */
package com.amazon.mShop.sso;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;

import com.amazon.mShop.core.MigrationActivity;
import com.amazon.platform.extension.weblab.Weblabs;

public class CentralSSOLoginMigrationActivity extends MigrationActivity {
    @Override
    protected Fragment getTopFragment() {
        // Looks the fragment up by the same TAG that onCreate uses when adding it.
        return getSupportFragmentManager().findFragmentByTag(CentralSSOLoginFragment.TAG);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adds the fragment only when none is found, so a fragment restored after recreation is
        // not added twice; the intent extras become its arguments.
        if (getTopFragment() == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(CentralSSOLoginFragment.newInstance(getIntent().getExtras()),
                            CentralSSOLoginFragment.TAG).commit();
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

    public static Intent createIntent(Context context) {
        // Case-sensitive, so only exactly "T1" selects this activity; any other treatment opens
        // CentralSSOLoginActivity.
        boolean inMigration = "T1".equals(Weblabs.getWeblab(
                com.amazon.mShop.android.lib.R.id.CENTRAL_SSO_LOGIN_ACTIVITY_MIGRATION).getTreatment());

        return inMigration
                ? new Intent(context, CentralSSOLoginMigrationActivity.class)
                : new Intent(context, CentralSSOLoginActivity.class);
    }
}
