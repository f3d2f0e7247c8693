/*
 * A React Native image view manager whose cloneConfig prop copies the picture shown by another
 * image view and uses the copy as this view's placeholder. The prop setter only reads the config.
 * The copying runs later in a UI block queued on the UIManagerModule, where the source view is
 * resolved from its node handle. cloneDrawable tries a direct clone first, then unwraps forwarding
 * and layered drawables. If nothing clones, the source view's drawing cache is used.
 */
package com.amazon.eucx.cloneimageview;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.facebook.drawee.drawable.ArrayDrawable;
import com.facebook.drawee.drawable.DrawableUtils;
import com.facebook.drawee.drawable.ForwardingDrawable;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.NativeViewHierarchyManager;
import com.facebook.react.uimanager.UIBlock;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.views.image.ImageResizeMode;
import com.facebook.react.views.image.ReactImageManager;
import com.facebook.react.views.image.ReactImageView;

public class CloneImageViewManager extends ReactImageManager {

    public static final String REACT_CLASS = "EUCXCloneImageView";

    private ReactApplicationContext mContext;

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    public CloneImageViewManager(ReactApplicationContext context) {
        mContext = context;
    }

    /**
     * Uses a copy of the image shown by the view with the given node handle as placeholder of this view.
     *
     * @param view  The react image that receives the placeholder
     * @param cloneConfig  Holds "nodeHandle" and an optional "resizeMode"
     */
    @ReactProp(name = "cloneConfig")
    public void setCloneConfig(final ReactImageView view, ReadableMap cloneConfig) {
        // A null config leaves the current placeholder as it is.
        if (cloneConfig == null) {
            return;
        }
        final int nodeHandle = cloneConfig.getInt("nodeHandle");
        // An absent resizeMode stays null and is still passed to ImageResizeMode.toScaleType
        // inside the block.
        final String resizeMode = cloneConfig.hasKey("resizeMode") ? cloneConfig.getString("resizeMode") : null;

        UIManagerModule uiManagerModule = mContext.getNativeModule(UIManagerModule.class);
        // The source view is resolved only when the block runs with a NativeViewHierarchyManager.
        // nodeHandle, resizeMode and view are captured as finals for that call.
        uiManagerModule.addUIBlock(new UIBlock() {

            @Override
            public void execute(NativeViewHierarchyManager nvhm) {
                // The cast requires the handle to name a ReactImageView; any other view type
                // raises ClassCastException.
                ReactImageView imageView = (ReactImageView)nvhm.resolveView(nodeHandle);

                Drawable drawable = cloneDrawable(imageView.getDrawable());
                if (drawable == null) {
                    // fall back to the view's drawing cache
                    imageView.buildDrawingCache();
                    // Reached when the source has no drawable or when no layer of it could be
                    // cloned.
                    Bitmap bmap = imageView.getDrawingCache();
                    drawable = new BitmapDrawable(mContext.getResources(),  bmap);
                }

                ScalingUtils.ScaleType scaleType = ImageResizeMode.toScaleType(resizeMode);
                // The placeholder goes on this view's hierarchy; the source view only supplies the
                // image.
                view.getHierarchy().setPlaceholderImage(drawable, scaleType);
            }
        });
    }

    /**
     * Returns a copy or null, recursing through wrappers. A ForwardingDrawable is unwrapped to its
     * inner drawable. For an ArrayDrawable the layers are tried in index order and the first copy
     * wins: if layer 0 yields null and layer 1 clones, layer 1's copy is returned and later layers
     * are skipped.
     */
    private static Drawable cloneDrawable(Drawable drawable) {
        Drawable newDrawable = null;
        if (drawable != null) {
            newDrawable = DrawableUtils.cloneDrawable(drawable);
            if (newDrawable == null) {
                if (drawable instanceof ForwardingDrawable) {
                    newDrawable = cloneDrawable(((ForwardingDrawable) drawable).getDrawable());
                } else if (drawable instanceof ArrayDrawable) {
                    ArrayDrawable arrayDrawable = (ArrayDrawable) drawable;
                    for (int i = 0; i < arrayDrawable.getNumberOfLayers(); i++) {
                        newDrawable = cloneDrawable(arrayDrawable.getDrawable(i));
                        if (newDrawable != null) {
                            break;
                        }
                    }
                }
            }
        }
        return newDrawable;
    }
}
