package com.amazon.mShop.modal.exception;

/**
 * Represents an exception indicating that the layout is not correctly set up.
 */
public class InvalidLayoutException extends Exception {

    /**
     * Constructs a new exception with the provided detailed message.
     * @param detailedMessage The detailed message for this exception.
     */
    public InvalidLayoutException(final String detailedMessage) {
        // Used when no layout is registered for a modal class.
        super(detailedMessage);
    }

    /**
     * Constructs a new exception with the provided Exception that caused this exception.
     * @param ex The exception that caused this exception
     */
    public InvalidLayoutException(final Exception ex) {
        // Wraps the ExtensionException raised while creating a layout's controller.
        super(ex);
    }
}
