/*
 * Shows a single image from a URI inside a LinearLayout that inflates its helper layout into
 * itself. The constructor stores the URI and the supplied Picasso instance before calling init,
 * because init finds the image view and starts the load at once, and the load reads both fields.
 */
package com.amazon.vsearch.lens.mshop.features.camerasearch.mim.imagepill;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.amazon.vsearch.lens.ui.R;
import com.squareup.picasso.Picasso;

public class ImageHelperPageView extends LinearLayout {
  private ImageView imagePill;
  private final Uri imageURI;
  private final Picasso picassoInstance;

  public ImageHelperPageView(Context context, Uri imageURI, Picasso picassoInstance) {
    super(context);
    this.imageURI = imageURI;
    this.picassoInstance = picassoInstance;
    init(context);
  }

  private void init(Context context) {
    LayoutInflater inflater = LayoutInflater.from(context);
    // attachToRoot is true, so the returned view is this layout and the lookup searches its newly
    // inflated children.
    View view = inflater.inflate(R.layout.a9vs_mim_image_helper_view, this, true);
    imagePill = view.findViewById(R.id.a9vs_image_pill_helper_view);
    loadImageIntoView();
  }

  private void loadImageIntoView() {
    imagePill.setClipToOutline(true);
    // Picasso's centerCrop needs a target size, which resizeDimen supplies from the two dimension
    // resources.
    picassoInstance
        .load(imageURI)
        .resizeDimen(R.dimen.mim_image_helper_width, R.dimen.mim_image_helper_height)
        .centerCrop()
        .into(imagePill);
  }
}
