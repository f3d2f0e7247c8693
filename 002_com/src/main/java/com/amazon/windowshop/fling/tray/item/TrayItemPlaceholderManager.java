package com.amazon.windowshop.fling.tray.item;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.amazon.mShop.fling.FlingData;
import com.amazon.windowshop.fling.animators.FlingAnimatorSetBuilder;
import com.amazon.windowshop.fling.animators.ResetAnimatorSetBuilder;
import com.amazon.windowshop.fling.tray.TrayManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The tray's placeholders: while a product is flung, a "fling here" biscuit holds its place at the
 * tray's start. Once the product lands the placeholder becomes a regular item, carrying the product's
 * image; a fling that is reset or canceled takes its placeholder away.
 */
public class TrayItemPlaceholderManager {

    private Context mContext;
    private TrayManager mTrayManager;
    private TrayItemPlaceholder mPlaceholder;
    private TrayItemFactory mTrayItemFactory;
    private Drawable mBiscuitizedFlingTarget;
    /** The placeholders by fling, the newest first. */
    private final Map<FlingData, TrayItem> mPlaceholders = new LinkedHashMap<FlingData, TrayItem>();

    public TrayItemPlaceholderManager(final Context context, final TrayManager trayManager) {
        mContext = context;
        mTrayManager = trayManager;
        mPlaceholder = new TrayItemPlaceholder(context);
        mTrayItemFactory = new TrayItemFactory(context);
    }

    public void destroy() {
        mPlaceholders.clear();
        mPlaceholder.destroy();
        mTrayItemFactory.destroy();
        mContext = null;
        mTrayManager = null;
    }

    /** @return the "fling here" biscuit that stands for a product on its way to the tray */
    public Drawable getBiscuitizedFlingTarget() {
        if (mBiscuitizedFlingTarget == null && mContext != null) {
            mBiscuitizedFlingTarget = mPlaceholder.getBiscuitizedFlingTarget(mContext);
        }
        return mBiscuitizedFlingTarget;
    }

    /** @return the placeholders, the newest first */
    public List<TrayItem> getPlaceholders() {
        final List<TrayItem> placeholders = new ArrayList<TrayItem>(mPlaceholders.values());
        java.util.Collections.reverse(placeholders);
        return placeholders;
    }

    public boolean isPlaceholder(final TrayItem item) {
        return mPlaceholders.containsValue(item);
    }

    public void addPlaceholder(final FlingData flingData) {
        mPlaceholders.put(flingData, mTrayItemFactory.createTrayItem(getBiscuitizedFlingTarget()));
        refresh();
    }

    /** Adds the placeholder growing from nothing to its full height over {@code duration} ms. */
    public void addPlaceholderAnimated(final FlingData flingData, final long duration) {
        final TrayItem placeholder = mTrayItemFactory.createTrayItem(getBiscuitizedFlingTarget());
        placeholder.setHeightClipFraction(0);
        mPlaceholders.put(flingData, placeholder);
        animateHeightClip(placeholder, 0f, 1f, duration, null);
    }

    public void removePlaceholder(final FlingData flingData) {
        if (mPlaceholders.remove(flingData) != null) {
            refresh();
        }
    }

    /** Shrinks the placeholder to nothing over {@code duration} ms, then removes it. */
    public void removePlaceholderAnimated(final FlingData flingData, final long duration,
            final ResetAnimatorSetBuilder animatorSetBuilder) {
        final TrayItem placeholder = mPlaceholders.get(flingData);
        if (placeholder != null) {
            animateHeightClip(placeholder, placeholder.getHeightClipFraction(), 0f, duration, new Runnable() {
                @Override
                public void run() {
                    removePlaceholder(flingData);
                }
            });
        }
    }

    /** The fling stopped short of the tray: its placeholder goes at once. */
    public void cancelPlaceholder(final FlingData flingData) {
        removePlaceholder(flingData);
    }

    public void removeAllPlaceholders() {
        mPlaceholders.clear();
        refresh();
    }

    /**
     * The product is on its way into the placeholder: the biscuit fades out over {@code duration} ms
     * while the flung image covers the {@code distance} to it.
     */
    public void beginTransitionToRegularItem(final FlingData flingData, final Rect itemBounds, final long duration,
            final float distance, final FlingAnimatorSetBuilder animatorSetBuilder) {
        final TrayItem placeholder = mPlaceholders.get(flingData);
        if (placeholder != null) {
            final ValueAnimator fade = ValueAnimator.ofFloat(placeholder.getAlpha(), 0f);
            fade.setDuration(duration);
            fade.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(final ValueAnimator animation) {
                    placeholder.setAlpha((Float) animation.getAnimatedValue());
                    refresh();
                }
            });
            fade.start();
        }
    }

    /**
     * The product has landed: its placeholder leaves the tray, and the regular item that takes its
     * place is returned, with the product's image as a biscuit.
     *
     * @return the new item, or null when the fling has no placeholder
     */
    public TrayItem finalizeTransitionToRegularItem(final FlingData flingData) {
        if (mPlaceholders.remove(flingData) == null || mContext == null) {
            return null;
        }
        refresh();
        Drawable image = null;
        final Bitmap productImage = toBitmap(flingData.getDrawable());
        if (productImage != null) {
            image = new BitmapDrawable(mContext.getResources(),
                    mPlaceholder.convert(productImage, TrayItemPlaceholder.Shadow.OUTSIDE));
        }
        return mTrayItemFactory.createTrayItem(image, flingData.getProductInfo(), null);
    }

    private void animateHeightClip(final TrayItem item, final float from, final float to, final long duration,
            final Runnable onEnd) {
        final ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                item.setHeightClipFraction((Float) animation.getAnimatedValue());
                refresh();
            }
        });
        if (onEnd != null) {
            animator.addListener(new android.animation.AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(final android.animation.Animator animation) {
                    onEnd.run();
                }
            });
        }
        animator.start();
    }

    private void refresh() {
        if (mTrayManager != null) {
            mTrayManager.refresh();
        }
    }

    private static Bitmap toBitmap(final Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        final int width = Math.max(drawable.getIntrinsicWidth(), 1);
        final int height = Math.max(drawable.getIntrinsicHeight(), 1);
        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        final Rect oldBounds = drawable.copyBounds();
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        drawable.setBounds(oldBounds);
        return bitmap;
    }
}
