package com.amazon.mShop.web;

/**
 * A screen shown as a modal, which can turn its modal behaviour off.
 */
public interface ModalContext {
    boolean isModalEnabled();
}
