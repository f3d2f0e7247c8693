/*
 * Shows one product's details as a RecyclerView adapter whose item count is always one. The single
 * card shows the product image, price or a not-available message, review count, title, a five-star
 * rating and a prime logo. The buying-details button forwards to the listener's
 * onBuyingDetailsSelected, while a click on the card itself does nothing. The image load is
 * cancelled before each new load and when the card detaches. Errors while building or binding the
 * card are logged or printed and not rethrown.
 */
package com.a9.fez.productselection;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.a9.fez.ARLog;
import com.a9.fez.R;
import com.a9.fez.datamodels.ARProductsContent;
import com.google.common.base.Strings;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ProductInformationView extends RecyclerView.Adapter<ProductInformationView.ViewHolder> {

    private WeakReference<Context> mContext;
    private LayoutInflater mInflater;
    private WeakReference<ProductSelectionListener> mListener;
    /**
     * Holds the view most recently inflated in onCreateViewHolder.
     */
    private View mProductDetails;
    private ARProductsContent mProduct;
    private int mMinimizedProductImageSize;

    public ProductInformationView(ProductSelectionView productSelectionView,
                                  final Context context,
                                  ARProductsContent product,
                                  ProductSelectionListener listener) {
        this.mProduct = product;
        this.mContext = new WeakReference<>(context);
        this.mListener = new WeakReference<>(listener);

        // Square edge for the card's image, as for the product thumbnails: the expanded product
        // size minus the image margin on both sides.
        mMinimizedProductImageSize = Math.round(productSelectionView.getExpandedProductSize() - (context.getResources().getDimension(R.dimen.browse_sheet_product_image_margin) * 2));
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView mProductInformationImage;
        TextView mProductInformationPrice;
        TextView mProductInformationReviewCount;
        TextView mProductInformation;
        /**
         * Filled in order one to five by the ViewHolder constructor, so index i is star i+1;
         * assignProductRatingStars depends on that order.
         */
        ArrayList<ImageView> mStars = new ArrayList<>();
        ImageView mProductInformationRatingStarOne;
        ImageView mProductInformationRatingStarTwo;
        ImageView mProductInformationRatingStarThree;
        ImageView mProductInformationRatingStarFour;
        ImageView mProductInformationRatingStarFive;
        ImageView mProductInformationPrimeLogo;
        Button mProductInformationSeeBuyingDetails;

        ViewHolder(View itemView) {
            super(itemView);
            try {
                mProductInformationImage = itemView.findViewById(R.id.product_information_image);
                mProductInformationPrice = itemView.findViewById(R.id.product_information_price);
                mProductInformationReviewCount = itemView.findViewById(R.id.product_information_review_count);
                mProductInformation = itemView.findViewById(R.id.product_information_expanded);


                mProductInformationRatingStarOne = itemView.findViewById(R.id.product_information_rating_star_one);
                mStars.add(mProductInformationRatingStarOne);

                mProductInformationRatingStarTwo = itemView.findViewById(R.id.product_information_rating_star_two);
                mStars.add(mProductInformationRatingStarTwo);

                mProductInformationRatingStarThree = itemView.findViewById(R.id.product_information_rating_star_three);
                mStars.add(mProductInformationRatingStarThree);

                mProductInformationRatingStarFour = itemView.findViewById(R.id.product_information_rating_star_four);
                mStars.add(mProductInformationRatingStarFour);

                mProductInformationRatingStarFive = itemView.findViewById(R.id.product_information_rating_star_five);
                mStars.add(mProductInformationRatingStarFive);

                mProductInformationPrimeLogo = itemView.findViewById(R.id.product_information_prime_logo);

                // The button is only looked up and wired inside this check; each click calls get()
                // on the weak listener.
                if (mListener != null) {
                    mProductInformationSeeBuyingDetails = itemView.findViewById(R.id.product_information_see_buying_details_button);
                    mProductInformationSeeBuyingDetails.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            mListener.get().onBuyingDetailsSelected();
                        }
                    });
                }

                // Card clicks go to the empty onClick below, so only the button reaches the
                // listener.
                itemView.setOnClickListener(this);
            } catch (Exception e) {
                e.printStackTrace();
                ARLog.e("ARCore", "ProductInformationView ViewHolder e: " + e.toString());
            }
        }

        @Override
        public void onClick(View view) {
        }

        public void onBind() {
            try {
                if (mContext != null) {
                    Picasso.with(mContext.get())
                            .cancelRequest(mProductInformationImage);

                    // centerInside with onlyScaleDown fits the image within the square without
                    // enlarging one that is already smaller.
                    Picasso.with(mContext.get())
                            .load(mProduct.properties.imageUrl)
                            .resize(mMinimizedProductImageSize, mMinimizedProductImageSize)
                            .centerInside()
                            .onlyScaleDown()
                            .into(mProductInformationImage);

                    //Set price details
                    String price = mProduct.properties.price;
                    // A null or empty price shows the not-available string instead.
                    if (Strings.isNullOrEmpty(price)) {
                        mProductInformationPrice.setText(mContext.get().getResources().getString(R.string.ARKitNotCurrentlyAvailable));
                    } else {
                        mProductInformationPrice.setText(price.toString());
                    }
                }

                // An empty review count leaves the view's existing text in place.
                if (!Strings.isNullOrEmpty(mProduct.properties.totalReviewCount)) {
                    mProductInformationReviewCount.setText(mProduct.properties.totalReviewCount);
                }

                if (mProductInformation != null) {
                    mProductInformation.setText(mProduct.properties.title);
                }

                // Any exception thrown in these steps is caught below, so the remaining fields are
                // left unset.
                assignProductRatingStars(mProduct.properties.rating);

                // A null prime flag leaves the logo's visibility unchanged; false uses INVISIBLE,
                // so the logo keeps its space.
                if (mProduct.properties.primeEligible != null) {
                    if (mProduct.properties.primeEligible)
                        mProductInformationPrimeLogo.setVisibility(View.VISIBLE);
                    else {
                        mProductInformationPrimeLogo.setVisibility(View.INVISIBLE);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Fills stars from the left: one full star per whole point, then one more star chosen by
         * the fraction, and stars after that keep their current drawable. For 3.5, stars 1 to 3
         * are full and star 4 is half; for 4.8, star 5 is also full; for 0.2, only star 1 is set,
         * to empty. Rating is expected to lie between 0 and 5, because mStars holds five views.
         */
        private void assignProductRatingStars(double rating) {
            int wholeRating = (int) rating;
            double decimalRating = rating - wholeRating;
            int starPos = 0;
            if (mContext != null) {
                for (int i = 0; i < wholeRating; i++) {
                    mStars.get(i).setImageDrawable(mContext.get().getResources().getDrawable(R.drawable.full));
                    starPos = i + 1;
                }
                // At exactly 5.0 all five stars are already full and starPos would be 5, past the
                // last index.
                if (rating < 5.0) {
                    // Fractions below 0.29 round down to an empty star and those above 0.69 round
                    // up to a full one; anything in between shows a half star.
                    if (decimalRating < 0.29) {
                        mStars.get(starPos).setImageDrawable(mContext.get().getResources().getDrawable(R.drawable.empty));
                    } else if (decimalRating > 0.69) {
                        mStars.get(starPos).setImageDrawable(mContext.get().getResources().getDrawable(R.drawable.full));
                    } else {
                        mStars.get(starPos).setImageDrawable(mContext.get().getResources().getDrawable(R.drawable.half));
                    }
                }
            }
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
        Picasso
                .with(holder.mProductInformationImage.getContext())
                .cancelRequest(holder.mProductInformationImage);
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Built lazily from the parent's context on the first call and reused after that.
        if (mInflater == null) {
            mInflater = LayoutInflater.from(parent.getContext());
        }
        mProductDetails = mInflater.inflate(R.layout.ar_product_information_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(mProductDetails);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        try {
            holder.onBind();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // The adapter always shows exactly one card, for mProduct.
        return 1;
    }

}
