package com.amazon.mShop.search.viewit.dialog;

/**
 * All the Scan It Dialog Types
 */
public enum DialogType {
    ERROR_NETWORK,
    ERROR_UNAUTHORIZED,
    ERROR_FLOW_SERVER,
    ERROR_NO_MATCHED_ITEM,
    ERROR_NO_OBJECT_FOUND,
    ERROR_BARCODE_UNRECOGNIZABLE,
    /**
     * These two have no case in DialogPresenter.showErrorDialog and display nothing there.
     */
    ERROR_PAUSE,
    ERROR_UNKNOWN
}
