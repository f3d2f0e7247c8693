package com.amazon.mShop.rendering;

import androidx.fragment.app.FragmentManager;

/**
 * The switch transaction of the modal overlay: it puts the modal's fragments into the overlay
 * container it is made for, with the overlay's own animations.
 */
public class ModalSwitchTransaction extends SwitchTransaction {

    public ModalSwitchTransaction(FragmentManager fragmentManager, int containerViewId) {
        super(fragmentManager, containerViewId);
    }
}
