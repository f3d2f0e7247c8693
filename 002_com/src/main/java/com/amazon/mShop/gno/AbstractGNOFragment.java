package com.amazon.mShop.gno;

import androidx.fragment.app.Fragment;

/**
 * Abstract base class for the GNO Fragment.
 */
public abstract class AbstractGNOFragment extends Fragment {
    /**
     * Resets position info related to the menu.
     */
    public abstract void resetPosition();

}
