package com.amazon.mShop.mash.command;

import android.view.View;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.details.ProductImagesView;
import com.amazon.mShop.details.R;

/**
 * Opens the image gallery of a page on top of the activity's views.
 */
public final class ShowImageGalleryCommand {

    private ShowImageGalleryCommand() {
    }

    /**
     * Shows the gallery of the images, from the one at startIndex, under the title; its share button
     * shows only when asked for (a caller may show it itself, with its own share).
     */
    public static void showImageGallery(AmazonActivity activity, int startIndex, String[] imageUrls,
            String title, boolean showShareButton) {
        final ProductImagesView gallery = (ProductImagesView) activity.getLayoutInflater()
                .inflate(R.layout.product_images, null);
        gallery.setImages(imageUrls, startIndex, title);
        gallery.findViewById(R.id.product_images_view_share_button)
                .setVisibility(showShareButton ? View.VISIBLE : View.GONE);
        activity.pushView(gallery);
    }
}
