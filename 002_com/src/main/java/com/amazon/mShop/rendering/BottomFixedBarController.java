package com.amazon.mShop.rendering;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.amazon.mShop.chrome.R;
import com.amazon.mShop.chrome.extensions.BarExtension;
import com.amazon.mShop.chrome.layout.AutoHideScrollBehavior;
import com.amazon.mShop.chrome.layout.AutoHideSnapBehavior;
import com.amazon.mShop.chrome.layout.LayoutBehaviorProvider;
import com.amazon.mShop.chrome.layout.UIController;
import com.amazon.platform.navigation.api.state.NavigationStateChangeEvent;

/**
 * An implementation of a bar controller that handles bar extensions for the bottom fixed bar.
 */
@Keep
public class BottomFixedBarController
        extends BaseBarController<BarExtension.BottomFixed>
        implements UIController {

    /**
     * Only settled positions are dispatched. While animating, visibleHeight is the target position
     * rather than the current one. The null check covers calls made before attachToRoot.
     */
    protected final AutoHideUpdateListener mAutoHideUpdateListener =
            (int visibleHeight, boolean animating) -> {
                final ViewGroup container = mContainer;
                if (container != null && !animating) {
                    final BottomContainerEventDispatcher dispatcher =
                            BottomContainerEventDispatcher.INSTANCE;
                    dispatcher.bottomContainerUpdate(container.getContext(), visibleHeight);
                }
            };

    @Override
    public int getRootViewId() {
        return R.id.bottom_fixed_bar_container;
    }

    @Override
    public void attachToRoot(@NonNull final ViewGroup root, @NonNull final Context context) {
        super.attachToRoot(root, context);
        // Each call registers another layout listener on the container.
        mContainer.addOnLayoutChangeListener(createLayoutChangeListener());
    }

    @NonNull
    protected View.OnLayoutChangeListener createLayoutChangeListener() {
        return (view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            //Below will give the visible height if applied behavior will scroll the container.
            final int visibleHeight = (bottom - top) - (int) view.getTranslationY();
            final BottomContainerEventDispatcher dispatcher =
                    BottomContainerEventDispatcher.INSTANCE;
            dispatcher.bottomContainerUpdate(view.getContext(), visibleHeight);
        };
    }

    @Override
    protected Class<BarExtension.BottomFixed> getBarExtensionClass() {
        return BarExtension.BottomFixed.class;
    }

    @Override
    public void updateUI(@NonNull NavigationStateChangeEvent newNavigationState) {
        // This acts on the behavior already on the container's params, before the behavior for the
        // new location is applied. The container must have CoordinatorLayout params, or the cast
        // in setContainerHeight fails.
        setContainerHeight(mContainer);
        LayoutBehaviorProvider.INSTANCE.applyLayoutBehaviorForBottomTabsContainer(
                newNavigationState.getFinalNavigationState().getLocation(),
                mContainer, mContext, mAutoHideUpdateListener);
    }

    private void setContainerHeight(@NonNull final ViewGroup chromeContainer) {
        CoordinatorLayout.LayoutParams layoutParams =
                (CoordinatorLayout.LayoutParams) chromeContainer.getLayoutParams();
        // Only the two auto-hide behaviors are handled. With any other behavior, or none, the
        // container is left unchanged.
        if (layoutParams.getBehavior() instanceof AutoHideSnapBehavior) {
            ((AutoHideSnapBehavior) layoutParams.getBehavior()).setContainerHeight(
                    chromeContainer);
        } else if (layoutParams.getBehavior() instanceof AutoHideScrollBehavior) {
            ((AutoHideScrollBehavior) layoutParams.getBehavior())
                    .animateBarVisibility(chromeContainer, true, 0L);
        }
    }

    /**
     * A listener interface for scroll and display updates.
     */
    public interface AutoHideUpdateListener {
        /**
         * @param visibleHeight Height bottom fixed bar is from the bottom of the view.
         * @param animating When true, updates are being sent through an animation of the bar being
         *                  showed or hidden and visibleHeight is the bars final position. When
         *                  false, visibleHeight is the current position of the bar.
         */
        void onVisibleHeightChanged(int visibleHeight, boolean animating);
    }
}
