package com.amazon.mShop.contextualActions.saveFab;

import com.amazon.mShop.contextualActions.bases.FabBaseModel;
import com.amazon.mShop.contextualActions.saveFab.toast.ToastType;

/**
 * The model for the Toast shown with the Save FAB. The model holds the state of Toast for the save Wishlist in/out action.
 * This includes whether visibility on success addition or deletion to the particular Wishlist.
 */
public class SaveToastModel extends FabBaseModel<SaveToastModel> {

    private ToastType mToastType;

    private String mCurrentAsin;

    private String mWishListName;

    public ToastType getToastType() {
        return mToastType;
    }

    public String getCurrentAsin() {
        return mCurrentAsin;
    }

    private void setToastType(final ToastType toastType) {
        mToastType = toastType;
    }

    public String getWishListName() {
        return mWishListName;
    }

    private void setWishListName(final String wishlistName) {
        mWishListName = wishlistName;
    }

    public SaveToastModel() {
        super();
        reset();
    }

    /**
     * Clears to ToastType.NONE without notifying listeners.
     */
    protected void reset() {
        mCurrentAsin = null;
        mToastType = ToastType.NONE;
        mWishListName = null;
    }

     /**
      * additionToList selects SUCCESS_ADDITION or SUCCESS_DELETION. Listeners are notified only
      * after every field is set.
      */
     public void renderNativeToast(String asin,boolean additionToList, String listName) {
        mCurrentAsin = asin;
        if (additionToList) {
            this.setToastType(ToastType.SUCCESS_ADDITION);
        } else {
            this.setToastType(ToastType.SUCCESS_DELETION);
        }

        this.setWishListName(listName);
        this.notifyUpdate(this);
    }

    /**
     * The wish list name from an earlier toast is left in place.
     */
    public void renderNativeErrorToast(String asin) {
        mCurrentAsin = asin;
        this.setToastType(ToastType.ERROR);
        this.notifyUpdate(this);
    }
}
