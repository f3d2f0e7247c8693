/*
 * RecyclerView adapter for the row of equivalent products. Each card shows either a price or a
 * see-details label, an image loaded by Picasso, an optional prime logo and a border. It keeps one
 * selected position: card 0 gets a grey border, other cards a white background, and the selected
 * card's blue border is applied last so it wins. A click forwards the product and position to the
 * interactor, moves the selection and rebinds only the old and new cards. Both setters replace the
 * list reference and rebind everything.
 */
package com.a9.fez.furniture.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.a9.fez.R;
import com.a9.fez.datamodels.ARProduct;
import com.amazon.mShop.ui.EmberTextView;
import com.google.common.base.Strings;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

public class EquivalentsAdapter extends RecyclerView.Adapter<EquivalentsAdapter.EquivalentsViewHolder> {

    /**
     * Null until a setter runs; getItemCount then reports 0, so no binding happens.
     */
    private List<ARProduct> equivalentProducts;
    private final Drawable fallbackImage;
    /**
     * Compared by equality only, so a value outside the list simply highlights nothing.
     */
    private int selectedItem = 0;
    private final EquivalentsInteractor interactor;
    private final Context context;
    private Drawable blueBorder;

    public EquivalentsAdapter(EquivalentsInteractor interactor) {
        this.interactor = interactor;
        this.context = interactor.getContext();
        // Loaded once and reused for every card whose image fails to load.
        this.fallbackImage = context.getResources().getDrawable(R.drawable.ic_noimage, null);
        // One Drawable instance shared by whichever card is currently selected.
        this.blueBorder = context.getDrawable(R.drawable.equivalents_border_blue);
    }

    public void setEquivalentProducts(final List<ARProduct> equivalentProducts, int itemOfInterest) {
        // The selection is taken without a range check; a position the list lacks just leaves
        // every card unhighlighted.
        this.selectedItem = itemOfInterest;
        this.equivalentProducts = equivalentProducts;
        notifyDataSetChanged();
    }


    /**
     * This replaces the whole list rather than appending, so the argument must hold every item to
     * show. selectedItem is kept as it was.
     */
    public void setMoreEquivalentProducts(final List<ARProduct> extraEquivalentProducts) {
        equivalentProducts = extraEquivalentProducts;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public EquivalentsAdapter.EquivalentsViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.equivalent_products_row_item, viewGroup, false);
        return new EquivalentsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final EquivalentsAdapter.EquivalentsViewHolder holder, int position) {
        // Both branches set both visibilities because recycled holders may carry the other state.
        if (Strings.isNullOrEmpty(equivalentProducts.get(position).price)) {
            holder.equivalentProductPrice.setVisibility(View.GONE);
            holder.equivalentSeeDetails.setVisibility(View.VISIBLE);
        } else {
            holder.equivalentSeeDetails.setVisibility(View.GONE);
            holder.equivalentProductPrice.setVisibility(View.VISIBLE);
            holder.equivalentProductPrice.setText(equivalentProducts.get(position).price);
        }

        // The progress bar is hidden on success and on failure; only failure swaps in the fallback
        // image.
        Picasso.with(context)
                .load(equivalentProducts.get(position).imageUrl)
                .resizeDimen(R.dimen.equivalent_product_image_dimension, R.dimen.equivalent_product_image_dimension)
                .centerInside()
                .into(holder.equivalentProductImage, new Callback() {
                    @Override
                    public void onSuccess() {
                        holder.equivalentProductProgressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError() {
                        holder.equivalentProductProgressBar.setVisibility(View.GONE);
                        holder.equivalentProductImage.setImageDrawable(fallbackImage);
                    }
                });

        // The Boolean may be null, which counts as false. INVISIBLE keeps the logo's layout space
        // so cards stay aligned.
        Boolean isPrime = equivalentProducts.get(position).primeEligible;
        if (isPrime != null && isPrime) {
            holder.equivalentProductPrimeLogo.setVisibility(View.VISIBLE);
        } else {
            holder.equivalentProductPrimeLogo.setVisibility(View.INVISIBLE);
        }

        // Give grey border to default product
        if (position == 0) {
            holder.equivalentProductCard.setBackground(context.getDrawable(R.drawable.equivalents_border_grey));
        } else {
            // Resets any border left on a recycled holder.
            holder.equivalentProductCard.setBackgroundColor(context.getColor(R.color.white));
        }


        // Runs after the grey/white step, so the blue border overrides it; with selectedItem 0,
        // card 0 shows blue, not grey.
        if (selectedItem == position) {
            holder.equivalentProductCard.setBackground(blueBorder);
        }
    }

    @Override
    public int getItemCount() {
        return equivalentProducts != null ? equivalentProducts.size() : 0;
    }

    /**
     * No bounds or null check; an index the list lacks throws.
     */
    public ARProduct getItem(int position) {
        return equivalentProducts.get(position);
    }

    public interface EquivalentsInteractor {
        Context getContext();

        void onEquivalentProductClick(ARProduct product, int position);
    }

    class EquivalentsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView equivalentProductImage;
        EmberTextView equivalentProductPrice;
        ProgressBar equivalentProductProgressBar;
        EmberTextView equivalentSeeDetails;
        ImageView equivalentProductPrimeLogo;
        RelativeLayout equivalentProductCard;

        public EquivalentsViewHolder(@NonNull View itemView) {
            super(itemView);
            equivalentProductImage = itemView.findViewById(R.id.equivalent_product_image);
            equivalentProductPrice = itemView.findViewById(R.id.equivalent_product_price);
            equivalentSeeDetails = itemView.findViewById(R.id.equivalent_see_details);
            equivalentProductProgressBar = itemView.findViewById(R.id.equivalent_product_progress_bar);
            equivalentProductPrimeLogo = itemView.findViewById(R.id.equivalent_prime_logo);
            equivalentProductCard = itemView.findViewById(R.id.equivalent_product_card);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition gives -1 (NO_POSITION) while a layout is pending, and the range
            // check below rejects it.
            int position = getAdapterPosition();
            if (interactor != null && isAdapterPositionValid(position)) {
                interactor.onEquivalentProductClick(equivalentProducts.get(position), position);
                // The interactor is told before the selection moves. Example: selected 2, click 4
                // rebinds cards 2 and 4; clicking 4 again rebinds only 4.
                int previousItem = selectedItem;
                selectedItem = position;
                if (previousItem != position && isAdapterPositionValid(previousItem)) {
                    notifyItemChanged(previousItem);
                }
                notifyItemChanged(selectedItem);
            }
        }

        /**
         * Also guards previousItem, which can fall outside the list after a setter supplies a
         * shorter list.
         */
        private boolean isAdapterPositionValid(int position) {
            return position > -1 && position < equivalentProducts.size();
        }
    }
}
