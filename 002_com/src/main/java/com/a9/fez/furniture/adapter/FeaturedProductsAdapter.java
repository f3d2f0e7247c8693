/*
 * RecyclerView adapter for the featured-products row. Each card shows a price, or a smaller faded
 * see-details string when the price is null or empty, plus an image loaded by Picasso. A click
 * forwards the tapped item to the interactor. There is no selection state, and setFeaturedProducts
 * replaces the whole list and rebinds every card.
 */
package com.a9.fez.furniture.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.a9.fez.R;
import com.a9.fez.furniture.datamodels.ARFeaturedProducts;
import com.amazon.mShop.ui.EmberTextView;
import com.google.common.base.Strings;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

public class FeaturedProductsAdapter extends RecyclerView.Adapter<FeaturedProductsAdapter.FeaturedProductViewHolder> {

    /**
     * Null until setFeaturedProducts runs; getItemCount then reports 0.
     */
    private List<ARFeaturedProducts> featuredProducts;
    private FeaturedProductsInteractor interactor;
    private Context context;

    public FeaturedProductsAdapter(FeaturedProductsInteractor interactor) {
        this.interactor = interactor;
        // The context is taken from the interactor once and reused for string lookups and image
        // loading.
        this.context = interactor.getContext();
    }


    public void setFeaturedProducts(final List<ARFeaturedProducts> extraFeaturedProducts) {
        // Replaces rather than appends; the argument must be the full list.
        featuredProducts = extraFeaturedProducts;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public FeaturedProductViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.featured_products_row_item, viewGroup, false);
        return new FeaturedProductViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final FeaturedProductViewHolder featuredProductViewHolder, int position) {
        // Alpha, size and text are set in both branches so that a recycled holder does not keep
        // the other style: 11sp at half opacity for the string, 16sp at full opacity for a price.
        if (Strings.isNullOrEmpty(featuredProducts.get(position).getPrice())) {
            featuredProductViewHolder.featuredProductPrice.setAlpha(0.5f);
            featuredProductViewHolder.featuredProductPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP,11);
            featuredProductViewHolder.featuredProductPrice.setText(context.getString(R.string.ARKitSeeDetailText));
        } else {
            featuredProductViewHolder.featuredProductPrice.setAlpha(1.0f);
            featuredProductViewHolder.featuredProductPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
            featuredProductViewHolder.featuredProductPrice.setText(featuredProducts.get(position).getPrice());
        }

        // fit() waits until the image view is measured before resizing. Only success hides the
        // progress bar; on error nothing changes.
        Picasso.with(context)
                .load(featuredProducts.get(position).getImageUrl())
                .fit()
                .centerInside()
                .into(featuredProductViewHolder.featuredProductImage, new Callback() {
                    @Override
                    public void onSuccess() {
                        featuredProductViewHolder.featuredProductProgressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError() {
                    }
                });
    }

    @Override
    public int getItemCount() {
        return featuredProducts != null ? featuredProducts.size() : 0;
    }

    public interface FeaturedProductsInteractor {
        Context getContext();

        void onProductClick(ARFeaturedProducts featuredProducts);
    }

    class FeaturedProductViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView featuredProductImage;
        EmberTextView featuredProductPrice;
        ProgressBar featuredProductProgressBar;

        public FeaturedProductViewHolder(@NonNull View itemView) {
            super(itemView);
            featuredProductImage = itemView.findViewById(R.id.featured_products_image);
            featuredProductPrice = itemView.findViewById(R.id.featured_products_price);
            featuredProductProgressBar = itemView.findViewById(R.id.featured_product_progress_bar);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Clicks during a pending layout return NO_POSITION and are ignored.
            int position = getAdapterPosition();
            if (interactor != null && position != RecyclerView.NO_POSITION) {
                interactor.onProductClick(featuredProducts.get(position));
            }
        }
    }
}
