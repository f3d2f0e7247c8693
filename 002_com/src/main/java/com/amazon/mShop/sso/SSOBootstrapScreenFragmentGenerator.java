package com.amazon.mShop.sso;

import android.os.Bundle;
import androidx.fragment.app.Fragment;

import com.amazon.mShop.rendering.FragmentGenerator;
import com.amazon.mShop.rendering.api.ContentTypeProvider;

/**
 * A {@link FragmentGenerator} to provide methods to
 * instantiate {@link SSOBootstrapScreenFragment}.
 */
public class SSOBootstrapScreenFragmentGenerator extends FragmentGenerator implements ContentTypeProvider{
    private Bundle mArguments = null;

    /**
     * Constructor.
     *
     * @param arguments The arguments to be used when creating the fragment instance.
     */
    public SSOBootstrapScreenFragmentGenerator(Bundle arguments) {
        // Kept exactly as given, null included, and handed to every newInstance call.
        mArguments = arguments;
    }

    @Override
    public Fragment newInstance() {
        return SSOBootstrapScreenFragment.newInstance(mArguments);
    }

    @Override
    public String getContentType() {
        // Matches the content type of SSOBootstrapScreenMigrationActivity.
        return "SSOBootstrapScreen";
    }
}
