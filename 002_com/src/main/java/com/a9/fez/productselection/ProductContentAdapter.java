/*
 * Shows the products of one category as a RecyclerView list of price-labelled thumbnails and marks
 * the product the user picked. A click stores the position on the listener and asks it to accept
 * the product's content string. Only if the listener accepts does setASINSelectedUI scroll to that
 * row and record the string in the view's mSelectedASIN. Binding, attaching and every layout
 * change re-apply one rule: in single-column mode the row matching mSelectedASIN is dimmed to
 * alpha 0.3 and all others stay at 1. Thumbnail loads are cancelled before each new load and when
 * a row detaches.
 */
package com.a9.fez.productselection;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.a9.fez.ARLog;
import com.a9.fez.R;
import com.a9.fez.datamodels.ARCategoryContent;
import com.a9.fez.datamodels.ARProduct;
import com.google.common.base.Strings;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;

public class ProductContentAdapter extends RecyclerView.Adapter<ProductContentAdapter.ViewHolder> {

    private WeakReference<Context> mContext;
    private ARCategoryContent mCategoryContent;
    private LayoutInflater mInflater;
    private WeakReference<ProductSelectionListener> mListener;
    private WeakReference<ProductSelectionView> mProductSelectionView;

    /**
     * Written on click, on attach of the selected row and in setASINSelectedUI; it mirrors the
     * position last marked as selected.
     */
    private int mSelectedPosition = 0;
    /**
     * Edge in pixels of the square each thumbnail is resized to in onBind.
     */
    private int mMinimizedProductImageSize;

