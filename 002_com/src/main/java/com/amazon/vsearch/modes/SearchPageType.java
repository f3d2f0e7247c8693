package com.amazon.vsearch.modes;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Constants for results page type.
 */
public class SearchPageType {

    /**
     * The image is from camera.
     */
    public static final int CAMERA_SEARCH = 1;
    /**
     * The image is from uploadPhoto.
     */
    public static final int UPLOAD_PHOTO = 2;
    /**
     * The image is from gallery.
     */
    public static final int GALLERY_SHARE = 3;

    /**
     * Annotate the image source.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ImageSource { }

    /**
     * Get search page's type.
     * @param isGalleryShare is Image From Gallery Share
     * @param isUploadPhoto is Image From Upload Photo
     * @return type of search page
     */
    public static int getType(boolean isGalleryShare, boolean isUploadPhoto) {
        // Gallery share wins when both flags are true; with neither set the image is treated as a
        // camera search.
        return isGalleryShare ? GALLERY_SHARE : isUploadPhoto ? UPLOAD_PHOTO : CAMERA_SEARCH;
    }
}
