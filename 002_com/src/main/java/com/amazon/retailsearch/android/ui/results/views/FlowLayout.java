package com.amazon.retailsearch.android.ui.results.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.retailsearch.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Places visible children left to right and wraps to a new row when width runs out. An optional
 * rankMap reorders children by class.
 */
public class FlowLayout extends ViewGroup {
  private int attributeSpacingPx;
  private int attributeVerticalSpacingPx;

  private Map<Class, Integer> rankMap;
  
  public FlowLayout(Context context) {
    super(context, null, 0);
    readStyleParameters(context, null);
  }

  public FlowLayout(Context context, AttributeSet attributeSet) {
    super(context, attributeSet, 0);
    readStyleParameters(context, attributeSet);
  }

  public FlowLayout(Context context, AttributeSet attributeSet, int defStyle) {
    super(context, attributeSet, defStyle);
    readStyleParameters(context, attributeSet);
  }
  
  private void readStyleParameters(Context context, AttributeSet attributeSet) {
    TypedArray a = context.obtainStyledAttributes(attributeSet, R.styleable.FlowLayout);
    try {
      // When the attributes are absent, the defaults are a 10 px horizontal gap and no vertical
      // gap.
      attributeSpacingPx = (int) a.getDimension(R.styleable.FlowLayout_attributeSpacing, 10);
      attributeVerticalSpacingPx = (int) a.getDimension(R.styleable.FlowLayout_verticalSpacing, 0);
    } finally {
      a.recycle();
    }
  }
  
  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    int paddingLeft = getPaddingLeft();
    int paddingTop = getPaddingTop();
    int paddingRight = getMeasuredWidth() - getPaddingRight();
    int paddingBottom = getMeasuredHeight() - getPaddingBottom();

    int totalWidthAvailable = paddingRight - paddingLeft;
    int totalHeightAvailable = paddingBottom - paddingTop;

    int x = paddingLeft;
    int y = paddingTop;

    int rowHeight = 0;
    View[] sortedChildren = sortViewsByRank();
    for (View child : sortedChildren) {
      // Each child is re-measured against the whole inner area before it is placed.
      child.measure(MeasureSpec.makeMeasureSpec(totalWidthAvailable, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(totalHeightAvailable, MeasureSpec.AT_MOST));
      int childWidth = child.getMeasuredWidth();
      int childHeight = child.getMeasuredHeight();
      // if we don't have any space for the next view on the current line, start a new line
      if ((x + childWidth) >= paddingRight) {
        x = paddingLeft;
        // Rows are stacked by row height plus attributeVerticalSpacingPx, matching onMeasure.
        y += rowHeight + attributeVerticalSpacingPx;
        rowHeight = 0;
      }
      
      child.layout(x, y, x + childWidth, y + childHeight);
      
      // set the new rowHeight to the current view if it's the tallest
      if (rowHeight < childHeight) {
        rowHeight = childHeight;
      }
      
      // advance our view offset
      x += childWidth;
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    View[] sortedChildren;
    int widthSize = MeasureSpec.getSize(widthMeasureSpec) - getPaddingRight();  // Available width without right padding
    int widthMode = MeasureSpec.getMode(widthMeasureSpec);                      // Measure mode set by the parent
    // With an UNSPECIFIED width, nothing ever wraps and all children share one line.
    boolean growHeight = widthMode != MeasureSpec.UNSPECIFIED;

    int width = 0;
    int height = getPaddingTop();
    int currentWidth = getPaddingLeft();
    int currentHeight = 0;

    sortedChildren = sortViewsByRank();

    // Step through views in order, creating new lines as required
    for (View child : sortedChildren) {
      // Views are laid out with extra space after them
      child.setPadding(0, 0, attributeSpacingPx, 0);
      measureChild(child, widthMeasureSpec, heightMeasureSpec);

      // Example: with widthSize 300, currentWidth 250 and a 60 px child, 310 > 300, so the child
      // starts a new line.
      if (growHeight && child.getMeasuredWidth() + currentWidth > widthSize) {
        // Current line is full, need a new one
        height += attributeVerticalSpacingPx;
        height += currentHeight;
        currentHeight = 0;
        // Drops the spacing that was added after the last child of the finished line.
        width = Math.max(width, currentWidth - attributeSpacingPx);
        currentWidth = getPaddingLeft();
      }

      // Compute offset of next view
      currentWidth += child.getMeasuredWidth() + attributeSpacingPx;

      // Current line is as tall as the highest attribute
      currentHeight = Math.max(currentHeight, child.getMeasuredHeight());
    }

    // Add the height of the last line (if any)
    height += currentHeight;

    // The longest line either changed or stayed the same
    width = Math.max(width, currentWidth - attributeSpacingPx);

    // Add padding around the border
    width += getPaddingRight();
    height += getPaddingBottom();

    // Respect the suggested minimum size
    height = Math.max(height, getSuggestedMinimumHeight());
    width = Math.max(width, getSuggestedMinimumWidth());
    // resolveSize keeps the result within an EXACTLY or AT_MOST limit from the parent.
    setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
  }

  /**
   * Use the <code>rankMap</code> to sort views by rank. Used to reorder views if needed.
   *
   * @return An array of visible children in ranked order (or unchanged if no <code>rankMap</code> is set)
   */
  private View[] sortViewsByRank() {
    int childCount = getChildCount();
    List<Pair<View, Integer>> rankedViews = new ArrayList<>(childCount);
    for (int i = 0; i < childCount; i++) {
      View child = getChildAt(i);
      if (child.getVisibility() != GONE) {
        // Lookup uses the exact runtime class, so a subclass does not inherit its parent's rank.
        Integer rank = rankMap != null ? rankMap.get(child.getClass()) : null;
        if (rank == null) {
          // Unranked views go last
          rankedViews.add(new Pair<>(child, Integer.MAX_VALUE));
        } else {
          rankedViews.add(new Pair<>(child, rank));
        }
      }
    }

    // Without a map, no sort is done and the child order is kept.
    if (rankMap != null) {
      Collections.sort(rankedViews, new Comparator<Pair<View, Integer>>() {
        @Override
        public int compare(Pair<View, Integer> lhs, Pair<View, Integer> rhs) {
          return lhs.second.compareTo(rhs.second);
        }
      });
    }

    View[] views = new View[rankedViews.size()];
    for (int i = 0; i < views.length; i++) {
      views[i] = rankedViews.get(i).first;
    }
    return views;
  }

  public void setRankMap(Map<Class, Integer> rankMap) {
    this.rankMap = rankMap;
  }
}
