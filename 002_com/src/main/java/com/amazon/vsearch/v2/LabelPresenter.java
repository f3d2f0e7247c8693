/*
 * Drives a horizontal RecyclerView of mode names kept in step with a pager. The adapter tracks one
 * focused item and paints it white, with the others in the inactive colour. setActive, the first
 * layout and the manager's centre request all go through scrollNameList, which measures label text
 * to work out the scroll that centres the target. Touches are matched to labels by x position on
 * down and up, and a click fires only when both land on the same label. A label click changes
 * focus and tells the LabelSelectionListener.
 */
package com.amazon.vsearch.v2;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.amazon.vsearch.R;
import com.amazon.vsearch.modes.ModesManager;
import com.amazon.vsearch.modes.listeners.ModeLabelScrollListener;
import com.amazon.vsearch.modes.metrics.ModesMetrics;
import com.amazon.vsearch.util.BaseLabelPresenter;

import java.util.ArrayList;
import java.util.List;

public class LabelPresenter extends BaseLabelPresenter {

    /**
     * Index of the label under the last touch-down, or -1 when there was none or after touchUp has
     * reset it.
     */
    private int mTouchLabelIndex;

    interface LabelSelectionListener {
        void onLabelSelected(int newItem);
    }
    private final RecyclerView mModeLabelListView;
    private final ModeLabelListAdapter mLabelAdapter;
    private final LinearLayoutManager mLinearLayoutManager;
    private final ModesManager mModesManager;
    /**
     * Registered with the ModesManager in the constructor, so the manager can ask the list to
     * recentre on whichever label is focused.
     */
    private final ModeLabelScrollListener mLabelScrollListener = new ModeLabelScrollListener() {
        @Override
        public void centerModeLabel() {
            scrollNameList(mLabelAdapter.getFocusedItem());
        }
    };
    private final int mMargin;

    public LabelPresenter( Activity activity, ModesManager modesManager,
                           LabelSelectionListener labelSelectionListener,
                           List<String> labels, int startIndex) {

        mModesManager = modesManager;
        mModeLabelListView = (RecyclerView) activity.findViewById(R.id.mode_label_list);
        mLinearLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        mLabelAdapter = new ModeLabelListAdapter(labels, labelSelectionListener);
        mLabelAdapter.setActiveItem(startIndex);
        mModeLabelListView.setVisibility(View.VISIBLE);
        mModeLabelListView.setAdapter(mLabelAdapter);
        mModeLabelListView.setLayoutManager(mLinearLayoutManager);
        mModeLabelListView.addItemDecoration(new RecyclerView.ItemDecoration() {
                                                 @Override
                                                 public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                                                     int position = parent.getChildAdapterPosition(view);
                                                     // Half the measured list width goes before the first
                                                     // label and after the last, so the end labels can
                                                     // still scroll to the centre.
                                                     int margin = parent.getMeasuredWidth() / 2;
                                                     if (position == 0) {
                                                         outRect.left = margin;
                                                     }
                                                     if (position == mLabelAdapter.getItemCount() - 1) {
                                                         outRect.right = margin;
                                                     }
                                                 }
                                             });

