/*
 * A React Native module named "Fling" whose initiateFling call connects a product image to a
 * FlingRegion. On the UI manager's block queue it resolves both view ids and searches the image
 * view's subtree breadth-first for an ImageView. It wraps that view in a proxy ImageView whose
 * getDrawable takes a snapshot of the real view's drawing cache. The region's setup gets that
 * proxy only when an ImageView was found.
 */
package com.amazon.mobile.ssnap.modules.fling;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.uimanager.NativeViewHierarchyManager;
import com.facebook.react.uimanager.UIBlock;
import com.facebook.react.uimanager.UIManagerModule;

import java.util.Collections;
import java.util.LinkedList;
import java.util.Queue;

import javax.annotation.Nullable;

public class FlingModule extends ReactContextBaseJavaModule {

    private static final String MODULE_NAME = "Fling";

    public FlingModule(final ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void initiateFling(final int imageViewId, final int wrapperViewId,
                              final String asin, @Nullable final String refmarker) {
        ReactApplicationContext reactContext = getReactApplicationContext();
        // Without a context or an active catalyst instance the call does nothing.
        if (reactContext != null && reactContext.hasActiveCatalystInstance()) {
            // The work runs as a UIBlock, so both view ids are resolved against the native view
            // hierarchy when the UI manager runs its queued blocks.
            reactContext.getNativeModule(UIManagerModule.class).addUIBlock(new UIBlock() {
                @Override
                public void execute(final NativeViewHierarchyManager nativeViewHierarchyManager) {
                    final ImageView image = bitmapDrawableImageView(findImageView(resolveView(nativeViewHierarchyManager, imageViewId)));
                    // wrapperViewId must name a FlingRegion, or this cast throws
                    // ClassCastException.
                    final FlingRegion flingRegion = (FlingRegion) resolveView(nativeViewHierarchyManager, wrapperViewId);
                    if (image != null) {
                        flingRegion.setup(asin, image, refmarker);
                    }
                }
            });
        }
    }

    /**
     * Finds the first image view in the given view hierarchy.
     *
     * @param view The root of the view hierarchy to search
     * @return The first image view in the view hierarchy, otherwise null
     */
    @Nullable
    protected ImageView findImageView(final View view) {
        // The search is breadth-first, with children queued in index order, so the shallowest
        // ImageView wins. For a root whose children are [group holding image A, image B], B is
        // returned even though the group comes first. A root that is itself an ImageView is
        // returned at once.
        Queue<View> viewQueue = new LinkedList(Collections.singletonList(view));
        while (!viewQueue.isEmpty()) {
            final View currentView = viewQueue.remove();
            if (currentView instanceof ImageView) {
                return (ImageView) currentView;
            } else if (currentView instanceof ViewGroup) {
                final ViewGroup viewGroup = (ViewGroup) currentView;
                for (int childIndex = 0; childIndex < viewGroup.getChildCount(); childIndex++) {
                    viewQueue.add(viewGroup.getChildAt(childIndex));
                }
            }
        }
        return null;
    }

    protected View resolveView(final NativeViewHierarchyManager nativeViewHierarchyManager, final int viewId) {
        return nativeViewHierarchyManager.resolveView(viewId);
    }

    protected ImageView bitmapDrawableImageView(final ImageView view) {
        if (view == null) {
            return null;
        }
        // Each call to getDrawable on the returned view takes a fresh snapshot of the original
        // view's current drawing cache.
        return new ImageView(getReactApplicationContext()) {
            @Override
            public Drawable getDrawable() {
                // Make sure the ImageView has a drawing cache and that caching isn't turned off.
                if (!view.isDrawingCacheEnabled()) {
                    // Enabling the drawing cache and clearing willNotCacheDrawing lets
                    // getDrawingCache build a bitmap for the view.
                    view.setDrawingCacheEnabled(true);
                }
                if (view.willNotCacheDrawing()) {
                    view.setWillNotCacheDrawing(false);
                }

                Bitmap bitmap = view.getDrawingCache();
                if (bitmap == null) {
                    // The image could not be loaded yet
                    return null;
                }
                // A zero-sized cache gives no usable image, so null is returned, the same as when
                // no cache exists.
                if (bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
                    return null;
                }

                // Verify that the drawing cache isn't just a transparent image
                if(bitmap.sameAs(Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig()))) {
                    view.destroyDrawingCache();
                    return null;
                }

                // Copy the bitmap so the drawable doesn't share the drawing cache
                Bitmap immutableBitmap = bitmap.copy(bitmap.getConfig(), true);
                return new BitmapDrawable(getReactApplicationContext().getResources(), immutableBitmap);
            }
        };
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }
}
