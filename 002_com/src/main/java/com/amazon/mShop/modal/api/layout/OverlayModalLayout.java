package com.amazon.mShop.modal.api.layout;

/**
 * Marks a modal shown over the current page. Registered under the modal layout extension point.
 */
public interface OverlayModalLayout {
}
