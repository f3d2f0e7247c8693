package com.amazon.vsearch.uploadphoto.crop;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

/**
 * Shows a photo with a crop box over it and tells which part of the photo the box covers. Each new
 * photo, and each new layout of the photo, resets the box to the whole photo. The listener is told
 * when the user takes and lets go of the box.
 */
public class CropImagePresenter {

    private final PhotoView mPhotoView;
    private final CropView mCropView;
    private Bitmap mImage;

    public CropImagePresenter(PhotoView photoView, CropView cropView, CropImageInterface.ImageTouchListener listener) {
        mPhotoView = photoView;
        mCropView = cropView;
        mCropView.setImageTouchListener(listener);
        mPhotoView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                resetCropBox();
            }
        });
    }

    public void setImage(Bitmap image) {
        mImage = image;
        mPhotoView.setImageBitmap(image);
        mPhotoView.post(new Runnable() {
            @Override
            public void run() {
                resetCropBox();
            }
        });
    }

    public Bitmap getImage() {
        return mImage;
    }

    /**
     * @return the part of the photo in the box, in the photo's pixels; the whole photo while the box
     *         is not laid out, null without a photo.
     */
    public Rect getCropRect() {
        if (mImage == null) {
            return null;
        }
        Rect whole = new Rect(0, 0, mImage.getWidth(), mImage.getHeight());
        RectF shown = mPhotoView.getImageBounds();
        shown.offset(mPhotoView.getLeft() - mCropView.getLeft(), mPhotoView.getTop() - mCropView.getTop());
        RectF box = mCropView.getCropBox();
        if (shown.isEmpty() || box.isEmpty()) {
            return whole;
        }
        float scale = mImage.getWidth() / shown.width();
        Rect crop = new Rect(Math.round((box.left - shown.left) * scale), Math.round((box.top - shown.top) * scale),
                Math.round((box.right - shown.left) * scale), Math.round((box.bottom - shown.top) * scale));
        return crop.intersect(whole) ? crop : whole;
    }

    private void resetCropBox() {
        RectF shown = mPhotoView.getImageBounds();
        shown.offset(mPhotoView.getLeft() - mCropView.getLeft(), mPhotoView.getTop() - mCropView.getTop());
        mCropView.setBounds(shown);
    }
}
