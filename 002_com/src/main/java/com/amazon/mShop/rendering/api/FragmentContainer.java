package com.amazon.mShop.rendering.api;

import androidx.fragment.app.Fragment;

/**
 * An activity that hosts the navigated fragments.
 */
public interface FragmentContainer {

    /** @return the fragment shown on top, or null when there is none. */
    Fragment getFragment();
}
