package com.amazon.retailsearch.adaptive;

import com.amazon.retailsearch.adaptive.framework.AdaptiveTreatmentEnum;
import com.amazon.retailsearch.adaptive.framework.ModelAdapter;
import com.amazon.searchapp.retailsearch.model.Image;
import com.amazon.searchapp.retailsearch.model.PreloadImages;

import java.util.List;

/**
 * Adapter to change PreloadImages based on our adaptive treatments
 */
public class PreloadImagesAdapter implements ModelAdapter<PreloadImages> {
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static PreloadImagesAdapter instance = null;
    private ImageAdapter imageAdapter = null;

    private PreloadImagesAdapter() {
        // The shared ImageAdapter is fetched once, when this singleton is built.
        imageAdapter = ImageAdapter.getInstance();
    }

    /**
     * PreloadImagesAdapter is a singleton
     *
     * @return the instance of the PreloadImagesAdapter
     */
    public static PreloadImagesAdapter getInstance() {
        if (instance == null) {
            instance = new PreloadImagesAdapter();
        }
        return instance;
    }

    /**
     * Handles the PreloadImages portion of the SearchPage model.
     *
     * @param preloadImages - {@link PreloadImages} model
     * @param ate - active treatments
     *
     * @return post adaptive PreloadImages model
     */
    @Override
    public PreloadImages adapt(PreloadImages preloadImages, AdaptiveTreatmentEnum ate) {
        // A null model comes back as null, with no adaptation.
        if (preloadImages == null) {
            return preloadImages;
        }

        List<Image> images = preloadImages.getImages();
        // A model without an image list is returned untouched.
        if (images == null) {
            return preloadImages;
        }

        // The result of imageAdapter.adapt is discarded, so only changes made to each Image object
        // itself take effect. The list is never replaced.
        for (Image image : images) {
            imageAdapter.adapt(image, ate);
        }

        // The same object passed in is returned, now holding the adapted images.
        return preloadImages;
    }
}
