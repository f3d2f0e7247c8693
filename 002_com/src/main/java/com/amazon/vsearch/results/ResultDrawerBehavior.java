package com.amazon.vsearch.results;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.amazon.vsearch.R;
import com.amazon.vsearch.modes.ui.BottomSheetBehavior;

/**
 * The results drawer's behavior: a bottom drawer that also tells where it stands when only its
 * search bar shows (the bar offset, which is the collapsed position when the bar is skipped), and
 * the tops of its expanded and collapsed positions, for what moves along with it.
 */
public class ResultDrawerBehavior<V extends View> extends BottomSheetBehavior<V> {

    private boolean mSkipBar;
    private int mBarHeight;

    public ResultDrawerBehavior() {
    }

    public ResultDrawerBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBarHeight = context.getResources().getDimensionPixelSize(R.dimen.crop_image_search_bar_height);
    }

    /**
     * The behavior of a view laid out in a CoordinatorLayout with this behavior.
     */
    @SuppressWarnings("unchecked")
    public static <V extends View> ResultDrawerBehavior<V> from(V view) {
        BottomSheetBehavior<V> behavior = BottomSheetBehavior.from(view);
        if (!(behavior instanceof ResultDrawerBehavior)) {
            throw new IllegalArgumentException("The view is not associated with ResultDrawerBehavior");
        }
        return (ResultDrawerBehavior<V>) behavior;
    }

    public void setSkipBar(boolean skipBar) {
        mSkipBar = skipBar;
    }

    @Override
    public int getMinOffset() {
        return super.getMinOffset();
    }

    @Override
    public int getMaxOffset() {
        return super.getMaxOffset();
    }

    public int getBarOffset() {
        if (mSkipBar) {
            return getMaxOffset();
        }
        return Math.max(getParentHeight() - mBarHeight, getMinOffset());
    }
}
