/*
 * Camera (scan) widget model. A click starts the scan flow, and on CXI the drawable depends on
 * whether the icon sits inside the search box. Listeners that implement CameraIconModelListener
 * are kept in their own weakly held set rather than in the base list. Because of that, each
 * override here re-sends visibility, background and image updates to that set and adds the camera
 * icon refresh.
 */
package com.amazon.mShop.chrome.actionbar.model;

import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.chrome.R;
import com.amazon.mShop.chrome.actionbar.WidgetAttributes;
import com.amazon.mShop.voice.VoiceIngressHelper;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class ChromeCameraIconModel extends ChromeWidgetModel {

    /**
     * Listener that is additionally asked to update the camera icon.
     */
    public interface CameraIconModelListener extends ChromeWidgetModel.Listener {
        /**
         * Called on top of the base listener callbacks whenever the model wants the camera icon
         * redrawn.
         */
        void updateActionBarCameraIcon();
    }

    /**
     * The set is backed by a WeakHashMap, so registering a listener here does not keep it
     * reachable; a collected listener simply drops out.
     */
    private Set<CameraIconModelListener> cameraIconModelListeners = Collections.newSetFromMap(new WeakHashMap<>());
    /**
     * WidgetAttributes.getVisibility as shown never returns null, so this is true whenever
     * widgetAttrs is non-null.
     */
    private boolean visibilityConfigured;
    private boolean isInsideSearchBox;

    /**
     * Constructor of ChromeCameraIconModel
     * @param amazonActivity The context of the activity
     * @param parent The parent view group
     * @param isInsideSearchBox Whether the icon sits inside the search box; picks the gray CXI drawable
     */
    public ChromeCameraIconModel(AmazonActivity amazonActivity, ViewGroup parent, final boolean isInsideSearchBox,
                                 final WidgetAttributes widgetAttrs) {
        super(amazonActivity, parent, widgetAttrs);
        if (widgetAttrs != null && widgetAttrs.getVisibility() != null) {
            visibilityConfigured = true;
        }
        this.isInsideSearchBox = isInsideSearchBox;

        // This is for camera icon click
        onClickListener = v -> VoiceIngressHelper.startScanIt(amazonActivity, "nav_c_sc");
    }

    @Override
    protected void updateResources() {
        super.updateResources();
        // The automatic icon refresh on resource updates is skipped when the model is disabled or
        // when the attributes configured visibility.
        if (!isDisabled() && !visibilityConfigured) {
            updateActionBarCameraIcon();
        }
    }

    @Override
    protected void updateListeners() {
        super.updateListeners();
        // The base class only reaches listeners in its own list, so every camera listener gets the
        // full state here and then the icon refresh.
        for (CameraIconModelListener listener : cameraIconModelListeners) {
            listener.onVisibilityUpdated(visibility);
            listener.onBackgroundUpdated(background);
            listener.onImageDrawableUpdated(imageDrawable);
            listener.updateActionBarCameraIcon();
        }
    }

    // Asks the camera icon listeners to update the camera icon
    public void updateActionBarCameraIcon() {
        for (CameraIconModelListener listener : cameraIconModelListeners) {
            listener.updateActionBarCameraIcon();
        }
    }

    /**
     * On CXI, sets the camera drawable matching whether the icon is inside the search box.
     */
    public void updateActionBarCameraIconDrawable() {
        // Outside CXI this leaves the current drawable untouched.
        if (isCXIExperience()) {
            if (isInsideSearchBox) {
                setImageDrawable(amazonActivity.getResources().getDrawable(R.drawable.chrome_action_bar_camera_cxi_gray));
            } else {
                setImageDrawable(amazonActivity.getResources().getDrawable(R.drawable.chrome_action_bar_camera_cxi));
            }
        }
    }

    @Override
    public void addListener(final Listener listener) {
        // A null listener fails the instanceof test and the null check, so it is ignored. A camera
        // listener goes only into the weak set, never into the base list.
        if (listener instanceof CameraIconModelListener) {
            cameraIconModelListeners.add((CameraIconModelListener) listener);
        } else if (listener != null) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeListener(final Listener listener) {
        // Removal mirrors addListener, so a listener is removed from the same collection it was
        // added to.
        if (listener instanceof CameraIconModelListener) {
            cameraIconModelListeners.remove((CameraIconModelListener) listener);
        } else if (listener != null) {
            listeners.remove(listener);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // The base class notifies its own listeners first; camera listeners are then told here,
        // since the base list does not hold them.
        super.setVisibility(visibility);
        for (CameraIconModelListener listener : cameraIconModelListeners) {
            listener.onVisibilityUpdated(visibility);
        }
    }

    @Override
    public void setImageDrawable(Drawable imageDrawable) {
        // Camera listeners get the same drawable object that was passed to the base class.
        super.setImageDrawable(imageDrawable);
        for (CameraIconModelListener listener : cameraIconModelListeners) {
            listener.onImageDrawableUpdated(imageDrawable);
        }
    }
}