        // The scroll measures laid-out child views, so it waits for the first global layout. The
        // listener then removes itself, so later layouts neither re-scroll nor log the menu metric
        // again.
        mModeLabelListView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                scrollNameList(startIndex);
                //Run only once, on the first layout
                mModeLabelListView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                ModesMetrics.getInstance().logModesMenuDisplayed();
            }
        });

        mMargin = activity.getResources().getDimensionPixelSize(R.dimen.mode_name_list_margin);

        mModesManager.registerModeLabelScrollListener(mLabelScrollListener);
        mTouchLabelIndex = -1;
    }

    @Override
    public void setActive(int position) {
        mLabelAdapter.setActiveItem(position);
        scrollNameList(position);
    }

    @Override
    public void onPagerScrolled(int positionOffsetPixels) {
        View currentItem = mLinearLayoutManager.findViewByPosition(mLabelAdapter.getFocusedItem());
        if(currentItem != null) {
            // The label strip moves in proportion to the pager. With a label 100 px wide, a 10 px
            // margin and a 1000 px list, the ratio is 120/1000 = 0.12, so a 500 px pager offset
            // scrolls the strip 60 px.
            float scrollRatio = (float) (currentItem.getWidth() + mMargin * 2) / mModeLabelListView.getWidth();
            mModeLabelListView.scrollBy((int) (positionOffsetPixels * scrollRatio), 0);
        }
    }

    @Override
    public boolean touchInside(float y ,int touchSlop) {
        if (mModeLabelListView != null) {
            int[] windowPos = new int[2];
            mModeLabelListView.getLocationInWindow(windowPos);
            // Any y at or below the list's top edge, less the slop, counts as inside, including
            // points below the list's bottom.
            if (y >= (windowPos[1] - touchSlop)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void touchDown(float x) {
        mTouchLabelIndex = getTouchedLabelIndex(x);
    }

    @Override
    public void touchUp(float x) {
        int index = getTouchedLabelIndex(x);
        // A click fires only when up and down land on the same label. A non-negative index comes
        // from a view found at that position, which the click is sent to.
        if( (mTouchLabelIndex != -1) && (index == mTouchLabelIndex)) {
            mLinearLayoutManager.findViewByPosition(index).callOnClick();
        }
        mTouchLabelIndex = -1;
    }

    @Override
    public void onDestroy() {
        if (mModeLabelListView != null) {
            mModeLabelListView.setAdapter(null);
        }
    }

    private int getTouchedLabelIndex(float x) {
        if (mLinearLayoutManager != null) {
            int firstVisible = mLinearLayoutManager.findFirstVisibleItemPosition();
            int lastVisible = mLinearLayoutManager.findLastVisibleItemPosition();
            for (int i = firstVisible; i <= lastVisible; ++i) {
                View label = mLinearLayoutManager.findViewByPosition(i);
                if (label != null) {
                    // Returns the first visible label whose span, after subtracting the list's
                    // scroll, contains x, edges included, or -1 when none does.
                    float labelStart = label.getX() - mModeLabelListView.getScrollX();
                    float labelEnd = labelStart + label.getWidth();
                    if (labelStart <= x && labelEnd >= x) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    @Override
    public void showModesLabel(boolean toBeShown) {
        if (mModeLabelListView != null) {
            mModeLabelListView.setVisibility(toBeShown ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The firstVisibleView lookup returns null when nothing is laid out, including when the first
     * visible position is -1, and the method then hands off to the ModesManager. newPosition must
     * be a valid label index, because the loop reads nameList up to it.
     */
    private void scrollNameList(int newPosition) {
        int firstVisibleIndex = mLinearLayoutManager.findFirstVisibleItemPosition();
        TextView firstVisibleView = (TextView) mLinearLayoutManager.findViewByPosition(firstVisibleIndex);

        if (mModeLabelListView != null && firstVisibleView != null) {
            float scrollToHighlight = 0;
            float scrollToCenterFocus = 0;
            float scrollToTarget = 0;
            List<String> nameList = mLabelAdapter.getList();
            TextPaint p = firstVisibleView.getPaint();
            // scrollToCenterFocus becomes the content offset of the list centre: the measured
            // widths up to the first visible label, plus the gap from its right edge, plus the
            // margin, to the centre.
            scrollToCenterFocus -= ((firstVisibleView.getX() + firstVisibleView.getWidth() + mMargin));
            // Distance from the end of the first visible item to the center of the list
            scrollToCenterFocus += (mModeLabelListView.getWidth() / 2.0F);
            // Sum the label widths up to the first visible item and the destination label
            int lastIndexToAdd = newPosition > firstVisibleIndex ? newPosition : firstVisibleIndex;
            for (int i = 0; i <= lastIndexToAdd; ++i) {
                // Each label's slot is its measured text width plus a margin on both sides. The
                // loop runs to the larger of the two indices, so it reaches both the first visible
                // label and the target.
                scrollToHighlight += (p.measureText(nameList.get(i)) + 2*mMargin);
                if (i == firstVisibleIndex) {
                    scrollToCenterFocus += scrollToHighlight;
                }
                if (i == newPosition) {
                        // Step back half the destination label and its right hand side margin to reach its center
                    scrollToTarget = scrollToHighlight - (p.measureText(nameList.get(newPosition)))/2 - (mMargin);
                }
            }
            // As a worked case, take a 10 px margin, labels measuring 80 and 60 px, and a 400 px
            // list whose first label sits at x 200 with width 100. Centre focus is -(200+100+10) +
            // 200 + 100 = -10. Target 1 is 180 - 30 - 10 = 140, so the list scrolls 150 px.
            int offset = (int) (scrollToTarget - scrollToCenterFocus);
            mModeLabelListView.smoothScrollBy(offset, 0);
        }
        else {
            mModesManager.scrollModeLabel();
        }
    }

    public static class ModeLabelListAdapter extends RecyclerView.Adapter<ModeLabelListAdapter.ViewHolder> {

        private final List<String> mLabelList;
        /**
         * Starts at 0, so the constructor's setActiveItem(startIndex) with a start of 0 sends no
         * change notification.
         */
        private int mFocusedItem = 0;
        private final LabelSelectionListener mListener;

        ModeLabelListAdapter(List<String> labelList, LabelSelectionListener listener) {
            mListener = listener;
            // The adapter keeps its own copy, so later changes to the caller's list do not alter
            // the labels or their count.
            mLabelList = new ArrayList<String>(labelList);
        }

        int getFocusedItem() {
            return mFocusedItem;
        }

        @Override
        public ModeLabelListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            return new ViewHolder(inflater.inflate(R.layout.mode_label_item, parent, false));
        }

        @Override
        public void onBindViewHolder(ModeLabelListAdapter.ViewHolder holder, int position) {
            // The item is rebound through notifyItemChanged on both the old and the new focus, so
            // exactly one visible label is painted white.
            boolean isItemFocused = mFocusedItem == position;
            holder.mModeLabel.setText(mLabelList.get(position));
            holder.mModeLabel.setTextColor(isItemFocused ? Color.WHITE :
                    holder.itemView.getContext().getResources().getColor(R.color.mode_name_inactive_color));
        }

        @Override
        public int getItemCount() {
            return mLabelList.size();
        }

        /**
         * Repaints the old and new focus but does not notify the listener, unlike a click. Setting
         * the current item again does nothing.
         */
        void setActiveItem(int newItem) {
            if (newItem != mFocusedItem) {
                notifyItemChanged(mFocusedItem);
                mFocusedItem = newItem;
                notifyItemChanged(mFocusedItem);
            }
        }

        List<String> getList() {
            return mLabelList;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            final TextView mModeLabel;

            ViewHolder(final View itemView) {
                super(itemView);
                mModeLabel = (TextView) itemView.findViewById(R.id.mode_label);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The layout position is used so the focus matches where the label is
                        // drawn. The listener is called only when the focus actually moves.
                        int currentPosition = getLayoutPosition();
                        if (currentPosition != mFocusedItem) {
                            notifyItemChanged(mFocusedItem);
                            mFocusedItem = currentPosition;
                            notifyItemChanged(mFocusedItem);
                            mListener.onLabelSelected(mFocusedItem);
                        }
                    }
                });
            }
        }
    }

    @Override
    protected View getLabelView() {
        return mModeLabelListView;
    }
}
