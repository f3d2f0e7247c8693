package com.amazon.windowshop.fling.tray;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.amazon.windowshop.R;
import com.amazon.windowshop.fling.cache.AbsListViewImageCache;
import com.amazon.windowshop.fling.cache.ImageDownloader;
import com.amazon.windowshop.fling.datasource.DataSourceWrapper;
import com.amazon.windowshop.fling.tray.item.TrayItem;
import com.amazon.windowshop.fling.tray.item.TrayItemPlaceholderManager;

import java.util.List;

/**
 * The tray's rows: first the placeholders of the flings under way, then the items of the data source.
 * Each row shows its item's image upright in the turned tray list, with the item's alpha, height clip
 * and offset; an item that is not the page's product shows faded while another one is.
 */
public class TrayListViewAdapter extends BaseAdapter implements AbsListViewImageCache.Listener<TrayItem> {

    /** Images kept in memory: about three pages of the list. */
    private static final int MAX_CACHED_IMAGES = 45;

    private static final float UNSELECTED_ALPHA = 0.5f;

    private Context mContext;
    private TrayManager mTrayManager;
    private TrayItemPlaceholderManager mPlaceholderManager;
    private DataSourceWrapper mDataSource;
    private AbsListViewImageCache<TrayItem> mImageCache;
    private final int mItemPaddingStart;
    private final int mItemPaddingEnd;
    private final int mItemWidth;
    private final int mRemoveDuration;

    public TrayListViewAdapter(final Context context, final TrayManager trayManager,
            final TrayItemPlaceholderManager placeholderManager, final DataSourceWrapper dataSource) {
        mContext = context;
        mTrayManager = trayManager;
        mPlaceholderManager = placeholderManager;
        mDataSource = dataSource;
        mItemPaddingStart = context.getResources().getDimensionPixelSize(R.dimen.fling_tray_item_padding_start);
        mItemPaddingEnd = context.getResources().getDimensionPixelSize(R.dimen.fling_tray_item_padding_end);
        mItemWidth = context.getResources().getDimensionPixelSize(R.dimen.fling_biscuit_width);
        mRemoveDuration = context.getResources().getInteger(android.R.integer.config_shortAnimTime);
    }

    public void destroy() {
        if (mImageCache != null) {
            mImageCache.destroy();
        }
        mImageCache = null;
        mContext = null;
        mTrayManager = null;
        mPlaceholderManager = null;
    }

    /** Images of the items are read from the downloader's files, and fetched first when missing. */
    public void setImageDownloader(final ImageDownloader imageDownloader) {
        if (mImageCache != null) {
            mImageCache.destroy();
        }
        mImageCache = new AbsListViewImageCache<TrayItem>(mContext.getResources(), imageDownloader, this,
                MAX_CACHED_IMAGES);
    }

    /** Null before the image downloader is set, and after destroy(). */
    public AbsListViewImageCache<TrayItem> getImageCache() {
        return mImageCache;
    }

    public void addTrayUpdateListener(final TrayListViewUpdateListener listener) {
        mDataSource.addTrayUpdateListener(listener);
    }

    public void removeTrayUpdateListener(final TrayListViewUpdateListener listener) {
        mDataSource.removeTrayUpdateListener(listener);
    }

    /** @return the items of the data source, without the placeholders */
    public List<TrayItem> getItems() {
        return mDataSource.getItems();
    }

    public void setItems(final List<TrayItem> items) {
        mDataSource.setItems(items);
    }

    public void addItem(final TrayItem item) {
        mDataSource.addItem(item);
    }

    /** Fades the item out of the tray, then removes it from the data source. */
    public void removeItemAnimated(final TrayItem item) {
        final ValueAnimator fade = ValueAnimator.ofFloat(item.getAlpha(), 0f);
        fade.setDuration(mRemoveDuration);
        fade.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                item.setAlpha((Float) animation.getAnimatedValue());
                notifyDataSetChanged();
            }
        });
        fade.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(final Animator animation) {
                mDataSource.removeItem(item);
            }
        });
        fade.start();
    }

    public void removeAllItems() {
        mDataSource.removeAllItems();
    }

    /** Hands the scroll to the data source, which loads the next page when the end comes near. */
    public void notifyScroll(final int firstVisibleItem, final int visibleItemCount) {
        mDataSource.notifyScroll(firstVisibleItem - getPlaceholderCount(), visibleItemCount);
    }

    private int getPlaceholderCount() {
        return mPlaceholderManager == null ? 0 : mPlaceholderManager.getPlaceholders().size();
    }

    @Override
    public int getCount() {
        return getPlaceholderCount() + mDataSource.getItems().size();
    }

    @Override
    public TrayItem getItem(final int position) {
        final int placeholderCount = getPlaceholderCount();
        return position < placeholderCount ? mPlaceholderManager.getPlaceholders().get(position)
                : mDataSource.getItems().get(position - placeholderCount);
    }

    /** @return the row of the item, or -1 when the tray does not hold it */
    public int getPosition(final TrayItem item) {
        for (int position = 0; position < getCount(); position++) {
            if (getItem(position) == item) {
                return position;
            }
        }
        return -1;
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        final TrayItemView view = convertView instanceof TrayItemView ? (TrayItemView) convertView
                : new TrayItemView(parent.getContext());
        view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                mItemPaddingStart + mItemWidth + mItemPaddingEnd));
        // Along the list is across the tray: the start padding lies at the list's top.
        view.setPadding(0, mItemPaddingStart, 0, mItemPaddingEnd);

        final TrayItem item = getItem(position);
        Drawable image = null;
        if (mImageCache != null && !mPlaceholderManager.isPlaceholder(item)) {
            image = mImageCache.getImage(item);
        }
        view.setImageDrawable(image != null ? image : item.getDrawable());
        view.setContentDescription(item.getContentDescription());
        view.setVisibility(item.getVisibility());
        view.mHeightClipFraction = item.getHeightClipFraction();
        // The item's downward offset, in the turned list, runs along its x axis the other way.
        view.setTranslationX(-item.getTranslationY());
        view.setSelected(item.getCurrentState() == TrayItem.ItemState.SELECTED);
        view.setAlpha(item.getCurrentState() == TrayItem.ItemState.UNSELECTED
                ? item.getAlpha() * UNSELECTED_ALPHA : item.getAlpha());
        return view;
    }

    @Override
    public String getImageUrl(final TrayItem item) {
        return item.getProductInfo() == null ? null : item.getProductInfo().getImageUrl();
    }

    @Override
    public void onImageLoaded(final TrayItem item, final Drawable image) {
        if (mTrayManager != null) {
            notifyDataSetChanged();
        }
    }

    /**
     * A row's image, drawn a quarter turn clockwise so that it stands upright in the turned list, and
     * cut to the lower part of its height that the clip fraction keeps.
     */
    private static final class TrayItemView extends ImageView {

        private float mHeightClipFraction = 1;

        TrayItemView(final Context context) {
            super(context);
            setScaleType(ScaleType.CENTER_INSIDE);
        }

        @Override
        protected void onDraw(final Canvas canvas) {
            canvas.save();
            canvas.rotate(90, getWidth() / 2f, getHeight() / 2f);
            final float visualHeight = getWidth();
            final float left = (getWidth() - getHeight()) / 2f;
            final float top = (getHeight() - getWidth()) / 2f;
            canvas.clipRect(left, top + visualHeight * (1 - mHeightClipFraction), left + getHeight(),
                    top + visualHeight);
            super.onDraw(canvas);
            canvas.restore();
        }
    }
}