    public ProductContentAdapter(ProductSelectionView productSelectionView,
                                 final Context context,
                                 ARCategoryContent categoryContent,
                                 ProductSelectionListener listener) {
        this.mProductSelectionView = new WeakReference<>(productSelectionView);
        this.mCategoryContent = categoryContent;
        this.mContext = new WeakReference<>(context);
        this.mInflater = LayoutInflater.from(context);
        this.mListener = new WeakReference<>(listener);

        // Thumbnail edge is the expanded product size less the image margin on both sides,
        // rounded; e.g. an expanded size of 120 and a margin of 8 give 120 - 16 = 104.
        mMinimizedProductImageSize = Math.round(productSelectionView.getExpandedProductSize() - (context.getResources().getDimension(R.dimen.browse_sheet_product_image_margin) * 2));

        // The listener keeps the chosen position across adapter instances; -1 means nothing is
        // chosen yet, otherwise the earlier choice is shown again.
        int adapterPosition = this.mListener.get().getAdapterPosition();
        if(adapterPosition != -1 ) {
            setASINSelectedUI(adapterPosition);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView mImageView;
        TextView mTextView;
        ImageView mPrimeEligible;

        ViewHolder(View itemView) {
            super(itemView);
            try {
                mImageView = itemView.findViewById(R.id.product_image);
                mTextView = itemView.findViewById(R.id.product_price);
                mPrimeEligible = itemView.findViewById(R.id.product_prime_eligible);
                // Price and prime badge start hidden for every row.
                mTextView.setVisibility(View.GONE);
                mPrimeEligible.setVisibility(View.GONE);
                if (mProductSelectionView != null) {
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mTextView.getLayoutParams();
                    // Clears the price label's margins; the cast assumes the label sits in a
                    // FrameLayout.
                    params.setMargins(0, 0, 0, 0);
                    mTextView.setLayoutParams(params);
                    itemView.setOnClickListener(this);
                    // Re-checks dimming after every layout pass, so a switch between grid and
                    // single column, or a recycled row, gets the right alpha without a rebind.
                    itemView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                        @Override
                        public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                            // Dims only when the grid has exactly one span, the holder still has a
                            // position and its product matches the view's mSelectedASIN; any other
                            // case restores full opacity.
                            if (((GridLayoutManager)mProductSelectionView.get().getProductRecyclerView().getLayoutManager()).getSpanCount() == 1 && getAdapterPosition() != RecyclerView.NO_POSITION && mCategoryContent.mProducts.get(getAdapterPosition()).content.equals(mProductSelectionView.get().mSelectedASIN)) {
                                if (mImageView.getAlpha() != 0.3f) {
                                    mImageView.setAlpha(0.3f);
                                }
                            } else {
                                if (mImageView.getAlpha() != 1) {
                                    mImageView.setAlpha(1f);
                                }
                            }
                        }
                    });
                }
            } catch (Exception e) {
                ARLog.e("ARCore", "Viewholder e: " + e.toString());
            }
        }

        @Override
        public void onClick(View view) {
            int adapterPosition = getAdapterPosition();
            //Make sure our listener still exists
            if (adapterPosition != RecyclerView.NO_POSITION && mListener != null) {

                mSelectedPosition = adapterPosition;
                // The position is stored on the listener before onASINSelected runs, so the
                // listener already sees it while handling the selection.
                mListener.get().setAdapterPosition(adapterPosition);
                String selectedASIN = mCategoryContent.mProducts.get(getAdapterPosition()).content;
                // The highlight and scroll happen only when the listener returns true; on false
                // the stored position stays but the UI is left unchanged.
                if (mListener.get().onASINSelected(selectedASIN)) {
                    setASINSelectedUI(adapterPosition);
                }
            }
        }

        public void onBind() {
            try {
                if (mContext != null) {
                    // Cancels any earlier load into this recycled ImageView so a late image from
                    // another product cannot land in this row.
                    Picasso.with(mContext.get())
                            .cancelRequest(mImageView);

                    // Loads the image of the product at this holder's adapter position, resized to
                    // the square thumbnail edge.
                    Picasso.with(mContext.get())
                            .load(mCategoryContent.mProducts.get(getAdapterPosition()).properties.imageUrl)
                            .resize(mMinimizedProductImageSize, mMinimizedProductImageSize)
                            .into(mImageView);
                }
            } catch (Exception e) {
                ARLog.e("ARCore", "onBind e: " + e.toString());
            }
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Looks up the product by the holder's current adapter position, not a cached one.
        String asin = mCategoryContent.mProducts.get(holder.getAdapterPosition()).content;
        if(mProductSelectionView != null){
            if(((GridLayoutManager) mProductSelectionView.get().getProductRecyclerView().getLayoutManager()).getSpanCount() == 1 && asin.equals(mProductSelectionView.get().mSelectedASIN)){
                // Attaching the matching row in single-column mode also records its position as
                // the selected one.
                mSelectedPosition = holder.getAdapterPosition();
                if(holder.mImageView.getAlpha() != 0.3f){
                    holder.mImageView.setAlpha(0.3f);
                }
            } else if(holder.mImageView.getAlpha() != 1){
                holder.mImageView.setAlpha(1f);
            }
        }
        ARProduct product = mCategoryContent.mProducts.get(holder.getAdapterPosition()).properties;
        if(product != null){
            StringBuilder priceBuilder = new StringBuilder();
            String priceString = product.price;
            if(!Strings.isNullOrEmpty(priceString)){
                // Copies characters up to the first '.', so "12.99" becomes "12"; a price with no
                // '.' is kept whole.
                for(Character character : priceString.toCharArray()){
                    if(character.equals('.')){
                        break;
                    }
                    priceBuilder.append(character);
                }
            } else {
                priceBuilder.append("");
            }
            holder.mTextView.setText(priceBuilder.toString());
            // A present prime flag, true or false, keeps the badge hidden; no branch here makes it
            // visible.
            if(product.primeEligible != null) {
                holder.mPrimeEligible.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
        // Stops a pending image load once the row leaves the window.
        Picasso
                .with(holder.mImageView.getContext())
                .cancelRequest(holder.mImageView);
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.ar_product_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A failing image load is only printed; the dimming below still runs.
        try {
            holder.onBind();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(mProductSelectionView != null) {
            // Same dimming rule as the layout listener, keyed on the bound position.
            if (((GridLayoutManager) mProductSelectionView.get().getProductRecyclerView().getLayoutManager()).getSpanCount() == 1 && mCategoryContent.mProducts.get(position).content.equals(mProductSelectionView.get().mSelectedASIN)) {
                if (holder.mImageView.getAlpha() != 0.3f) {
                    holder.mImageView.setAlpha(0.3f);
                }
            } else {
                if (holder.mImageView.getAlpha() != 1) {
                    holder.mImageView.setAlpha(1f);
                }
            }
        }
    }

    private void setASINSelectedUI(int adapterPosition){
        mSelectedPosition = adapterPosition;
        if(mProductSelectionView != null) {
            // Scrolls to the chosen row, then walks every position to update the holders that are
            // currently bound.
            mProductSelectionView.get().getProductRecyclerView().scrollToPosition(adapterPosition);
            //dim the selected ASIN's image in single-column mode and restore the others so the user knows what is currently selected
            for (int i = 0; i < getItemCount(); i++) {
                // Returns null for positions without a bound holder; those rows get their alpha
                // later through bind, attach or the layout listener.
                ViewHolder currentHolder = (ViewHolder) mProductSelectionView.get().getProductRecyclerView().findViewHolderForAdapterPosition(i);
                if (currentHolder != null) {
                    if (adapterPosition == i) {
                        // mSelectedASIN is only updated when a bound holder for the chosen
                        // position is found in this loop.
                        mProductSelectionView.get().mSelectedASIN = mCategoryContent.mProducts.get(i).content;
                        // In a multi-column grid the chosen row's alpha is left as it is; only
                        // other rows are reset to 1.
                        if(((GridLayoutManager) mProductSelectionView.get().getProductRecyclerView().getLayoutManager()).getSpanCount() == 1) {
                            if (currentHolder.mImageView.getAlpha() != 0.3f) {
                                currentHolder.mImageView.setAlpha(0.3f);
                            }
                        }
                    } else {
                        if (currentHolder.mImageView.getAlpha() != 1) {
                            currentHolder.mImageView.setAlpha(1f);
                        }
                    }
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // No category content means an empty list.
        if (mCategoryContent != null) {
            return mCategoryContent.mProducts.size();
        } else {
            return 0;
        }
    }
}
