package com.amazon.mShop.search.viewit.uploadphoto;

public interface UploadPhotoView {
    /**
     * Callbacks for the choices offered in the upload result dialogs.
     */
    interface OnUserActionListener {
        /**
         * Go back to camera search
         */
        void onBackToCameraSearch();

        /**
         * Search using another photo
         */
        void onSearchUsingAnotherPhoto();

        /**
         * Ask Amazon
         */
        void onAskAmazon();
    }
}
