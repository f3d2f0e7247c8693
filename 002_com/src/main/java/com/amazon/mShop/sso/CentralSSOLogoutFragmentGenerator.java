/*
 * Gives the rendering framework a new DistributedSSOLogoutFragment, shown with the modal content
 * style.
 */
package com.amazon.mShop.sso;

import android.os.Bundle;
import androidx.fragment.app.Fragment;

import com.amazon.mShop.rendering.FragmentGenerator;
import com.amazon.mShop.rendering.api.UiContentStyle;

public class CentralSSOLogoutFragmentGenerator extends FragmentGenerator {

    /*
     * (non-Javadoc)
     * @see com.amazon.mShop.rendering.FragmentGenerator#newInstance()
     */
    @Override
    public Fragment newInstance() {
        return DistributedSSOLogoutFragment.newInstance();
    }

    /*
     * (non-Javadoc)
     * @see com.amazon.mShop.rendering.FragmentGenerator#getParameters()
     */
    @Override
    public Bundle getParameters() {
        Bundle params = new Bundle();
        // Unlike the login generator, only the content style is set here, and no navigation-hiding
        // keys are added.
        params.putSerializable("ui.content.style", UiContentStyle.MODAL);
        return params;
    }
}
