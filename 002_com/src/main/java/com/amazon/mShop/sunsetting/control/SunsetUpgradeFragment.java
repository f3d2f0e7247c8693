/*
 * Hosts the upgrade prompt. The arguments bundle carries the forced and critical flags, and the
 * injected Localization supplies the marketplace and locale; all four are handed to a
 * SunsetUpgradeView. Injection happens in onCreate, which runs before onCreateView reads
 * mLocalization. On back press, the view's button-click flag decides whether the event passes
 * through or the startup activity is unlocked.
 */
package com.amazon.mShop.sunsetting.control;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.internationalization.service.localizationconfiguration.Marketplace;
import com.amazon.mShop.rendering.MShopBaseFragment;
import com.amazon.mShop.startup.sequence.api.StartupSequenceProvider;
import com.amazon.mShop.sunsetting.R;
import com.amazon.mShop.sunsetting.SunsetShopKitModule;
import com.amazon.shopkit.service.localization.Localization;

import java.util.Locale;

import javax.inject.Inject;

public class SunsetUpgradeFragment extends MShopBaseFragment {

    private static final String TAG = SunsetUpgradeFragment.class.getSimpleName();

    private Marketplace mMarketplace;
    private Locale mLocale;
    private SunsetUpgradeView mSunsetUpgradeView;

    @Inject
    Localization mLocalization;

    /**
     * The bundle must be non-null, because onCreateView reads the flag keys from getArguments()
     * without a null check.
     */
    public static SunsetUpgradeFragment newInstance(Bundle bundle) {
        SunsetUpgradeFragment sunsetUpgradeFragment = new SunsetUpgradeFragment();
        sunsetUpgradeFragment.setArguments(bundle);
        return sunsetUpgradeFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SunsetShopKitModule.getSubcomponent().inject(this);
    }

    /**
     * If the view's button-click flag is set, back press only clears it and returns false, so the
     * host handles back normally. Otherwise it unlocks the startup activity and reports the press
     * as consumed.
     */
    @Override
    public boolean onBackPressed() {
        boolean isBackPressConsumed = false;

        if (mSunsetUpgradeView.getButtonClickFlag()) {
            mSunsetUpgradeView.setButtonClickFlag(false);
        } else {
            StartupSequenceProvider.getSequenceExecutor().unlockStartupActivity(false);
            isBackPressConsumed = true;
        }

        return isBackPressConsumed;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        ViewGroup root = (ViewGroup) inflater.
                inflate(R.layout.sunset_upgrade_fragment_layout, container, false);

        // Both flags default to false when the key is absent from the bundle.
        boolean forced = getArguments().getBoolean("com.amazon.mShop.sunsetting.FORCED", false);
        boolean critical = getArguments().getBoolean("com.amazon.mShop.sunsetting.CRITICAL", false);

        // Marketplace and locale are captured once per view creation, so a later locale change
        // shows up only when the view is recreated.
        mMarketplace = mLocalization.getCurrentMarketplace();
        mLocale = mLocalization.getCurrentApplicationLocale();

        mSunsetUpgradeView = new SunsetUpgradeView(getActivity(), forced, critical, mMarketplace, mLocale);
        root.addView(mSunsetUpgradeView);

        return root;
    }

}
