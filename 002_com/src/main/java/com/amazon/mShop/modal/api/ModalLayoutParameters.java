package com.amazon.mShop.modal.api;

import com.amazon.mShop.rendering.FragmentGenerator;

/**
 * The layout-specific part of a {@link ModalConfiguration}: at least the content to show.
 */
public interface ModalLayoutParameters {

    /** @return the generator of the modal's first page */
    FragmentGenerator getContentGenerator();
}
