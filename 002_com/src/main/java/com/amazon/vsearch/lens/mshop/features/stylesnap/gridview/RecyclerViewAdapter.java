/*
 * Backs a StyleSnap image grid in which each cell shows an image loaded by URL and, in edit mode,
 * a delete icon. Each adapter has one card type, which also serves as the view type, so every cell
 * is inflated from the same grid layout. updateCellSize measures the available row width, and
 * setData divides it among the cells of a row. Clicks go to the item listener in view mode and to
 * the delete action in edit mode. Item IDs come from image URLs, so with stable IDs enabled each
 * image keeps its ID when the list changes.
 */
package com.amazon.vsearch.lens.mshop.features.stylesnap.gridview;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.amazon.vsearch.lens.mshop.features.stylesnap.utils.OrientationTransform;
import com.amazon.vsearch.lens.ui.R;
import com.squareup.picasso.Picasso;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.LinkedList;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Card types the adapter can show; SOURCE retention makes these compile-time int constants
     * only.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface StyleSnapCardType {
        int EXPLORE_LOOKS = 1;
        int SCREENSHOTS = 2;
        int SEARCH_HISTORY = 3;
        int PHOTO = 4;
    }
    @Retention(RetentionPolicy.SOURCE)
    public @interface RecyclerViewMode {
        int VIEW_MODE = 0;
        int EDIT_MODE = 1;
    }

    int mStyleSnapCardType;
    Context mContext;
    public ItemListener mItemListener;
    /**
     * Items in display order, indexed directly by adapter position; getItemId falls back to the
     * position for a null element.
     */
    LinkedList<GridViewItem> mValues;

    /**
     * Row width in pixels and cells per row, both set by updateCellSize; while mNumPerRow stays 0,
     * setData leaves cell widths untouched.
     */
    private int mViewWidth;
    private int mNumPerRow;
    private int mCellHeight;
    private int mCellWidth;

    @RecyclerViewMode
    int mRecyclerViewMode;
    RecyclerViewItemActions mRecyclerViewItemActions;


    public RecyclerViewAdapter(Context context, int styleSnapCardType, LinkedList<GridViewItem> list, ItemListener itemListener, RecyclerViewItemActions ra) {
        mValues = list;
        // IDs come from getItemId, which hashes each item's URL.
        setHasStableIds(true);
        this.mRecyclerViewMode = RecyclerViewMode.VIEW_MODE;
        mStyleSnapCardType = styleSnapCardType;
        mContext = context;
        mItemListener = itemListener;
        mRecyclerViewItemActions = ra;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Every view type gets this same layout and holder.
        View v = LayoutInflater.from(mContext).inflate(R.layout.stylesnap_grid_view_item, parent, false);
        return new GridViewImageHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof RecyclerViewAdapter.GridViewImageHolder) {
            GridViewImageHolder imageHolder = (GridViewImageHolder) holder;
            GridViewItem item = mValues.get(position);
            // Screenshot holders are marked not recyclable, so RecyclerView does not reuse them
            // for other positions.
            if(mStyleSnapCardType == StyleSnapCardType.SCREENSHOTS) {
                imageHolder.setIsRecyclable(false);
            }

            imageHolder.setData(holder, item, position);
        } else {
            ProgressViewHolder progressViewHolder = (ProgressViewHolder) holder;
            progressViewHolder.progressBar.setIndeterminate(true);
        }
    }

    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;
        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.london_calling_progress_bar);
        }
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Only swaps the list reference; no change notification is sent here, and the raw type accepts
     * any list.
     */
    public void setValues(LinkedList list) {
        mValues = list;
    }

    public void setRecyclerViewMode(int mode) {
        mRecyclerViewMode = mode;
    }

    /**
     * Measures only screenshot and search-history cards, and only with a context and a positive
     * count. Usable width is the screen width minus the left and right margins of the container
     * and its parent: a 1080 px screen with margins 16+16 and 8+8 gives 1032 px.
     */
    public void updateCellSize(View container, int nrbPerRow) {
        if (mStyleSnapCardType == StyleSnapCardType.SCREENSHOTS || mStyleSnapCardType == StyleSnapCardType.SEARCH_HISTORY) {
            if (mContext != null && nrbPerRow > 0) {
                mCellHeight = (int) mContext.getResources().getDimensionPixelSize(R.dimen.screenshots_imageview_height);

                ViewGroup.MarginLayoutParams containerMarginLayoutParams = (ViewGroup.MarginLayoutParams) container.getLayoutParams();
                View parentContainer = (View) container.getParent();
                ViewGroup.MarginLayoutParams parentContainerLayoutParams = (ViewGroup.MarginLayoutParams) parentContainer.getLayoutParams();
                int rightAndLeftMargin = parentContainerLayoutParams.leftMargin + parentContainerLayoutParams.rightMargin +  containerMarginLayoutParams.leftMargin +  containerMarginLayoutParams.rightMargin;

                mViewWidth =  mContext.getResources().getDisplayMetrics().widthPixels - rightAndLeftMargin;
                mNumPerRow = nrbPerRow;

            }
        }

    }

    public class GridViewImageHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView imageView;
        public ImageView deleteImageView;
        View shadowView;

        String imageUrl;
        String imageId;
        int lc_gridPosition;
        private int margin;

        public GridViewImageHolder(View v) {
            super(v);
            v.setOnClickListener(this);
            shadowView = v.findViewById(R.id.gridphotos_shadowView);
            imageView = (ImageView) v.findViewById(R.id.gridphotos_imageView);
            deleteImageView = (ImageView) v.findViewById(R.id.gridphotos_delete_imageView);
            shadowView = v.findViewById(R.id.gridphotos_shadowView);
            // Screenshot and history cells get a fixed height from resources, on both the image
            // and its shadow.
            if (mStyleSnapCardType == StyleSnapCardType.SCREENSHOTS || mStyleSnapCardType == StyleSnapCardType.SEARCH_HISTORY) {
                int height = (int)mContext.getResources().getDimension(R.dimen.screenshots_imageview_height);
                shadowView.getLayoutParams().height = height;
                imageView.getLayoutParams().height = height;
            }

            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            // Horizontal margin of the cell itself, subtracted from each cell's share of the row
            // width in setData.
            margin = marginLayoutParams.leftMargin + marginLayoutParams.rightMargin;

        }


        /**
         * Delete-icon visibility is refreshed before the early return, so switching modes also
         * updates cells already showing their image.
         */
        public void setData(RecyclerView.ViewHolder holder, GridViewItem item, int position) {
            this.lc_gridPosition = position;
            if (deleteImageView != null) {
                if (getRecyclerViewMode() == RecyclerViewMode.EDIT_MODE) {
                    deleteImageView.setVisibility(View.VISIBLE);
                } else {
                    deleteImageView.setVisibility(View.GONE);
                }

            }
            String holderImageUrl = ((GridViewImageHolder) holder).imageUrl;
            // Skips resizing and reloading when this holder already shows the same URL.
            if (!TextUtils.isEmpty(holderImageUrl) && holderImageUrl.equals(item.mUrl)) {
                return;
            }

            this.imageUrl = item.mUrl;
            this.imageId = item.mImageId;

            if (mNumPerRow > 0) {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
                // Each cell gets an equal integer share of the row minus cell and image margins:
                // 1032 px, 3 per row, cell margins 4+4 and no image margins give 1032/3 - 8 = 336
                // px.
                mCellWidth = mViewWidth / mNumPerRow - margin - marginLayoutParams.rightMargin - marginLayoutParams.leftMargin;

                if(mStyleSnapCardType== StyleSnapCardType.SCREENSHOTS){
                    mCellWidth -= 2* mContext.getResources().getDimensionPixelSize(R.dimen.item_dimen);
                }
                imageView.getLayoutParams().width = mCellWidth;
                shadowView.getLayoutParams().width = mCellWidth;
            }

            // For screenshots, the fixed width from resources replaces the computed width on both
            // views.
            if (mStyleSnapCardType == StyleSnapCardType.SCREENSHOTS) {
                int width = (int)mContext.getResources().getDimension(R.dimen.screenshots_imageview_width);
                imageView.getLayoutParams().width = width;
                shadowView.getLayoutParams().width = width;
            }

            // Placeholder and error both show the background color; the image is fitted inside the
            // view bounds and passed through an OrientationTransform built from its URI.
            Picasso.with(mContext).load(imageUrl).placeholder(R.color.images_background)
                    .error(R.color.images_background)
                    .fit()
                    .centerInside()
                    .transform(new OrientationTransform(mContext, Uri.parse(imageUrl)))
                    .into(imageView);
        }

        @Override
        public void onClick(View v) {
            // In view mode the click reports the URL as a Uri, together with the card type, image
            // ID and position from the last bind.
            if (mRecyclerViewMode == RecyclerViewMode.VIEW_MODE ) {
                if (mItemListener != null) {
                    mItemListener.onItemClick(v, Uri.parse(imageUrl), mStyleSnapCardType, imageId, lc_gridPosition);
                }
            } else {
                // getAdapterPosition is negative once the holder no longer maps to a list
                // position, so delete clicks on such cells are ignored.
                if (mRecyclerViewMode == RecyclerViewMode.EDIT_MODE && mRecyclerViewItemActions != null && getAdapterPosition() >= 0) {
                    mRecyclerViewItemActions.onDeleteItem(imageUrl);
                }
            }

        }
    }

    /**
     * The URL hash gives an ID that follows the image when items shift; null items and empty URLs
     * fall back to the position.
     */
    @Override
    public long getItemId(int position) {
        if (mValues.get(position) == null) {
            return position;
        }
        GridViewItem item = mValues.get(position);

        if (!TextUtils.isEmpty(item.mUrl)) {
            return item.mUrl.hashCode();
        }
        return position;
    }

    /**
     * Returns the card type for every position, so all cells share one view type.
     */
    @Override
    public int getItemViewType(int position) {
        return mStyleSnapCardType;
    }

    public int getRecyclerViewMode() {
        return mRecyclerViewMode;
    }

    public interface ItemListener {
        void onItemClick(View v, Uri uri, int type, String imageId, int pos);
    }




}
