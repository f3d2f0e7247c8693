package com.amazon.mShop.sso;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;

import com.amazon.mShop.rendering.FragmentGenerator;
import com.amazon.mShop.rendering.api.UiContentStyle;

/**
 * Generator for a DistributedSSOLoginFragment.
 */
public class DistributedSSOLoginFragmentGenerator extends FragmentGenerator {

    /**
     * Filled once by a constructor; newInstance passes this same bundle to every fragment it
     * creates.
     */
    private Bundle mArguments = new Bundle();

    /**
     * Constructor
     * @param userInitiatedLogin whether the login is started by the user.
     * @param forceSignIn decide whether to force sign in.
     * @param isCreateNewAccount whether a new account should be created.
     * @param origin login origin, stored only if not empty.
     * @param overrideAssocHandle override associate handle, stored only if not empty.
     */
    public DistributedSSOLoginFragmentGenerator(
            boolean userInitiatedLogin,
            boolean forceSignIn,
            boolean isCreateNewAccount,
            String origin,
            String overrideAssocHandle) {
        mArguments.putBoolean("USER_INITIATED_LOGIN", userInitiatedLogin);
        mArguments.putBoolean(DistributedSSOLoginFragment.FORCE_SIGNIN, forceSignIn);
        mArguments.putBoolean("CREATE_NEW_ACCOUNT", isCreateNewAccount);
        // A null or empty origin or handle leaves its key absent rather than stored empty.
        if (!TextUtils.isEmpty(origin)) {
            mArguments.putString("LOGIN_ORIGIN_KEY", origin);
        }
        if (!TextUtils.isEmpty(overrideAssocHandle)) {
            mArguments.putString("OVERRIDE_ASSOC_HANDLE", overrideAssocHandle);
        }
    }

    /**
     * For MOA.
     * @param confirmMoaAccount whether to confirm the MOA account.
     * @param url MOA auth url.
     */
    public DistributedSSOLoginFragmentGenerator(boolean confirmMoaAccount, String url) {
        this.mArguments.putBoolean("CONFRIM_MOA_ACCOUNT", confirmMoaAccount);
        this.mArguments.putString("KEY_MOA_AUTH_URL", url);
    }

    @Override
    public Bundle getParameters() {
        // A fresh bundle on each call that hides the top, global and bottom navigation and shows
        // the content as a modal, whichever constructor was used.
        Bundle mParameter = new Bundle();
        mParameter.putBoolean("ui.topnav.hidden", true);
        mParameter.putBoolean("ui.gno.hidden", true);
        mParameter.putSerializable("ui.content.style", UiContentStyle.MODAL);
        mParameter.putBoolean("ui.bottomnav.hidden", true);
        return mParameter;
    }

    @Override
    public Fragment newInstance() {
        return DistributedSSOLoginFragment.newInstance(mArguments);
    }

}
