/*
 * Declares the callbacks an AR view fragment must implement to run inside ARViewHolderFragment:
 * ASIN selection, back presses, the help screen, browse sheet animation and clicks, network errors
 * and buying details. The holder forwards these events to its current child. The fragment finds
 * its holder once its view is created.
 */
package com.a9.fez.ui;

import android.os.Bundle;
import android.view.View;

import com.amazon.mShop.rendering.MShopBaseFragment;

/**
 *
 * Implementations of ARViewFragment are children of ARViewHolderFragment
 */
public abstract class ARViewFragment extends MShopBaseFragment {

    private ARViewHolderFragment mHolderFragment;
    
    public abstract boolean onASINSelected(String asin);

    public abstract void backPressed();

    public abstract void onARBackButtonPressed();

    @Override
    public abstract void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // If the parent fragment is not an ARViewHolderFragment, this cast throws
        // ClassCastException. Until this line runs, getHolderFragment returns null.
        mHolderFragment = (ARViewHolderFragment) getParentFragment();
    }

    public ARViewHolderFragment getHolderFragment() {
        return mHolderFragment;
    }

    public abstract void onBrowseSheetAnimationStart();

    public abstract void onBrowseSheetFromButtonAnimation(float percentVisible);

    public abstract void onBrowseSheetCloseClick();

    public abstract void onHelpPressed();

    public abstract void onCloseHelpScreen();

    public abstract void onShowBrowseSheet();

    public abstract boolean isProductSelectionViewEnabled();

    public abstract void onNetworkError();

    public abstract void onBuyingDetailsSelected();

}
