/*
 * Builds modal web fragments. Each constructor passes its navigation input to the superclass and
 * records a MODAL content style under "ui.content.style" in the bundle that getParameters returns.
 * newInstance passes the navigation parameters and the modal id, if any, to
 * MShopModalWebFragment.newInstance.
 */
package com.amazon.mShop.web;

import android.os.Bundle;
import androidx.fragment.app.Fragment;

import com.amazon.mShop.rendering.api.UiContentStyle;
import com.amazon.mobile.mash.api.NavigationParameters;
import com.amazon.mobile.mash.urlrules.NavigationRequest;

public class MShopModalWebFragmentGenerator extends MShopWebFragmentGenerator {

    /**
     * getParameters returns this same bundle each time, so a change made by one caller is seen in
     * later results.
     */
    private Bundle uiParams = new Bundle();

    /**
     * The id of the modal that the pages belong to, or null for none.
     */
    private String mModalId;

    public MShopModalWebFragmentGenerator(final NavigationParameters navigationParameters) {
        super(navigationParameters);
        uiParams.putSerializable("ui.content.style", UiContentStyle.MODAL);
    }

    public MShopModalWebFragmentGenerator(final NavigationParameters navigationParameters, final String modalId) {
        // Chains to the one-argument constructor first, so the MODAL style is in place before the
        // id is stored under "ui.modalframework.modal.id".
        this(navigationParameters);
        mModalId = modalId;
        uiParams.putString("ui.modalframework.modal.id", modalId);
    }

    /**
     * This path stores no modal id, so newInstance passes null.
     */
    public MShopModalWebFragmentGenerator(final NavigationRequest navigationRequest) {
        super(navigationRequest);
        uiParams.putSerializable("ui.content.style", UiContentStyle.MODAL);
    }

    @Override
    public Fragment newInstance() {
        return mModalId != null ? MShopModalWebFragment.newInstance(getNavigationParameters(), mModalId)
                : MShopModalWebFragment.newInstance(getNavigationParameters(), null);
    }

    @Override
    public Bundle getParameters() {
        return uiParams;
    }

}
