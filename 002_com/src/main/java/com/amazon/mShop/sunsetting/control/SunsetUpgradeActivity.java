package com.amazon.mShop.sunsetting.control;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.View;

import com.amazon.mShop.core.MigrationActivity;
import com.amazon.mShop.startup.sequence.api.StartupSequenceProvider;
import com.amazon.mShop.sunsetting.R;
import com.amazon.platform.navigation.api.NavigationService;
import com.amazon.platform.service.ShopKitProvider;

/**
 * Activity used to gate the user before sunsetting upgrades
 */
public class SunsetUpgradeActivity extends MigrationActivity {

    private static final String TAG = SunsetUpgradeActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fragment is added only when the container holds none, so a recreated activity keeps
        // its restored fragment instead of stacking a second one. commit() only schedules the
        // transaction, so the container inflated below exists by the time it runs.
        if (getTopFragment() == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.sunset_upgrade_fragment_container,
                            SunsetUpgradeFragment.newInstance(getIntent().getExtras()))
                    .commit();
        }

        setContentView(View.inflate(this, R.layout.sunset_upgrade_blank_activity, null));

        // Lock the startup activity to prevent it from being started
        StartupSequenceProvider.getSequenceExecutor().lockStartupActivity();

    }

    /**
     * Every lock taken in onCreate is matched here, however the activity is closed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unlock the startup activity to allow it to continue in the startup sequence
        StartupSequenceProvider.getSequenceExecutor().unlockStartupActivity(false);
    }

    @Override
    protected Fragment getTopFragment() {
        return getSupportFragmentManager()
                .findFragmentById(R.id.sunset_upgrade_fragment_container);
    }


    /**
     * Utility method to be able to launch this activity from anywhere in the application.
     *
     * @param context    Context in which this activity should be started.
     * @param forced     Whether this launch is forced or not.
     * @param isCritical {@code true} if current launch (is forced) is critical, and not critical otherwise.
     */
    static final void startUpgradeActivity(Context context, boolean forced, boolean isCritical) {

        // The extra keys must match those read in SunsetUpgradeFragment.onCreateView, where absent
        // extras read as false.
        final Intent intent = new Intent(context, SunsetUpgradeActivity.class);
        intent.putExtra("com.amazon.mShop.sunsetting.FORCED", forced);
        intent.putExtra("com.amazon.mShop.sunsetting.CRITICAL", isCritical);
        // Brings an existing instance of this activity forward instead of stacking another.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // The generator receives the same extras, so a fragment built through navigation sees the
        // same flags.
        final SunsetUpgradeFragmentGenerator sunsetUpgradeFragmentGenerator =
                new SunsetUpgradeFragmentGenerator(intent.getExtras());
        final NavigationService navigationService = ShopKitProvider.getService(NavigationService.class,
                R.id.feature_sunset_upgrade);
        navigationService.navigate(context, intent, sunsetUpgradeFragmentGenerator);
    }
}
