/*
 * The results screen as the presenters drive it: showing searching text, results, a blank view or
 * a webview, tracking whether the details page was opened, and registering drawer listeners.
 */
package com.amazon.vsearch.modes.results;

import android.content.Context;
import android.view.View;
import com.amazon.vsearch.modes.results.reactnative.ReactNativeResponseHelper;
import java.util.List;

public interface ResultsView {

    /**
     * Told when the user leaves the results with the back control.
     */
    interface BackCallback {
        void onBackClicked();
    }
    /**
     * KrakennPresenter clears the messages before it shows a server message through
     * showSearchingText with singleTouch false.
     */
    void clearMessages();
    /**
     * widgetPosition is varargs, so callers may leave it out.
     */
    String getDetailsPageURL(Context context, String ASIN, String clickStreamTag, int... widgetPosition);
    boolean getIfDetailsPageHasBeenInitiated();
    TagsView getTagsView();
    void hide();
    void hideBlankResultsView();
    boolean isActivityStillRunning();
    boolean isBlankResultsViewShowing();
    boolean isResultViewShowing();
    boolean isResultsViewInitiated();
    void onDetailsPageDisplayed();
    void onNoResults();
    /**
     * The full results, with the launch configuration that onSearchResultsInitiated does not get.
     */
    void onSearchResults(String searchTags, List<String> aggVisualTags, String searchImageQueryId, ReactNativeResponseHelper launchConfiguration);
    void onSearchResultsInitiated(String searchTags, List<String> aggVisualTags, String searchImageQueryId);
    void openWebview(Context context, String asin, String clickStreamTag, boolean completeSearch);
    /**
     * Pairs with unregisterResultsDrawerListener; a listener registered here is told when the
     * results drawer opens and closes.
     */
    void registerResultsDrawerListener(ResultsDrawerListener listener);
    void setBackCallback(BackCallback backCallback);
    /**
     * Together with getIfDetailsPageHasBeenInitiated it carries the details page flag between
     * callers.
     */
    void setDetailsPageHasBeenInitiated(boolean detailsPageLaunched);
    void showBlankResultsView();
    void showSearchingText(String message, boolean singleTouch);
    void unregisterResultsDrawerListener(ResultsDrawerListener listener);
    void dismissResults();
    View getResultDrawer();
    boolean isWebViewShowing();
    void onResetResults();
    void onSearchResultsFromUrl(String jsonUrl);
    void resetWebViewShowingStatus();
    void showPublicAuthCodeDialog(String authCode);
    /**
     * The card drawer's updateImageCrop hides its cards while image crop is on, so the crop box
     * has the room.
     */
    void updateImageCrop();
}
