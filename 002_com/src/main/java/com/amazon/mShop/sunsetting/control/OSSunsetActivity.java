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
 *  OSSunsetActivity class is used to display the OS deprecation or upgrade message to the
 *  user intimating that the app will no longer be supported on their current OS version.
 */
public class OSSunsetActivity extends MigrationActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager restores the fragment itself, so a new one is
        // added only when the container is empty.
        if (getTopFragment() == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.os_sunset_fragment_container, OSSunsetFragment.newInstance(getIntent().getExtras())).commit();
        }
        //setContentView() is still called, with a blank layout.
        setContentView(View.inflate(this, R.layout.os_sunset_blank_activity, null));
        // Startup stays locked on this screen. OSSunsetFragment unlocks it on a back press that no
        // button triggered.
        StartupSequenceProvider.getSequenceExecutor().lockStartupActivity();
    }

    @Override
    protected Fragment getTopFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.os_sunset_fragment_container);
    }

    static final void startOSDeprecationActivity(Context context, boolean forced) {
        final Intent intent = new Intent(context, OSSunsetActivity.class);
        // The key must match the one OSSunsetFragment reads. If it is absent, the fragment treats
        // the prompt as not forced.
        intent.putExtra("com.amazon.mShop.sunsetting.FORCED", forced);
        // Brings an already running instance forward instead of stacking another.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // The generator gets the same extras, so a fragment built through navigation sees the same
        // forced flag.
        OSSunsetFragmentGenerator osSunsetFragmentGenerator = new OSSunsetFragmentGenerator(intent.getExtras());
        ShopKitProvider.getService(NavigationService.class, R.id.feature_os_sunset).navigate(context, intent, osSunsetFragmentGenerator);
    }
}
