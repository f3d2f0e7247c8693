package com.amazon.mShop.modal.n;

import com.amazon.mShop.modal.api.ModalConfiguration;
import com.amazon.mShop.modal.api.ModalService;

/**
 * The part of the modal service that the modal's own controllers and navigation listeners use.
 */
public interface ModalServiceInternal extends ModalService {

    /**
     * Removes the navigation group of the open modal {@code modalId}.
     */
    void removeNavigationGroup(String modalId, DismissRequestOrigin dismissRequestOrigin);

    /**
     * The navigation group {@code groupName} is gone: its modal is dismissed.
     */
    void onNavigationGroupRemoved(String groupName);

    /** @return the configuration of the open modal {@code modalId}, or null */
    ModalConfiguration getModalConfiguration(String modalId);

    /** @return the ids of the open modals, bottom first */
    String[] getModalStack();
}
