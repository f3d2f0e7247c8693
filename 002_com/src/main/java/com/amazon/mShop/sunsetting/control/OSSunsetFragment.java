/*
 * Hosts the OS deprecation screen and passes back presses on to the startup sequence. onCreate
 * injects Localization first, because onCreateView needs it to read the current marketplace and
 * locale. onCreateView then builds an OSSunsetView in forced or unforced mode from the arguments
 * bundle. onBackPressed reads the view's click flag, which the view's buttons set, to tell a
 * button-triggered back from a plain user back press.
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

public class OSSunsetFragment extends MShopBaseFragment {

    /**
     * Created in onCreateView; onBackPressed reads it, so that method expects the view to exist
     * already.
     */
    private OSSunsetView mOSSunsetView;

    @Inject
    Localization mLocalization;
    private Locale mLocale;
    private Marketplace mMarketplace;

    /**
     * The arguments are the launching intent's extras, which carry the forced flag read in
     * onCreateView.
     */
    public static OSSunsetFragment newInstance(Bundle arguments) {
        OSSunsetFragment osSunsetFragment = new OSSunsetFragment();
        osSunsetFragment.setArguments(arguments);
        return osSunsetFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SunsetShopKitModule.getSubcomponent().inject(this);
    }

    @Override
    public boolean onBackPressed() {
        // Button path: clear the flag and return false. User path: unlock the startup activity and
        // return true.
        if (mOSSunsetView.getButtonClickFlag()) {
            mOSSunsetView.setButtonClickFlag(false);
        } else {
            StartupSequenceProvider.getSequenceExecutor().unlockStartupActivity(false);
            return true;
        }
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup)inflater.inflate(R.layout.os_sunset_fragment_layout, container, false);
        // A missing key falls back to unforced mode.
        boolean forced = getArguments().getBoolean("com.amazon.mShop.sunsetting.FORCED", false);
        mMarketplace = mLocalization.getCurrentMarketplace();
        mLocale = mLocalization.getCurrentApplicationLocale();
        mOSSunsetView = new OSSunsetView(getActivity(), forced, mMarketplace, mLocale);
        root.addView(mOSSunsetView);
        return root;
    }
}
