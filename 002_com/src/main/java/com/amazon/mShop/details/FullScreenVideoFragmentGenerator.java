/*
 * Gives the rendering framework a factory for the full-screen video fragment. It keeps the
 * caller's bundle and passes it to each newInstance call, which throws if "video-uri" is missing.
 */
package com.amazon.mShop.details;

import android.os.Bundle;
import androidx.fragment.app.Fragment;

import com.amazon.mShop.rendering.FragmentGenerator;
import com.amazon.mShop.rendering.api.UiContentStyle;

public class FullScreenVideoFragmentGenerator extends FragmentGenerator {

    private Bundle mArguments;

    public FullScreenVideoFragmentGenerator(final Bundle argss) {
        mArguments = argss;
    }

    @Override
    public Fragment newInstance() {
        return FullScreenVideoFragment.newInstance(mArguments);
    }

    @Override
    public Bundle getParameters() {
        Bundle parameters = new Bundle();
        // The fragment is shown as modal content with the top navigation hidden.
        parameters.putSerializable("ui.content.style", UiContentStyle.MODAL);
        parameters.putBoolean("ui.topnav.hidden", true);
        return parameters;
    }
}
