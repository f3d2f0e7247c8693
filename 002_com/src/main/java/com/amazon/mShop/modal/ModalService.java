package com.amazon.mShop.modal;

import com.amazon.mShop.rendering.FragmentGenerator;
import com.amazon.platform.navigation.api.state.NavigationOrigin;

/**
 * Presents a feature's pages in a modal, and closes it, by the feature's modal id.
 */
public interface ModalService {

    /**
     * Presents the content full screen in a modal.
     *
     * @param modalId identifier of the modal
     * @param contentGenerator generator of the modal's first page
     * @param origin origin of the event
     */
    void presentModal(String modalId, FragmentGenerator contentGenerator, NavigationOrigin origin);

    /**
     * Closes the modal with the id, with every modal stacked above it; nothing happens when it is
     * not open.
     *
     * @param modalId identifier of the modal
     */
    void closeModal(String modalId);
}
