package com.amazon.mShop.modal.api.layout;

/**
 * Marks a modal that covers the whole screen, with its own top bar. Registered under the modal
 * layout extension point.
 */
public interface FullScreenModalLayout {
}
