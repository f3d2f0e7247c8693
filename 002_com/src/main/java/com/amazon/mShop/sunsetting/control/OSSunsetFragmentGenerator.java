package com.amazon.mShop.sunsetting.control;

import android.os.Bundle;
import androidx.fragment.app.Fragment;

import com.amazon.mShop.rendering.FragmentGenerator;

/**
 *  OSSunsetFragmentGenerator extends FragmentGenerator.
 *  It overrides newInstance to create an OSSunsetFragment with the stored arguments.
 */
public class OSSunsetFragmentGenerator extends FragmentGenerator {

    /**
     * Every fragment created by newInstance receives this same Bundle reference, so each carries
     * the same forced flag.
     */
    private Bundle mArguments;
    @Override
    public Fragment newInstance() {
        return OSSunsetFragment.newInstance(mArguments);
    }
    public OSSunsetFragmentGenerator(Bundle arguments) {
        mArguments = arguments;
    }
}
