package com.amazon.vsearch.uploadphoto;

/**
 * Common UI interactions that will be implemented in the Activity
 */
public interface UploadPhotoView {

    /**
     * Shows the loading spinner dialog
     */
    public void showLoadingDialog();

    /**
     * Dismisses the loading spinner dialog
     */
    public void dismissLoadingDialog();

    /**
     * Shows dialogs for when results cant be found
     * @param isNoResultsFound selects which no-results dialog to show
     */
    public void showUploadPhotoNoResultsDialog(boolean isNoResultsFound);

    /**
     * Displays the failure dialog for a failed upload
     */
    public void showUploadPhotoFailedDialog();

    /**
     * Callbacks for responding to different stages of the UploadPhoto image processing lifecycle
     */
    public interface DecodedBitmapProcessorListener {
        /**
         * Called before the bitmap have started to process.
         */
        public void onPreBitmapProcessing();

        /**
         * Called when the bitmap processing is complete.
         */
        public void onPostBitmapProcessing();
    }
}
