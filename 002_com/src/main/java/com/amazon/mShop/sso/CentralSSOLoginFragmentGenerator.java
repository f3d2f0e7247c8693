/*
 * Packs the login options into an argument bundle and gives the rendering framework a modal
 * CentralSSOLoginFragment with its navigation chrome hidden.
 */
package com.amazon.mShop.sso;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;

import com.amazon.mShop.rendering.FragmentGenerator;
import com.amazon.mShop.rendering.api.UiContentStyle;

public class CentralSSOLoginFragmentGenerator extends FragmentGenerator {

    /**
     * Filled once in the constructor, and the same bundle is passed to every fragment this
     * generator creates.
     */
    private Bundle mArguments = new Bundle();

    public CentralSSOLoginFragmentGenerator(final boolean userInitiatedLogin,
            final boolean forceSignIn,
            final boolean createNewAccount,
            final String origin) {
        super();
        mArguments.putBoolean("USER_INITIATED_LOGIN", userInitiatedLogin);
        mArguments.putBoolean(CentralSSOLoginFragment.FORCE_SIGNIN, forceSignIn);
        mArguments.putBoolean("CREATE_NEW_ACCOUNT", createNewAccount);

        // A null or empty origin leaves LOGIN_ORIGIN_KEY absent rather than storing an empty
        // value.
        if (!TextUtils.isEmpty(origin)) {
            mArguments.putString("LOGIN_ORIGIN_KEY", origin);
        }
    }

    /**
     * Returns the display parameters for the fragment, such as hiding the
     * top navigation, the GNO and the bottom navigation.
     * @return the display parameters
     */
    @Override
    public Bundle getParameters() {
        // Built fresh on each call, so a caller changing it does not affect later calls.
        Bundle params = new Bundle();
        params.putBoolean("ui.topnav.hidden", true);
        params.putBoolean("ui.gno.hidden", true);
        params.putSerializable("ui.content.style", UiContentStyle.MODAL);
        params.putBoolean("ui.bottomnav.hidden", true);
        return params;
    }

    @Override
    public Fragment newInstance() {
        return CentralSSOLoginFragment.newInstance(mArguments);
    }
}
