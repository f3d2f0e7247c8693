package com.amazon.mShop.modal.n;

/**
 * A modal id split into its base and its index: "ABC-2" is ("ABC", 2), and an id without an
 * index has index 0. Modals opened again under the same base get the next index.
 */
class ModalId {
    final String baseModalId;
    int index;

    ModalId(String baseModalId, int index) {
        this.baseModalId = baseModalId;
        this.index = index;
    }
}
