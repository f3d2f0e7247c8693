package com.amazon.mShop.storemodes.action;

import com.amazon.mShop.rendering.api.UiDialogModel;

/**
 * This interface extends a {@link StoreModesAction} for actions that carry a dialog.
 */
public interface StoreModesDialogAction extends StoreModesAction {
    /**
     * Pass in the dialog model for this action.
     */
    public void setDialogModel(final UiDialogModel model);
}
