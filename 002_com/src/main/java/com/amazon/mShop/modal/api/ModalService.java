package com.amazon.mShop.modal.api;

import com.amazon.platform.navigation.api.state.NavigationLocation;
import com.amazon.platform.navigation.api.state.NavigationOrigin;

/**
 * Modal service is a generic abstraction for manipulating modal/popup UI.
 */
public interface ModalService {

    /**
     * Constant field of an interface, so it is implicitly public, static and final.
     */
    String LAYOUT_EXT = "com.amazon.mShop.modal.layout";

    /**
     * Launch a new modal with a layout of the associated {@link ModalLayoutParameters}.
     *
     * @param modalId Modal identifier to be invoked
     * @param configuration UI Configuration
     * @param origin Origin of the event
     */
    void presentModal(String modalId, ModalConfiguration configuration, NavigationOrigin origin);

    /**
     * Dismiss a top level modal.
     */
    void dismissModal();

    /**
     * Dismiss all modals.
     */
    void dismissAll();

    /**
     * Dismiss the modal with the matching modal ID.
     *
     * @param modalId Modal ID to be dismissed
     */
    void dismissModal(String modalId);

    /**
     * Dismiss the modal with the matching modal ID.
     *
     * @param modalId Modal ID to be dismissed
     * @param result  Return value
     */
    void dismissModal(String modalId, Object result);

    /**
     * Get modal ID from modal location.
     *
     * @param location modal navigation location
     * @return modal ID
     */
    @Deprecated
    String getModalID(NavigationLocation location);

    /**
     * Check if a modal is currently open.
     *
     * @param modalID Modal ID to be checked
     * @return True if the modal is currently open
     */
    boolean isOpen(String modalID);

    /**
     * Check if a modal is registered in program modal service.
     *
     * @param modalId Modal ID to be checked
     * @return True if the modal is registered
     */
    boolean isProgramModal(String modalId);
}
