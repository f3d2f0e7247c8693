/*
 * Lets the navigation service create SunsetUpgradeFragment instances on demand; every instance
 * receives the same bundle reference captured at construction.
 */
package com.amazon.mShop.sunsetting.control;

import android.os.Bundle;
import androidx.fragment.app.Fragment;

import com.amazon.mShop.rendering.FragmentGenerator;

public class SunsetUpgradeFragmentGenerator extends FragmentGenerator {

    private Bundle mArguments;

    @Override
    public Fragment newInstance() {
        return SunsetUpgradeFragment.newInstance(mArguments);
    }

    public SunsetUpgradeFragmentGenerator(Bundle arguments) { mArguments = arguments; }

}
