package com.amazon.mShop.modal.n;

import com.amazon.mShop.modal.ModalActivity;
import com.amazon.mShop.modal.api.ModalConfiguration;
import com.amazon.mShop.modal.api.ModalController;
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

    /**
     * @return the controller of the open modal {@code modalId} that its own screen shows, or null when the modal
     * is not open or its layout names no controller
     */
    ModalController getController(String modalId);

    /** The screen of the modal {@code modalId} was created, again too after a configuration change. */
    void onModalCreated(String modalId, ModalActivity activity);

    /** The screen of the modal {@code modalId} came to the front. */
    void onModalResume(String modalId, ModalActivity activity);

    /** The screen of the modal {@code modalId} left the front. */
    void onModalPause(String modalId, ModalActivity activity);

    /** The screen of the modal {@code modalId} finished for good. */
    void onModalDestroy(String modalId);

    /**
     * The screen of the modal {@code modalId} is asked to finish.
     *
     * @return true when the service dismisses the modal and finishes the screen itself once its navigation
     * group is gone; false when the screen is to finish at once
     */
    boolean handleSystemFinish(String modalId);
}
