/*
 * Fragment type that wraps modal content and receives its controller from the hosting activity.
 */
package com.amazon.mShop.modal.api;

import com.amazon.mShop.rendering.MShopBaseFragment;

/**
 * Base content holder fragment.
 */
public abstract class ModalFragment extends MShopBaseFragment {
    public abstract void setModalController(ModalController modalController);
}
