/*
 * Hosts the AR main fragment inside a migration activity shell. onCreate reuses or creates the
 * fragment in the frame layout, permission results are passed on to it, and a new intent restarts
 * the activity instead of updating it.
 */
package com.a9.fez;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.a9.fez.main.MainFragment;
import com.amazon.mShop.core.MigrationActivity;

public class ARCoreShimMigrationActivity extends MigrationActivity {
    private Fragment mFragment;

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Relies on onCreate having set mFragment before any permission result arrives.
        mFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final FragmentManager fragmentManager = getSupportFragmentManager();
        // After a recreation the fragment manager has already restored the fragment, so it is
        // looked up first and added only when absent, which avoids a second copy.
        mFragment = fragmentManager.findFragmentById(R.id.frame_layout);

        if (mFragment == null) {
            final Bundle args = new Bundle();
            args.putBoolean("ui.topnav.hidden", true);
            args.putBoolean("ui.gno.hidden", true);
            args.putBoolean("FROM_MIGRATION_ACTIIVTY", true);
            // Extras are copied after the three flags, so an intent extra with the same key
            // overrides the preset value.
            args.putAll(getIntent().getExtras());
            mFragment = MainFragment.newInstance(args);
            fragmentManager.beginTransaction().add(R.id.frame_layout, mFragment).commit();
        }

        final View view = View.inflate(this, R.layout.activity_fez_shim, null);
        pushView(view, false);
    }

    /**
     * Restarts this activity with the new intent.
     */
    @Override
    protected void onNewIntent(Intent newIntent) {
        finish();
        startActivity(newIntent);

        super.onNewIntent(newIntent);
    }

    /**
     * Return the fez shim fragment.
     */
    @Override
    public Fragment getFragment() {
        return mFragment;
    }
}
