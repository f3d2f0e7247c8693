/*
 * Renders furniture variant dimension choices as selectable cells in a list adapter. Each time a
 * view holder is created, recordUiItemDisplayInfo scans every item name to find the longest one.
 * Each holder's setText then uses that name to give shorter names the same text height. bindViews
 * picks the available or unavailable layout for the item. Only holders built for the vertical view
 * type show the price, Prime and not-available views, and any item with swatch media loads its
 * image through Picasso.
 */
package com.a9.fez.furniture.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.a9.fez.R;
import com.a9.fez.datamodels.variants.SwatchMedia;
import com.a9.fez.helpers.CurrencyUtil;
import com.a9.fez.ui.variants.DimensionItemAdapter;
import com.a9.fez.ui.variants.DimensionItemAdapterFactory;
import com.a9.fez.ui.variants.DimensionUIItem;
import com.a9.fez.ui.variants.DimensionUIModel;
import com.a9.fez.ui.variants.ProductMetadata;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FurnitureVariantDimensionsAdapter extends DimensionItemAdapter<DimensionItemAdapter.DimensionItemViewHolder> {

  /**
   * Items taken from the model once in the constructor; every later name-length scan reads this
   * list.
   */
  private List<DimensionUIItem> uiModelList;
  /**
   * Display-name length for each item, refilled on every scan; an item seen again replaces its
   * earlier entry.
   */
  private Map<DimensionUIItem, Integer> dimensionUIItemMultiLineMap = new HashMap<>();
  /**
   * Longest display name seen so far; it is replaced only when a name is strictly longer than
   * maxTextLen.
   */
  private String maxLengthText = null;
  /**
   * Length of the longest name, starting at 1; setText compares each bound name against it.
   */
  private int maxTextLen = 1;

  /**
   * Creates a {@link DimensionItemAdapter} with a model representing the UI content.
   *
   * @param dimensionUIModel model
   * @param eventListener    listens to any click event on a particular chip item.
   */
  public FurnitureVariantDimensionsAdapter(final DimensionUIModel dimensionUIModel, final DimensionItemEventListener eventListener) {
    super(dimensionUIModel, eventListener);
    uiModelList = dimensionUIModel.getItems();
  }

  /**
   * Rescans the names whenever a holder is made, so the longest-name values are set before any
   * bind; view type 1 (vertical) becomes isLastRow.
   */
  @Override
  public DimensionItemViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
    final Context context = parent.getContext();
    final View dimensionItemLayout = LayoutInflater.from(context).inflate(R.layout.furniture_dimension_item, parent, false);
    recordUiItemDisplayInfo();
    return new DimensionViewHolder(dimensionItemLayout, viewType == 1, context);
  }

  @Override
  public int getViewType(DimensionUIItem uiItem, String dimensionName, boolean isVertical) {
    // Vertical items get type 1 and all others type 2; onCreateViewHolder turns type 1 into the
    // last-row holder that can show price details.
    return isVertical ? 1 : 2;
  }

  public void recordUiItemDisplayInfo() {
    for (final DimensionUIItem uiItem : uiModelList) {
      final String displayName = uiItem.getDisplayName();
      int currentTextLen = displayName.length();
      // Example: names "Queen", "King", "California King" in that order; "Queen" (5 > 1) is taken,
      // "King" (4) is not longer, and "California King" (15) replaces it, ending with maxTextLen
      // 15.
      maxLengthText = maxTextLen < Math.max(maxTextLen, currentTextLen) ? displayName : maxLengthText;
      maxTextLen = Math.max(maxTextLen, currentTextLen);
      dimensionUIItemMultiLineMap.put(uiItem, currentTextLen);
    }
  }

  /**
   * Lets the shared factory type create this adapter from a model and an event listener.
   */
  public static class Factory extends DimensionItemAdapterFactory<FurnitureVariantDimensionsAdapter> {
    @Override
    public FurnitureVariantDimensionsAdapter build(DimensionUIModel uiModel, DimensionItemEventListener eventListener) {
      return new FurnitureVariantDimensionsAdapter(uiModel, eventListener);
    }
  }

  public class DimensionViewHolder extends DimensionItemAdapter.DimensionItemViewHolder {
    private final Context context;
    /**
     * True for vertical-type holders; decides whether the price, Prime and not-available views
     * take up any space.
     */
    private final boolean isLastRow;
    private final View rootView;
    private final TextView dimensionItemText;
    private final View imageLayout;
    private final ImageView dimensionImage;
    private final ProgressBar dimensionImageProgressBar;
    private final TextView productPriceCurrency;
    private final TextView productPriceDollars;
    private final TextView productPriceCents;
    private final TextView notAvailableView;
    private final TextView seeDetailsForPriceView;
    private final View metaDataLayout;
    private final ImageView primeLogo;
    /**
     * Loaded once per holder in the constructor and shown when an image request fails.
     */
    private final Drawable fallbackImage;

    public DimensionViewHolder(View itemView, boolean isLastRow, Context context) {
      super(itemView);
      this.context = context;
      this.isLastRow = isLastRow;
      rootView = itemView.findViewById(R.id.variant_dimension_item_cell_root);
      dimensionItemText = itemView.findViewById(R.id.dimension_item_display_text);
      imageLayout = itemView.findViewById(R.id.variant_dimension_image_layout);
      dimensionImage = itemView.findViewById(R.id.variant_dimension_image);
      dimensionImageProgressBar = itemView.findViewById(R.id.variant_dimension_image_progress_bar);
      productPriceCurrency = itemView.findViewById(R.id.variant_dimension_currency);
      productPriceDollars = itemView.findViewById(R.id.variant_dimension_dollars);
      productPriceCents = itemView.findViewById(R.id.variant_dimension_cents);
      notAvailableView = itemView.findViewById(R.id.see_available_options);
      seeDetailsForPriceView = itemView.findViewById(R.id.see_details_for_price);
      metaDataLayout = itemView.findViewById(R.id.dimension_metadata_layout);
      primeLogo = itemView.findViewById(R.id.variant_prime_logo);
      fallbackImage = context.getResources().getDrawable(R.drawable.ic_noimage, null);
    }

    @Override
    public void bindViews(DimensionUIItem uiItem, int uiPosition) {
      // Selected and enabled states are set on the root view, so its state-based appearance
      // follows the item.
      rootView.setSelected(uiItem.isSelected());
      rootView.setEnabled(uiItem.isAvailable());

      if (uiItem.isAvailable()) {
        setAvailableCellUI(uiItem);
      } else {
        setNotAvailableCellUI(uiItem);
      }
    }

    private void setAvailableCellUI(final DimensionUIItem uiItem) {
      setText(uiItem, true, uiItem.isSelected());
      notAvailableView.setVisibility(View.GONE);

      // Last row
      if (isLastRow) {
        notAvailableView.setVisibility(View.GONE);
        final ProductMetadata productMetadata = uiItem.getRespectiveProductMetadata();
        // The price row is shown only for a non-empty price; otherwise the metadata layout is made
        // INVISIBLE rather than GONE, so it keeps its space while the see-details text shows.
        if (productMetadata != null && !TextUtils.isEmpty(productMetadata.getPrice())) {
          setMetaData(uiItem);
          metaDataLayout.setVisibility(View.VISIBLE);
          seeDetailsForPriceView.setVisibility(View.GONE);
        } else {
          seeDetailsForPriceView.setVisibility(View.VISIBLE);
          metaDataLayout.setVisibility(View.INVISIBLE);
        }
      } else {
        // Rows that are not the last row never show price views, and GONE frees their space.
        metaDataLayout.setVisibility(View.GONE);
        seeDetailsForPriceView.setVisibility(View.GONE);
      }

      if (uiItem.getImageMetadata() != null) {
        imageLayout.setVisibility(View.VISIBLE);
        // Alpha is reset because a recycled holder may still carry the 0.5 alpha set for an
        // unavailable item.
        imageLayout.setAlpha(1);
        setImage(uiItem.getImageMetadata());
      } else {
        imageLayout.setVisibility(View.GONE);
      }
    }

    private void setNotAvailableCellUI(final DimensionUIItem dimensionUIItem) {
      setText(dimensionUIItem, false, dimensionUIItem.isSelected());

      if (isLastRow) {
        notAvailableView.setVisibility(View.VISIBLE);
        // INVISIBLE keeps the metadata's space in last-row cells even though no price is shown.
        metaDataLayout.setVisibility(View.INVISIBLE);
        // Keep the space of the price
        productPriceDollars.setText("  ");
      } else {
        notAvailableView.setVisibility(View.GONE);
        metaDataLayout.setVisibility(View.GONE);
      }

      seeDetailsForPriceView.setVisibility(View.GONE);

      if (dimensionUIItem.getImageMetadata() != null) {
        imageLayout.setVisibility(View.VISIBLE);
        setImage(dimensionUIItem.getImageMetadata());
        // Apply opacity
        imageLayout.setAlpha(0.5f);
      } else {
        imageLayout.setVisibility(View.GONE);
      }
    }

    /**
     * Fixes the text view's height to that of the longest name. It sets that name, measures with 0
     * (unspecified) specs so no size limit applies, and writes the measured height into the layout
     * params. setText must call this before setting the real name, because the text is overwritten
     * here.
     */
    private void adjustHeightOfCurrentCell() {
      dimensionItemText.setText(maxLengthText);
      dimensionItemText.measure(0, 0);
      int textViewCellHeight = dimensionItemText.getMeasuredHeight();
      ViewGroup.LayoutParams layoutParams = dimensionItemText.getLayoutParams();
      layoutParams.height = textViewCellHeight;
      dimensionItemText.setLayoutParams(layoutParams);
    }

    private void setText(final DimensionUIItem uiItem, final boolean isAvailable, final boolean isSelected) {
      // Shorter names get the height of the longest one
      if (uiItem.getDisplayName().length() < maxTextLen) {
        adjustHeightOfCurrentCell();
        dimensionItemText.setGravity(Gravity.FILL_VERTICAL);
      }
      // Example with maxTextLen 15: a 4-letter name first gets the 15-letter name's height and
      // then its own text, while a 15-letter name skips the adjustment and keeps its current
      // height.
      dimensionItemText.setText(uiItem.getDisplayName());
      dimensionItemText.setAlpha(isAvailable ? 1 : 0.5f);
      if (isSelected) {
        // The style is applied to the current typeface, so only its weight changes between bound
        // items.
        dimensionItemText.setTypeface(dimensionItemText.getTypeface(), Typeface.BOLD);
      } else {
        dimensionItemText.setTypeface(dimensionItemText.getTypeface(), Typeface.NORMAL);
      }
    }

    private void setMetaData(final DimensionUIItem uiItem) {
      final ProductMetadata productMetadata = uiItem.getRespectiveProductMetadata();
      // Missing metadata falls back to the unavailable layout; setAvailableCellUI calls here only
      // after checking that the metadata is non-null.
      if (productMetadata == null) {
        setNotAvailableCellUI(uiItem);
        return;
      }

      final String price = productMetadata.getPrice();
      if (!TextUtils.isEmpty(price) && price != null) {
        // The three array entries fill the currency, dollars and cents views in that order, so the
        // helper's result must have at least three entries.
        final String[] priceToken = CurrencyUtil.getCurrencyFromString(price);
        productPriceCurrency.setText(priceToken[0]);
        productPriceDollars.setText(priceToken[1]);
        productPriceCents.setText(priceToken[2]);
      }
      // INVISIBLE keeps the logo's space in the layout whether or not the item is Prime eligible.
      final int visibility = productMetadata.isPrimeEligible() ? View.VISIBLE : View.INVISIBLE;
      primeLogo.setVisibility(visibility);
    }

    private void setImage(final SwatchMedia swatchMedia) {
      // The spinner shows while Picasso fetches; both callbacks hide it, and on error the fallback
      // drawable replaces the image.
      dimensionImageProgressBar.setVisibility(View.VISIBLE);
      Picasso.with(context).load(swatchMedia.getImageUrl())
              .resizeDimen(R.dimen.equivalent_product_image_dimension, R.dimen.equivalent_product_image_dimension)
              .centerInside()
              .into(dimensionImage,
                      new Callback() {
                        @Override
                        public void onSuccess() {
                          dimensionImageProgressBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError() {
                          dimensionImageProgressBar.setVisibility(View.GONE);
                          dimensionImage.setImageDrawable(fallbackImage);
                        }
                      });
    }
  }
}
