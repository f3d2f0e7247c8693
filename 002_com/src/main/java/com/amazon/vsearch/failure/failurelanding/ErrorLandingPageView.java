package com.amazon.vsearch.failure.failurelanding;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazon.vsearch.R;
import com.amazon.vsearch.failure.FailureLandingPageBehavior;

/**
 * The failure landing page drawer: a header that leads back to the camera, a carousel of help
 * cards with its title and page dots, and the try again, upload photo and type your search
 * buttons. In a CoordinatorLayout it slides as a bottom sheet.
 */
public class ErrorLandingPageView extends LinearLayout implements CoordinatorLayout.AttachedBehavior {

    TextView mCarouselTitle;
    RecyclerView mRecyclerView;
    private final ViewGroup mCarousel;
    private final ViewGroup mPageIndicator;

    public ErrorLandingPageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.error_landing_page_view, this, true);
        mCarousel = (ViewGroup) findViewById(R.id.flp_carousel);
        mCarouselTitle = (TextView) findViewById(R.id.flp_carousel_title);
        mPageIndicator = (ViewGroup) findViewById(R.id.flp_page_indicator);
        mRecyclerView = new RecyclerView(context);
        mCarousel.addView(mRecyclerView, 1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Marks the dot of the given page; a position past the last dot marks none.
     */
    public void setPageIndicator(final int position) {
        for (int i = 0; i < mPageIndicator.getChildCount(); i++) {
            mPageIndicator.getChildAt(i).setSelected(i == position);
        }
    }

    public void hideViewPager() {
        mCarousel.setVisibility(View.GONE);
    }

    @Override
    public CoordinatorLayout.Behavior getBehavior() {
        return new FailureLandingPageBehavior<ErrorLandingPageView>(getContext(), null);
    }
}
