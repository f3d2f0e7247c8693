package com.amazon.mShop.modal.api;

/**
 * What a modal shows and how: its layout (a marker interface such as FullScreenModalLayout), the
 * layout's parameters, who hears of its dismissal, and what to do when a modal of the same id is
 * already open.
 */
public class ModalConfiguration {

    /**
     * What {@link ModalService#presentModal} does when a modal with the same id is open.
     */
    public enum DuplicateModalStrategy {
        /** The new modal is refused, with a warning. */
        DUPLICATE_MODAL_STRATEGY_DISALLOW,
        /** The new modal opens under the id with the next free "-n" suffix. */
        DUPLICATE_MODAL_STRATEGY_SUFFIX,
        /** The new modal is dropped. */
        DUPLICATE_MODAL_STRATEGY_IGNORE,
        /** The open modal is dismissed and the new one presented after it. */
        DUPLICATE_MODAL_STRATEGY_REPLACE
    }

    /**
     * Told when the modal is dismissed.
     */
    public interface EventListener {
        /**
         * @param result the value given to {@link ModalService#dismissModal(String, Object)}, or null
         */
        void onModalDismissed(Object result);
    }

    private static final EventListener NO_LISTENER = result -> { };

    private final Class<?> layoutInterface;
    private final ModalLayoutParameters parameters;
    private final EventListener eventListener;
    private final DuplicateModalStrategy duplicateStrategy;

    /**
     * A configuration with no listener that refuses a second modal of the same id.
     */
    public ModalConfiguration(Class<?> layoutInterface, ModalLayoutParameters parameters) {
        this(layoutInterface, parameters, null, DuplicateModalStrategy.DUPLICATE_MODAL_STRATEGY_DISALLOW);
    }

    /**
     * @param eventListener may be null, when nobody needs to hear of the dismissal
     */
    public ModalConfiguration(Class<?> layoutInterface, ModalLayoutParameters parameters,
            EventListener eventListener, DuplicateModalStrategy duplicateStrategy) {
        this.layoutInterface = layoutInterface;
        this.parameters = parameters;
        this.eventListener = eventListener != null ? eventListener : NO_LISTENER;
        this.duplicateStrategy = duplicateStrategy;
    }

    public Class<?> getLayoutInterface() {
        return layoutInterface;
    }

    public ModalLayoutParameters getParameters() {
        return parameters;
    }

    /** @return the listener; never null */
    public EventListener getEventListener() {
        return eventListener;
    }

    public DuplicateModalStrategy getDuplicateStrategy() {
        return duplicateStrategy;
    }

    /**
     * Whether the modal's controller animates its presentation and dismissal; always so.
     */
    public boolean isAnimated() {
        return true;
    }
}
