/*
 * Shows one image from a URI as a pill that can also show a delete icon and a plus marker. The
 * constructor stores its settings, then init inflates the layout, binds the views, loads the
 * image, attaches the click handler and applies the deletable and reformulation flags, in that
 * order. The image's render outcome goes to the optional action listener. Tapping the frame while
 * the delete icon is visible empties the pill and reports the deletion to the listener and to the
 * metric logger, tagged with queryId.
 */
package com.amazon.vsearch.lens.mshop.features.camerasearch.mim.imagepill;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.amazon.vsearch.lens.mshop.features.camerasearch.mim.results.metrics.MIMMetricLogger;
import com.amazon.vsearch.lens.ui.R;
import com.amazon.vsearch.mshoplib.api.mim.A9VSImagePillActionListener;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class ImagePillView extends LinearLayout {
  private final Uri imageURI;
  private final A9VSImagePillActionListener imagePillActionListener;
  private final boolean deletable;
  private final boolean shouldSupportMIMReformulation;
  private ImageView imagePill;
  private FrameLayout imagePillFrameLayout;
  private ImageView deleteButtonView;
  private LinearLayout imagePillContainer;
  private TextView plusTextView;
  private final Picasso picassoInstance;
  private final MIMMetricLogger metricLogger;
  private final String queryId;

  public ImagePillView(
      Context context,
      Uri imageURI,
      String queryId,
      @Nullable A9VSImagePillActionListener imagePillActionListener,
      boolean deletable,
      boolean shouldSupportMIMReformulation,
      Picasso picassoInstance,
      @Nullable final MIMMetricLogger metricLogger) {
    super(context);
    this.imageURI = imageURI;
    this.imagePillActionListener = imagePillActionListener;
    this.deletable = deletable;
    this.shouldSupportMIMReformulation = shouldSupportMIMReformulation;
    this.picassoInstance = picassoInstance;
    this.queryId = queryId;
    this.metricLogger = metricLogger;
    init(context);
  }

  /**
   * The click listener is attached before this runs, and setOnClickListener marks the frame
   * clickable, so the non-clickable setting here must come afterwards to stick. When deletable,
   * this only reveals the icon, and the existing click handler does the removal.
   */
  public void setDeletable() {
//    If not deletable don't set click event
    if (!deletable) {
//      Allow event to propagate to parent view
      imagePillFrameLayout.setClickable(deletable);
      return;
    }
    // The click handler checks this icon's visibility, so showing it is what turns on removal.
    deleteButtonView.setVisibility(View.VISIBLE);
  }

  private void init(Context context) {
    LayoutInflater inflater = LayoutInflater.from(context);
    inflater.inflate(R.layout.a9vs_mim_image_pill_view, this, true);

    // All later steps use these fields, so binding must come first.
    initializeViews();

    loadImageIntoView();
    setupTouchEventListenerForImagePillFrame();
    setDeletable();
    // The plus marker is shown only when the flag is true; otherwise the layout's own visibility
    // is kept.
    setupPillToSupportReformulation();
  }

  private void setupPillToSupportReformulation() {
    if (!shouldSupportMIMReformulation) {
      return;
    }
    plusTextView.setVisibility(VISIBLE);
  }

  private void setupTouchEventListenerForImagePillFrame() {
    // With the icon hidden, a tap does nothing here.
    imagePillFrameLayout.setOnClickListener(v -> {
//      Only Remove if deletable or selectable
      if (deleteButtonView.getVisibility() == View.VISIBLE) {
        // Only the inner container's children are removed; this view itself stays attached to its
        // parent, now empty.
        imagePillContainer.removeAllViews();
        onImagePillDeleted();
        return;
      }
    });
  }

  private void initializeViews() {
    imagePillFrameLayout = findViewById(R.id.a9vs_image_pill_frame_layout);
    imagePill = findViewById(R.id.a9vs_image_pill_view);
    deleteButtonView = findViewById(R.id.a9vs_delete_icon_view);
    imagePillContainer = findViewById(R.id.a9vs_image_pill_view_layout);
    plusTextView = findViewById(R.id.a9vs_plus_text_view);
  }

  private void loadImageIntoView() {
    imagePill.setClipToOutline(true);
    // The same width dimension is passed for both sides, so the pill is square. Both callbacks
    // skip the notice when no listener was given.
    picassoInstance
        .load(imageURI)
        .resizeDimen(R.dimen.mim_imagepill_width, R.dimen.mim_imagepill_width)
        .centerCrop()
        .into(
            imagePill,
            new Callback() {
              @Override
              public void onSuccess() {
                if (imagePillActionListener != null) {
                  imagePillActionListener.onImagePillRenderSuccess();
                }
              }

              @Override
              public void onError() {
                if (imagePillActionListener != null) {
                  imagePillActionListener.onImagePillRenderFailed();
                }
              }
            });
  }

  /**
   * Both receivers are optional and checked separately, so either one can be absent; the listener
   * is notified before the metric is logged.
   */
  private void onImagePillDeleted() {
    if (imagePillActionListener != null) {
      imagePillActionListener.onImagePillDeleted();
    }
    if (metricLogger != null) {
      metricLogger.logImagePillDeleted(queryId);
    }
  }
}
