package com.amazon.mShop.chrome.actionbar;

import android.view.View;
import android.view.ViewGroup;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.actionBar.AppChromeMetricsLogger;
import com.amazon.mShop.actionBar.AppChromeNexusMetricEvent;
import com.amazon.mShop.actionBar.AppChromeNexusMetricsLogger;
import com.amazon.mShop.metrics.AppNavEventField;
import com.amazon.mShop.skin.SkinConfig;
import com.amazon.mShop.util.ResourcesUtils;

import org.apache.commons.lang3.StringUtils;

/**
 * Basic MAShop ActionBar chrome extension item controller.
 * Children classes should implement method for proving action bar item existence on the View hierarchy
 * and Reference or Nexus identifiers.
 */
public abstract class BaseActionBarItemViewController implements ActionBarItemViewController {
    /**
     * Null when findView found no matching view in the root. isAvailable() depends on this.
     */
    protected View mView;

    @Override
    public void init(final ViewGroup root, final AmazonActivity activity, final SkinConfig config) {
        // When findView returns null, the item stays inert: it gets no content description and no
        // click listener.
        mView = findView(root);
        if (isAvailable()) {
            final String contentDescriptionResourceId = getContentDescriptorResourceId();
            // A null resource name means the view keeps its current content description.
            if (contentDescriptionResourceId != null) {
                mView.setContentDescription(ResourcesUtils.getMarketplaceSpecificString(contentDescriptionResourceId));
            }
            mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    handleClick(activity, view);
                    // Metrics are logged after every click, even when hasClickEnabled returned
                    // false and nothing navigated.
                    logMetrics(activity.getContentType());
                }
            });
        }
    }

    @Override
    public void setVisible(final boolean visibility) {
        if (isAvailable() && mView != null) {
            mView.setVisibility(visibility ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public boolean isVisible() {
        // isAvailable() is checked first, so this returns false instead of throwing before init or
        // when the view is missing.
        return isAvailable() && mView.getVisibility() == View.VISIBLE;
    }

    /**
     * Log reference mark for current action bar item.
     * @param currentContentType content type of the current activity
     */
    protected void logMetrics(final String currentContentType) {
        // A null or empty ref marker or Nexus id skips that logger only. The two are independent.
        String refMarker = getRefMarker();
        if (StringUtils.isNotEmpty(refMarker)) {
            AppChromeMetricsLogger.getInstance().logRefMarker(refMarker, currentContentType, true);
        }
        String nexusItemId = getNexusItemId();
        if (StringUtils.isNotEmpty(nexusItemId)) {
            AppChromeNexusMetricEvent event = new AppChromeNexusMetricEvent();
            event.putStringMetric(AppNavEventField.CATEGORY_ID, AppChromeNexusMetricsLogger.Category.CHROME.name());
            event.putStringMetric(AppNavEventField.ITEM_ID, nexusItemId);
            AppChromeNexusMetricsLogger.getInstance().logMetricsEventClick(event);
        }
    }

    /**
     * Determines if the view should handle a click event
     * @param activity the underlying activity
     * @return true if the click should lead to an action, false otherwise
     */
    protected boolean hasClickEnabled(AmazonActivity activity) {
        return true;
    }

    /**
     * Perform action bar click handling.
     * @param activity A current activity.
     */
    protected void handleClick(final AmazonActivity activity, View rootView) {
        if (hasClickEnabled(activity)) {
            // navigate runs only through closeDrawerAndExecute, never directly from the click.
            activity.closeDrawerAndExecute(true, new Runnable() {
                @Override
                public void run() {
                    navigate(activity);
                }
            });
        }

    }

    /**
     * Checks if UI element corresponding to action bar item exists in a View hierarchy.
     * @return true, if item exists on ActionBar and false otherwise.
     */
    protected boolean isAvailable() {
        // Subclasses may tighten this. setVisible, isVisible and applyConfiguration all rely on
        // it.
        return mView != null;
    }

    /**
     * Perform action bar item navigation.
     * @param activity A current activity.
     */
    protected void navigate(final AmazonActivity activity) {}

    /**
     * Finds the item's view in the action bar.
     * @param root action bar root
     * @return the item's view, or null if the action bar has none
     */
    protected abstract View findView(final ViewGroup root);
    protected abstract String getRefMarker();
    protected abstract String getNexusItemId();
    protected abstract String getContentDescriptorResourceId();
}
