package com.amazon.mShop.modal.api.layout;

import com.amazon.mShop.modal.api.ModalLayoutParameters;
import com.amazon.mShop.rendering.FragmentGenerator;

/**
 * Config of a full-screen modal.
 */
public class FullScreenModalParameters implements ModalLayoutParameters {

    private final FragmentGenerator contentGenerator;

    public FullScreenModalParameters(FragmentGenerator contentGenerator) {
        this.contentGenerator = contentGenerator;
    }

    @Override
    public FragmentGenerator getContentGenerator() {
        return contentGenerator;
    }

    /**
     * Title for the modal's top bar. These parameters carry none, so the bar shows no text.
     */
    public String getTitle() {
        return null;
    }
}
