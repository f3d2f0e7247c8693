/*
 * Builds the fragment that hosts the AR view. The constructor keeps the caller's argument bundle,
 * newInstance flags it and hands it to MainFragment, and getParameters returns a fresh bundle
 * asking the host to hide top, global and bottom navigation.
 */
package com.a9.fez;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.a9.fez.main.MainFragment;
import com.amazon.mShop.rendering.FragmentGenerator;

/**
 * @brief Creates the fragment that loads the ARView
 */
public class ARViewFragmentGenerator extends FragmentGenerator {

    private Bundle mArguments;

    public ARViewFragmentGenerator(Bundle arguments) {
        mArguments = arguments;
    }

    @Override
    public Fragment newInstance() {
        // This writes into the same bundle given to the constructor, so the caller's bundle
        // carries the flag afterwards. Each call sets it to false again.
        mArguments.putBoolean("FROM_MIGRATION_ACTIIVTY", false);
        return MainFragment.newInstance(mArguments);
    }

    @Override
    public Bundle getParameters() {
        Bundle arguments = new Bundle();
        arguments.putBoolean("ui.topnav.hidden", true);
        arguments.putBoolean("ui.gno.hidden", true);
        arguments.putBoolean("ui.bottomnav.hidden", true);
        return arguments;
    }
}
