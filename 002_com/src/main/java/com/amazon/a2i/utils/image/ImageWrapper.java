/*
 * Shows an image over a progress spinner inside a RelativeLayout. load picks the image source from
 * an ImageModel in this order: the delegate's cached bitmap, inline Base64 data, then a URL
 * fetched through a ResourceProvider, with a placeholder when none of them yields a bitmap.
 * displayedImage and displayedDataImage record which source is on screen, so loading the same
 * source again returns early. At most one of the two is set at a time. imageListener and
 * activeImageRequest mark the latest fetch, and results from older fetches are dropped. The
 * delegate is told when a fetch starts and whenever a bitmap is shown.
 */
package com.amazon.a2i.utils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.amazon.a2i.utils.R;
import com.amazon.ansel.fetch.AbstractResourceListener;
import com.amazon.ansel.fetch.ImageLoader;
import com.amazon.ansel.fetch.ImageRequest;
import com.amazon.ansel.fetch.LoaderContext;
import com.amazon.ansel.fetch.ResourceListener;
import com.amazon.ansel.fetch.ResourceProvider;

public class ImageWrapper extends RelativeLayout {

    private ProgressBar spinner;
    private ImageView imageView;
    private ResourceListener<Bitmap> imageListener;
    /**
     * Cleared together with displayedDataImage whenever a placeholder, a blank image or a
     * delegate-cached bitmap is shown.
     */
    private ImageRequest displayedImage;
    private String displayedDataImage;
    private ImageRequest activeImageRequest;
    /**
     * Chosen on the first URL fetch and reused after that. Providers passed to later load calls
     * are ignored.
     */
    private ResourceProvider imageResourceProvider;
    private ImageModel imageModel;
    private ImageDelegate imageDelegate;

    public ImageWrapper(Context context) {
        super(context);
        init(context);
    }

