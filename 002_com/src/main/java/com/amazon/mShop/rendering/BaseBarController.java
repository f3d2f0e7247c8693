package com.amazon.mShop.rendering;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;

import com.amazon.mShop.chrome.extensions.BarExtension;
import com.amazon.mShop.chrome.extensions.ChromeExtensionManager;
import com.amazon.mShop.chrome.extensions.RootViewBindable;
import com.amazon.mShop.chrome.extensions.UpdateNotificationAggregatedListener;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Base implementation of a bar controller that populates a container with bars provided by a
 * {@link ChromeExtensionManager}.
 * @param <V> extension that this controller is listening to.
 */
public abstract class BaseBarController<V extends BarExtension> implements RootViewBindable,
        UpdateNotificationAggregatedListener<V>, ChromeExtensionManager.ChromeExtensionManagerAware {
    protected ViewGroup mContainer;

    protected Context mContext;

    private ChromeExtensionManager mChromeExtensionManager;

    public BaseBarController() {
        super();
    }

    /**
     * Attach a view to this bar controller and a context to be used when inflating.
     * @param view The view this controller will attach itself to
     * @param context The context this controller will use to inflate views
     */
    @Override
    public void attachToRoot(ViewGroup view, Context context) {
        mContainer = view;
        mContext = context;
    }

    /** {@inheritDoc} */
    @Override
    public void setChromeExtensionManager(ChromeExtensionManager manager) {
        mChromeExtensionManager = manager;
    }

    @Override
    public Class<V> getNotificationSourceClass() {
        return getBarExtensionClass();
    }

    /** {@inheritDoc} */
    @Override
    public void onExtensionUpdated(@NonNull V updated) {
        // Any update rebuilds the whole container. Both attachToRoot and setChromeExtensionManager
        // must have been called first.
        refreshBarsInContainer();
    }

    /**
     * Apply the layout parameters on the given view. Checks if the view already has linear layout
     * parameters and if not, applies MATCH_PARENT width with the extension's height.
     * @param barExt the morphbar's extension, to query for height
     * @param bar the morphbar's view to add layout parameters to.
     */
    protected void applyLayoutParams(@NonNull final V barExt, @NonNull final View bar) {
        // Existing LinearLayout params are kept, so a bar that sized itself keeps that size. Only
        // other params are replaced.
        if (!(bar.getLayoutParams() instanceof LinearLayout.LayoutParams)) {
            final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    barExt.getHeightInPixels(mContext.getResources()));
            bar.setLayoutParams(params);
        }
    }

    /**
     * Return a comparator which specifies how this controller will sort the set of bar extensions
     * such that they may be placed in the container in the correct order.
     * @return The comparator which specifies the sort order.
     */
    @NonNull
    protected Comparator<V> getBarComparator() {
        // Sorts in descending content affinity. With affinities 1 and 5, the bar with 5 is placed
        // first.
        return (o1, o2) -> (o2.getContentAffinity() - o1.getContentAffinity());
    }

    /**
     * Clears the bar container by removing all views then fills it with views that are currently
     * provided by the ChromeExtensionManager.
     */
    private void refreshBarsInContainer() {
        // Null and invisible extensions are dropped. The filtered result is a Guava live view, so
        // it is copied into an ArrayList before sorting.
        final List<V> barExtList = new ArrayList<>(
                Collections2.filter(
                        Lists.newArrayList(mChromeExtensionManager.getExtensions(
                                getBarExtensionClass())
                        ),
                        input -> (input != null) && input.isVisible())
        );
        Collections.sort(barExtList, getBarComparator());
        // Every view is removed before re-adding. A bar view that still had a parent could not be
        // added again.
        mContainer.removeAllViews();
        for (final V barExt : barExtList) {
            final View bar = barExt.getView(mContext);
            // A visible extension that supplies no view is skipped, and the remaining bars keep
            // their order.
            if (bar == null) {
                continue;
            }
            applyLayoutParams(barExt, bar);
            mContainer.addView(bar);
        }
    }

    /**
     * @return the root view ID that this bar will occupy in the layout.
     */
    @Override
    @IdRes
    public abstract int getRootViewId();

    /**
     * @return the subtype of BarExtension that this controller manages.
     */
    protected abstract Class<V> getBarExtensionClass();
}
