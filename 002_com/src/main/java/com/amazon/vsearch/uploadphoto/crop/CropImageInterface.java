package com.amazon.vsearch.uploadphoto.crop;

public interface CropImageInterface {

    /**
     * Told when the user touches the image being cropped and when the touch ends.
     */
    interface ImageTouchListener {
        void onTouched();

        void onReleased();
    }
}
