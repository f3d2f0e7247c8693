package com.amazon.mShop.sso;

import androidx.fragment.app.Fragment;

import com.amazon.mShop.rendering.FragmentGenerator;
import com.amazon.mShop.rendering.api.ContentTypeProvider;

/**
 * A {@link FragmentGenerator} that instantiates {@link SSOSplashScreenFragment}.
 */
public class SSOSplashScreenFragmentGenerator extends FragmentGenerator implements ContentTypeProvider {

    @Override
    public Fragment newInstance() {
        return SSOSplashScreenFragment.newInstance();
    }

    @Override
    public String getContentType() {
        // Matches the content type of SSOSplashScreenMigrationActivity.
        return "SSOSplashScreen";
    }
}
