/*
 * Supplies the lens root fragment to the rendering framework and carries launch arguments into it.
 * setBundleParameters stores a bundle for newInstance and marks a pending reset. The next activate
 * call then merges that bundle into the fragment it gets back and resets that fragment.
 * getParameters asks the host for a modal with no transition and with the gno, top nav and bottom
 * nav flags set to hidden. One instance is kept in a static field that outside code sets and
 * reads.
 */
package com.amazon.vsearch.lens.mshop;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.amazon.mShop.rendering.FragmentGenerator;
import com.amazon.mShop.rendering.SwitchTransaction;
import com.amazon.mShop.rendering.api.ContentTypeProvider;
import com.amazon.mShop.rendering.api.UiContentStyle;
import com.amazon.mShop.rendering.api.UiTransition;
import com.amazon.platform.navigation.api.state.NavigationLocation;

import java.util.UUID;

public class LensFragmentGenerator extends FragmentGenerator implements ContentTypeProvider {

    /**
     * Instance of LensFragmentGenerator used for singleton implementation
     */
    private static LensFragmentGenerator sInstance;

    /**
     * This is the tag use to find the A9VSFragment, this will allow us to reinflate the fragment when needed.
     */
    private static final String A9VS_LENS_TAG = UUID.randomUUID().toString();
    /**
     * Arguments from the latest setBundleParameters call; still null if it was never called, and
     * newInstance then passes null.
     */
    private Bundle mArguments;
    /**
     * Set by setBundleParameters and cleared only once activate has applied the arguments to a
     * LensRootFragment; it stays set while activate returns any other fragment type.
     */
    private boolean shouldResetFragment;

    private Fragment fragment;

    @Override
    public Fragment newInstance() {
        return LensRootFragment.newInstance(mArguments);
    }

    public static void setInstance(LensFragmentGenerator fragmentGenerator) {
        sInstance = fragmentGenerator;
    }

    @Override
    public String getFragmentTag() {
        return A9VS_LENS_TAG;
    }

    @Override
    public Fragment activate(Context context, SwitchTransaction switchTransaction, NavigationLocation destination) {
        // Keeps whatever fragment the base class returns so the pending arguments can be pushed
        // into it.
        fragment = super.activate(context, switchTransaction, destination);
        /**
         * If new bundle parameters were set, pass them to the existing fragment and reset it
         */
        if (fragment instanceof LensRootFragment && shouldResetFragment) {
            if (fragment.getArguments() == null) {
                fragment.setArguments(mArguments);
            } else {
                // putAll keeps existing keys unless the new bundle overwrites them, e.g. existing
                // {a:1, b:2} plus new {b:3} gives {a:1, b:3}.
                fragment.getArguments().putAll(mArguments);
            }
            ((LensRootFragment)fragment).reset();
            shouldResetFragment = false;
        }
        return fragment;

    }

    public void setBundleParameters(Bundle bundle) {
        mArguments = bundle;
        shouldResetFragment = true;
    }

    public static LensFragmentGenerator getInstance() {
        return sInstance;
    }

    //Override to hide GNO using contracts
    @Override
    public Bundle getParameters() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("ui.gno.hidden", true);
        bundle.putSerializable("ui.content.style", UiContentStyle.MODAL);
        bundle.putSerializable("ui.transition", UiTransition.NONE);
        bundle.putBoolean("ui.topnav.hidden", true);
        bundle.putBoolean("ui.bottomnav.hidden", true);
        return bundle;

    }

    @Override
    public String getContentType() {
        return "a9vs_lens";
    }
}
