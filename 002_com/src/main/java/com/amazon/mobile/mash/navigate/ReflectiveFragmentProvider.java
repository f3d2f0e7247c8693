/*
 * Holds one FragmentStateHandler given at construction and returns that same object on every get
 * call.
 */
package com.amazon.mobile.mash.navigate;

class ReflectiveFragmentProvider implements FragmentStateHandlerProvider {
    final private FragmentStateHandler mFragment;

    public ReflectiveFragmentProvider(FragmentStateHandler fragment) {
        mFragment = fragment;
    }

    @Override
    public FragmentStateHandler get() {
        return mFragment;
    }
}
