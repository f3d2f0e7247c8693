package com.amazon.windowshop.fling.tray;

import android.content.Context;
import androidx.fragment.app.FragmentActivity;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

import com.amazon.windowshop.R;
import com.amazon.windowshop.fling.widget.HorizontalListViewSizer;

/**
 * The tray: a list that, once made horizontal, is turned a quarter turn anticlockwise, so that its
 * top is the tray's left end and its items run left to right. Its items are turned back by the
 * adapter. Widths "visual" are the ones that the user sees.
 */
public class TrayListView extends ListView {

    private final int mItemPaddingStart;
    private final int mItemPaddingEnd;
    private final int mItemWidth;
    private boolean mHorizontal;

    public TrayListView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        mItemPaddingStart = getResources().getDimensionPixelSize(R.dimen.fling_tray_item_padding_start);
        mItemPaddingEnd = getResources().getDimensionPixelSize(R.dimen.fling_tray_item_padding_end);
        mItemWidth = getResources().getDimensionPixelSize(R.dimen.fling_biscuit_width);
    }

    /** Turns the list to run horizontally within the sizer, which sizes it to fit once turned. */
    public void setHorizontal(final HorizontalListViewSizer sizer) {
        mHorizontal = true;
        setRotation(-90f);
        sizer.setHorizontalView(this);
    }

    /**
     * Starts the list with its adapter, whose image downloader is set: the adapter hears of each
     * scroll, to load the next page of the list when the end comes near.
     */
    public void init(final FragmentActivity activity, final TrayListViewAdapter adapter) {
        setAdapter(adapter);
        setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(final AbsListView view, final int scrollState) {
            }

            @Override
            public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount,
                    final int totalItemCount) {
                adapter.notifyScroll(firstVisibleItem, visibleItemCount);
            }
        });
    }

    /** @return the width of the tray as the user sees it */
    public int getVisualWidth() {
        return mHorizontal ? getHeight() : getWidth();
    }

    /** @return the width of one item as the user sees it, its paddings included */
    public int getTrayItemVisualWidth() {
        return mItemPaddingStart + mItemWidth + mItemPaddingEnd;
    }

    /** @return the space before each item, along the tray */
    public int getItemPaddingStart() {
        return mItemPaddingStart;
    }

    /** @return the space after each item, along the tray */
    public int getItemPaddingEnd() {
        return mItemPaddingEnd;
    }
}
