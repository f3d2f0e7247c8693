package com.amazon.retailsearch.help;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;

import com.amazon.retailsearch.R;
import com.amazon.retailsearch.android.ui.results.GridProduct;
import com.amazon.retailsearch.android.ui.results.ResultLayoutType;
import com.amazon.retailsearch.android.ui.results.layout.StackView;
import com.amazon.retailsearch.android.ui.results.layout.view.ContentRow;
import com.amazon.retailsearch.android.ui.results.views.image.SwipeableImageWrapper;
import com.amazon.retailsearch.data.SearchDataStoreKey;
import com.amazon.retailsearch.experiment.SearchFeature;

/**
 * Class to handle showing the initial help for first time user of a feature. e.g. the "swipe right for more images" animation
 * It is not specific to any particular feature, and can be expanded in the future.
 *
 * The Alt Images discovery animation is shown after a page scroll comes to rest,
 * and only once: after it has been shown, no event triggers it again.
 */
public class FirstTimeUserGuide {
    /**
     * Created on the first getInstance call and kept for the life of the process, so the
     * shown-flag below is shared by every caller.
     */
    private static FirstTimeUserGuide instance = null;
    private ResultLayoutType resultLayout;
    /**
     * Mirrors the persisted ALT_IMAGES_DISCOVERY_CHECKED flag. It is tested first, so repeated
     * scroll-idle events skip the data store read once the animation has played.
     */
    private boolean moreImagesAnimationShown = false;

    private static final int ALT_IMAGES_ANIMATION_START_DELAY = 200;
    private static final int ALT_IMAGES_ANIMATION_END_DELAY = 1000;
    /**
     * A value of 1.0 makes the reveal scroll equal the item's full width. For example, a 320 px
     * wide item scrolls 320 px.
     */
    private static final float ALT_IMAGES_ANIMATION_SCROLL_PERCENT = 1.0f;

    // the scenario that will trigger the first-time user help
    enum Event {
        PAGE_RENDERED,
        SCROLLED_TO_IDLE
    }
    public static enum Feature {
        SWIPE_ALT_IMAGES,
    }

    /**
     * @return singleton
     */
    public static FirstTimeUserGuide getInstance() {
        if (instance == null) {
            instance = new FirstTimeUserGuide();
        }

        return instance;
    }

    private FirstTimeUserGuide() {
    }

    /**
     * To be called when a set of search results is rendered.
     */
    public void onSearchResultsRendered(Context context, StackView gridView) {
        // PAGE_RENDERED never starts the animation, because showFirstTimeHelp acts only on
        // SCROLLED_TO_IDLE.
        showFirstTimeHelp(context, gridView, Event.PAGE_RENDERED);
    }

    /**
     * Scroll listener used to show the discovery Alt Images animation on the grid view.
     */
    public void onScrollStateChanged(Context context, int scrollState, StackView gridView) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            showFirstTimeHelp(context, gridView, Event.SCROLLED_TO_IDLE);
        }
    }

    /**
     * For the SWIPE_ALT_IMAGES animation, this method will trigger it again,
     * even if it's already been shown to the user before.
     */
    public void featureNeedsHelp(Context context, Feature feature) {
        if (feature == Feature.SWIPE_ALT_IMAGES) {
            // Clears both the in-memory flag and the persisted flag, so the next scroll idle can
            // show the animation again.
            moreImagesAnimationShown = false;
            SearchDataStoreKey.ALT_IMAGES_DISCOVERY_CHECKED.putBoolean(context, false);
            SearchDataStoreKey.ALT_IMAGES_DISCOVERY_TIMESTAMP.putLong(context, 0);
        }
    }

    /**
     * Register that we have shown the help for a given feature
     */
    public void featureHelpShown(Context context, Feature feature) {
        if (feature == Feature.SWIPE_ALT_IMAGES) {
            moreImagesAnimationShown = true;
            SearchDataStoreKey.ALT_IMAGES_DISCOVERY_CHECKED.putBoolean(context, true);
            SearchDataStoreKey.ALT_IMAGES_DISCOVERY_TIMESTAMP.putLong(context, System.currentTimeMillis());
        }
    }

    private void showFirstTimeHelp(Context context, StackView gridView, Event eventType) {
        // only on scroll idle, and only if the user guide has not been shown before
        if (eventType == Event.SCROLLED_TO_IDLE && !moreImagesAnimationShown && !SearchDataStoreKey.ALT_IMAGES_DISCOVERY_CHECKED.getBoolean(context)) {
            // no more image animation for treatment C.
            if (!SearchFeature.LockedState.C.name().equals(SearchFeature.SX_SWIPEABLE_ALTERNATE_IMAGES.getTreatmentAndTrigger())) {
                showMoreImagesAnimation(context, gridView);
            }
        }
    }

    /**
     * Plays the more-images animation on the first visible grid product that has more than one image.
     */
    private void showMoreImagesAnimation(Context context, StackView gridView) {
        // Both positions are inclusive. For example, first 4 and last 7 gives 4 visible rows, and
        // getChildAt indexes from the first visible one.
        int visibleItemCount = gridView.getLastVisiblePosition() - gridView.getFirstVisiblePosition() + 1;

        for (int i = 0; i < visibleItemCount; i++) {
            // check if grid view item is already rendered onscreen (since view cell recycling sometimes triggers issues with this)
            View childView = gridView.getChildAt(i);
            // Skips rows cut off at the top, or whose bottom halved is past the list height. With
            // a height of 800, a bottom of 1700 is skipped and 1500 is kept.
            if (childView == null || childView.getTop() < 0 || (childView.getBottom() / 2) > gridView.getHeight()) {
                continue;
            }

            if (!(childView instanceof ContentRow)) {
                continue;
            }

            // Stops after the first row that animated, so at most one item animates per event.
            if (showItemMoreImageAnimation(context, (ContentRow) childView)) {
                break;
            }
        }
    }

    private boolean showItemMoreImageAnimation(Context context, ContentRow rowView) {
        for (int i = 0; i < rowView.getChildCount(); i++) {
            View childView = rowView.getChildAt(i);

            if (showMoreImagesAnimationOnItem(childView)) {
                // Recorded only when an animation actually started. If no visible item has more
                // than one image, the next scroll idle tries again.
                featureHelpShown(context, Feature.SWIPE_ALT_IMAGES);
                return true;
            }
        }
        return false;
    }

    private boolean showMoreImagesAnimationOnItem(View gridItem) {
        if ((gridItem != null) && (gridItem instanceof GridProduct)) {
            SwipeableImageWrapper image = (SwipeableImageWrapper) gridItem.findViewById(R.id.rs_results_swipeable_image_wrapper);
            if (image != null && image.getImageCount() > 1) {
                image.animateToRevealNext(
                        (int) (gridItem.getWidth() * ALT_IMAGES_ANIMATION_SCROLL_PERCENT),
                        ALT_IMAGES_ANIMATION_START_DELAY,
                        ALT_IMAGES_ANIMATION_END_DELAY);

                return true;
            }
        }
        return false;
    }
}
