/*
 * Drawer whose body is the featured products layout, driven through the parent's
 * BottomSheetBehavior. initFeaturedProductsView must be called before setExpanded, setHidden or
 * isShowing, because those use the behavior field that it copies. It turns slide offsets into
 * swipe-down and swipe-up events for a listener, hiding or showing this view as it does so.
 */
package com.a9.fez.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import com.a9.fez.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

public class FeaturedProductsView extends DrawerComponent {

    /**
     * Shadows the parent's private field and stays null until initFeaturedProductsView copies the
     * parent's behavior.
     */
    private BottomSheetBehavior<View> bottomSheetBehavior;
    private SwipeListener listener;

    public interface SwipeListener {
        void onSwipeDown();
        void onSwipeUp();
    }

    public FeaturedProductsView(Context context) {
        super(context);
        // The parent constructor has already inflated the drawer layout, so drawerBody exists when
        // the content is inflated into it.
        initView(context);
    }

    public FeaturedProductsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void initFeaturedProductsView(SwipeListener listener) {
        this.listener = listener;
        this.bottomSheetBehavior = getBottomSheetBehavior();
        // setBottomSheetCallback replaces earlier callbacks, including the parent's
        // snap-back-on-drag callback.
        this.bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {

            private Float previousHeight;

            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {

            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                // The first slide event only records its offset. Example: going from 0.4 to 0
                // hides the view and reports a swipe down; going from 0.2 to 0.3 shows it and
                // reports a swipe up, once for every rising step below 1.
                if (previousHeight != null && previousHeight > slideOffset && slideOffset == 0) {
                    setVisibility(View.GONE);
                    listener.onSwipeDown();
                } else if (previousHeight != null && previousHeight < slideOffset && slideOffset > 0 && slideOffset < 1.00f) {
                    setVisibility(View.VISIBLE);
                    listener.onSwipeUp();
                }
                previousHeight = slideOffset;
            }
        });
    }

    private void initView(Context context) {
        inflateIntoDrawer(context, R.layout.featured_products_view);
    }

    public void setExpanded() {
        this.bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    public void setHidden() {
        this.bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
    }

    public boolean isShowing() {
        // Only EXPANDED counts as showing; collapsed or half-expanded states return false.
        return this.bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED;
    }
}
