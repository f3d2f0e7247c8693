/*
 * Holds a list of detected-item rectangles and animates each one growing out from, or shrinking
 * back to, its center. A single ValueAnimator runs from 0 to 1. On each frame, every drawable
 * item's display rect is rescaled around the center of its original rect, and the resulting list
 * is handed to the UpdateListener. Callers load items with setItem and then call showItem with the
 * indices to highlight. showItem deactivates every other item before it starts the animation. stop
 * clears the items and cancels the animator.
 */
package com.amazon.vsearch.lens.mshop.features.stylesnap.model;

import android.animation.ValueAnimator;
import android.graphics.RectF;
import android.view.animation.AccelerateDecelerateInterpolator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BoundingBox {

    private final List<Item> mList;
    private final ValueAnimator mAnimator;
    private final UpdateListener mUpdateListener;

    public BoundingBox(UpdateListener listener) {
        mUpdateListener = listener;
        mList = new ArrayList<>();
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        // This is only the starting value: showInterestPoints sets 50 ms and showItem sets 200 ms,
        // and each later run keeps whichever duration was set last.
        mAnimator.setDuration(300);
        mAnimator.addUpdateListener(mAnimatorUpdateListener);
    }

    public void setItem(List<Item> c) {
        mList.clear();
        mList.addAll(c);
    }


    public void stop() {
        mList.clear();
        mAnimator.cancel();
    }

    public List<Item> getList() {
        return mList;
    }

    public void showInterestPoints() {
        mAnimator.setDuration(50);
        mAnimator.start();
    }

    /**
     * Collections.max throws on an empty indexList. If any index is past the end, the method
     * returns before any item's active flag changes.
     */
    public void showItem(List<Integer> indexList) {
        int maxIndex = Collections.max(indexList);
        if (maxIndex >= mList.size()) return;
        for (Item item : mList) {
            if (item.isActive()) item.setActive(false);
        }
        for (int index : indexList) {
            mList.get(index).setActive(true);
        }
        mAnimator.setDuration(200);
        mAnimator.start();
    }

    private final ValueAnimator.AnimatorUpdateListener mAnimatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float factor = (float) mAnimator.getAnimatedValue();
            List<RectF> list = new ArrayList<>();
            // Stays true unless some active item has shouldDrawBBx false, which tells the listener
            // whether every highlighted box can be drawn.
            boolean activeExisted = true;
            for (Item item : mList) {
                RectF original = item.getOriginal();
                RectF display = item.getDisplay();

                if (item.shouldDrawBBx()) {
                    // Inactive items that have already collapsed to zero width are skipped, so
                    // they stay hidden instead of regrowing.
                    if (item.isActive() || display.width() > 0) {
                        // Example: at factor 0.25, an active 100x40 box shows as 25x10, while an
                        // inactive one shows as 75x30, both centered on the original.
                        float mFactor = item.isActive() ? factor : (1 - factor);
                        float w = original.width() * mFactor;
                        float h = original.height() * mFactor;

                        float cx = original.centerX();
                        float cy = original.centerY();

                        display.set(cx - w / 2, cy - h / 2, cx + w / 2, cy + h / 2);
                    }
                } else {
                    // A null entry still gets added, so the list passed to the listener stays
                    // index-aligned with mList.
                    display = null;
                }
                activeExisted = activeExisted && (item.isActive() ? item.shouldDrawBBx() : true);
                list.add(display);
            }
            if (mUpdateListener != null) {
                mUpdateListener.onUpdate(list, activeExisted);
            }
        }
    };

    public static class Item {
        private final RectF mOriginal;
        private final RectF mDisplay;
        private boolean mActive;
        private final boolean shouldDrawBBx;

        public Item(RectF original, RectF display, boolean shouldDraw) {
            // Both rects are copied, so later changes to the caller's RectF objects do not move
            // this item.
            mOriginal = new RectF(original);
            mDisplay = new RectF(display);
            mActive = false;
            shouldDrawBBx = shouldDraw;
        }

        public void setActive(boolean active) {
            this.mActive = active;
        }

        boolean isActive() {
            return mActive;
        }

        boolean shouldDrawBBx() {
            return shouldDrawBBx;
        }

        public RectF getOriginal() {
            return mOriginal;
        }

        RectF getDisplay() {
            return mDisplay;
        }
    }

    public interface UpdateListener {
        void onUpdate(List<RectF> activeList, boolean activeBBxDrawable);
    }
}
