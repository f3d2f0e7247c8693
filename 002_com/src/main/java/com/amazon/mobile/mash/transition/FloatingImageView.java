package com.amazon.mobile.mash.transition;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

/**
 * The image view that floats above the pages while a transition moves an image from one page to
 * the next. It remembers the address of the image that the next page shows at its place.
 */
public class FloatingImageView extends ImageView {
    private Uri mTargetUri;

    public FloatingImageView(Context context) {
        super(context);
    }

    public void setTargetUri(Uri targetUri) {
        mTargetUri = targetUri;
    }

    public Uri getTargetUri() {
        return mTargetUri;
    }
}