    public ImageWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // The layout is attached to this view, so the lookups below search this view's own
        // children.
        View rootView = View.inflate(context, R.layout.image_with_progress_wrapper, this);
        this.imageView = (ImageView) rootView.findViewById(R.id.image);
        this.spinner = (ProgressBar) rootView.findViewById(R.id.spinner);
        spinner.setVisibility(View.GONE);
    }

    public void setImageDelegate(ImageDelegate imageDelegate) {
        this.imageDelegate = imageDelegate;
    }

    public void load(ImageModel imageModel, ResourceProvider provider, final int placeholderDrawableId) {
        this.imageModel = imageModel;
        // Clearing the listener first means a fetch still running from an earlier load fails the
        // identity check in result and is ignored.
        imageListener = null;

        if (imageModel == null) {
            showPlaceholderImage(placeholderDrawableId);
            return;
        }

        if (imageDelegate != null) {
            Bitmap cachedImage = imageDelegate.getCachedImage(imageModel);

            if (showBitmap(cachedImage)) {
                displayedImage = null;
                // Clearing both markers means a later load of the same data or URL is not skipped
                // as already shown.
                displayedDataImage = null;
                return;
            }
        }

        String dataImage = imageModel.getImageBase64();
        ImageRequest imageRequest;

        if (!TextUtils.isEmpty(dataImage)) {
            if (displayedDataImage != null && displayedDataImage.equals(dataImage)) {
                return;
            }

            byte[] imageBytes = Base64.decode(dataImage, 0);
            Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);

            // If the data decodes to no bitmap, loading falls through to the URL.
            if (showBitmap(dataImage, bitmap)) {
                return;
            }
        }

        String imageLink = imageModel.getImageUrl();

        if (!TextUtils.isEmpty(imageLink)) {
            imageRequest = new ImageRequest(imageLink);

            if (displayedImage != null && displayedImage.equals(imageRequest)) {
                return;
            }

            // A different URL blanks the old image while the new one loads.
            if (displayedImage != null) {
                hideImage();
            }
        } else {
            // With a placeholder id of 0, which the two-argument load passes, the previous image
            // and its markers stay as they were.
            if (placeholderDrawableId > 0) {
                showPlaceholderImage(placeholderDrawableId);
            }

            return;
        }

        spinner.setVisibility(VISIBLE);

        final ImageRequest finalImageRequest = imageRequest;
        activeImageRequest = imageRequest;

        imageListener = new AbstractResourceListener<Bitmap>() {
            @Override
            public void invalidate() {
                spinner.setVisibility(GONE);
                showPlaceholderImage(placeholderDrawableId);
            }

            @Override
            public void error(Throwable throwable) {
                spinner.setVisibility(GONE);
                showPlaceholderImage(placeholderDrawableId);
            }

            @Override
            public void result(Bitmap image) {
                spinner.setVisibility(GONE);

                // Shows the result only if this listener is still the latest one and its request
                // equals activeImageRequest.
                if (imageListener == this && isSameImageRequest(finalImageRequest, activeImageRequest)) {
                    if (!showBitmap(activeImageRequest, image)) {
                        showPlaceholderImage(placeholderDrawableId);
                    }
                }
            }
        };

        if (imageResourceProvider == null) {
            imageResourceProvider = provider;

            if (imageResourceProvider == null) {
                imageResourceProvider = createResourceProvider();
            }
        }

        // The current time is passed along with the request and listener.
        ImageLoader loader = new ImageLoader(imageResourceProvider.getContext(), imageListener,
                System.currentTimeMillis(), imageRequest);

        if (imageDelegate != null) {
            imageDelegate.imageLoading(imageModel);
        }

        imageResourceProvider.execute(loader);
    }

    public void load(ImageModel imageModel, ResourceProvider provider) {
        load(imageModel, provider, 0);
    }

    private boolean showBitmap(Bitmap bitmap) {
        // If the image could not be decoded, we exit here.
        if (bitmap == null) {
            return false;
        }

        // Bitmaps without a color configuration are copied as ARGB_8888.
        if(bitmap.getConfig() == null){
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        }

        spinner.setVisibility(View.GONE);
        imageView.setImageBitmap(bitmap);

        if (imageDelegate != null) {
            imageDelegate.imageLoaded(imageModel, bitmap);
        }

        return true;
    }

    private boolean showBitmap(ImageRequest imageRequest, Bitmap bitmap) {
        if (showBitmap(bitmap)) {
            displayedImage = imageRequest;
            displayedDataImage = null;
            return true;
        }

        return false;
    }

    private boolean showBitmap(String dataImage, Bitmap bitmap) {
        if (showBitmap(bitmap)) {
            displayedDataImage = dataImage;
            displayedImage = null;
            return true;
        }

        return false;
    }

    private void showPlaceholderImage(int placeholderDrawableId) {
        // Any id of 0 or below falls back to the built-in noimage drawable.
        if (placeholderDrawableId > 0) {
            imageView.setImageResource(placeholderDrawableId);
        } else {
            imageView.setImageResource(R.drawable.noimage);
        }

        displayedImage = null;
        displayedDataImage = null;
    }

    private void hideImage() {
        imageView.setImageDrawable(null);
        displayedImage = null;
        displayedDataImage = null;
    }

    private ResourceProvider createResourceProvider() {
        LoaderContext loaderContext = new LoaderContext.Builder(getContext())
                .setUseWeakResourceListeners(true)
                .build();

        return new ResourceProvider(loaderContext);
    }

    /**
     * Compares the two requests while treating null as a value: two nulls count as the same, and
     * one null counts as different.
     */
    private boolean isSameImageRequest(ImageRequest imageRequest, ImageRequest activeImageRequest) {
        if (imageRequest == null && activeImageRequest == null) {
            return true;
        } else if (imageRequest == null || activeImageRequest == null) {
            return false;
        }

        return imageRequest.equals(activeImageRequest);
    }

}
