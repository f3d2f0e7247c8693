/*
 * Hosts the history sliding drawer with its browser and database helper, the scanned-item
 * animation frame and the top title bar, and wires them together once inflation finishes. Scan
 * results enter through addToHistory. It either moves a matching entry to the head of the recently
 * scanned list and updates its database row, or adds a new entry, and then refreshes the drawer.
 * Drawer open and close events are posted to run later and are forwarded to the single
 * ScanItLayoutViewListener, which must be set before the drawer moves. Titles can be temporary:
 * updateTitleForPeriod schedules a revert, and any later title change cancels it.
 */
package com.amazon.mShop.search.viewit.ui;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amazon.mShop.platform.Platform;
import com.amazon.mShop.search.viewit.R;
import com.amazon.mShop.search.viewit.ResultWrapper;
import com.amazon.mShop.search.viewit.ViewItSearchResultWrapper;
import com.amazon.mShop.search.viewit.history.ViewItDBHelper;
import com.amazon.mShop.search.viewit.history.ViewItDBResultWrapper;
import com.amazon.mShop.search.viewit.history.ViewItScannedItemAnimationFrame;
import com.amazon.mShop.search.viewit.history.ViewItSlidingDrawer;
import com.amazon.mShop.search.viewit.history.ViewItSlidingDrawerBrowser;
import com.amazon.mShop.search.viewit.history.ViewItSlidingDrawerView;
import com.amazon.mShop.search.viewit.util.ViewItUtil;
import com.amazon.mShop.search.viewit.weblab.ViewItNativeWeblabHelper;
import com.amazon.mShop.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * The base holding view for the ScanIt portion of the application. This view holds the logic for
 * handling the history list and the scanned item animation frame. No business logic belongs here.
 */
public class ScanItLayoutView extends FrameLayout {

    /**
     * Tag for logging
     */
    private static final String TAG = ScanItLayoutView.class.getSimpleName();

    private ViewItSlidingDrawerView mSlidingDrawer;
    /**
     * Set by setScanItLayoutViewListener; the drawer open and close runnables call it without a
     * null check.
     */
    private ScanItLayoutViewListener mScanItLayoutViewListener;

    private ViewItSlidingDrawerBrowser mBrowser;
    /**
     * Cached from the browser in onFinishInflate. existsInHistoryList uses this copy, while
     * addToHistory asks the browser each time.
     */
    private ViewItDBHelper mDBHelper;
    private ViewItScannedItemAnimationFrame mScannedItemAnimationFrame;
    private View mTopToolBar;
    private TextView mTopTitle;

    /**
     * Created in the constructor, so it posts to the looper of the thread that builds the view;
     * updateTitle clears everything queued on it.
     */
    private Handler mTitleUpdateHandler = new Handler();

    public ScanItLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Every lookup assumes the inflated layout contains these ids. The other methods dereference
     * these fields, so none of them may run before inflation completes.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        mSlidingDrawer = (ViewItSlidingDrawerView) findViewById(R.id.sliding_drawer);
        mSlidingDrawer.setOnDrawerOpenListener(mOnDrawerOpenListener);
        mSlidingDrawer.setOnDrawerCloseListener(mOnDrawerCloseListener);
        if (ViewItNativeWeblabHelper.isUploadPhotoEnabled()) {
            mSlidingDrawer.hideDrawerClosedHandle();
        }

        mBrowser = mSlidingDrawer.getBrowser();
        mDBHelper = mBrowser.getViewItDBHelper();

        // Prepare Scanned Item Animation Frame and give its reference to mSlidingDrawer for
        // further manipulation.
        mScannedItemAnimationFrame = (ViewItScannedItemAnimationFrame) this
                .findViewById(R.id.view_it_animation_frame);
        mScannedItemAnimationFrame.setViewItSlidingDrawer(mSlidingDrawer);
        mSlidingDrawer.setAnimationFrame(mScannedItemAnimationFrame);

        mTopToolBar = this.findViewById(R.id.view_it_top_tool_bar);
        // The title is looked up inside the toolbar, and both updateTitle overloads ignore calls
        // if it is null.
        mTopTitle = (TextView)mTopToolBar.findViewById(R.id.view_it_top_title);
    }

    public boolean isDrawerOpened() {
        return mSlidingDrawer.isOpened();
    }

    public boolean isDrawerMoving() {
        return mSlidingDrawer.isMoving();
    }

    public void closeDrawer() {
        mSlidingDrawer.close();
    }

    /**
     * One listener is used in three places: it is stored for the drawer open and close runnables,
     * and it is handed to the drawer and to the animation frame.
     */
    public void setScanItLayoutViewListener(ScanItLayoutViewListener scanItLayoutViewListener) {
        mScanItLayoutViewListener = scanItLayoutViewListener;
        mSlidingDrawer.setDrawerListener(scanItLayoutViewListener);
        mScannedItemAnimationFrame.setAnimationToTrayListener(scanItLayoutViewListener);
    }

    public void setVisibleScreenHeight(int visibleScreenHeight) {
        mScannedItemAnimationFrame.setVisibleWindowHeight(visibleScreenHeight);
    }

    public void showAnimationFrameLoadingWindow() {
        mScannedItemAnimationFrame.showLoadingAndStartAnimation();
    }

    public void clearAnimationFrameLoadingWindow() {
        mScannedItemAnimationFrame.clearLoadingWindow();
    }

    /**
     * Shows the product-found title for SHOWING_TITLE_INTERVAL ms before reverting to the
     * searching title, while the frame shows the item.
     */
    public void updateLoadingWindowAndShowAnimationToTray(ViewItSearchResultWrapper resultWrapper) {
        updateTitleForPeriod(R.string.view_it_product_found, R.string.view_it_searching);
        mScannedItemAnimationFrame.updateToShowItemContentInLoadingWindow(resultWrapper);
    }

    public void deleteFromHistory(ViewItSearchResultWrapper resultWrapper) {
        // To delete scanned item from database.
        mBrowser.deleteObject(resultWrapper);

    }
    
    /**
     * The branches are tried in order and only the first non-empty kind is handled: a request id,
     * then search results, then supplemental, fresh or text results. A wrapper with none of these
     * adds nothing, but the drawer is still refreshed at the end.
     */
    public void addToHistory(ViewItSearchResultWrapper resultWrapper) {
        if (!Util.isEmpty(resultWrapper.getAskAmazonRequestId())) {
            // The request id alone is the matching key. A later wrapper with the same id
            // overwrites the stored entry's output, results and status instead of adding a second
            // entry.
            List<String> scannedOutputList = new ArrayList<String>();
            String requestId = resultWrapper.getAskAmazonRequestId();
            scannedOutputList.add(requestId);
            
            ViewItSearchResultWrapper existingResultWrapper = ViewItUtil.removeSimilarObjectFromHistory(scannedOutputList,
                    resultWrapper.getResultType(), mBrowser, mBrowser.getViewItDBHelper(), false);
            if (existingResultWrapper != null) {
                Log.i(TAG, "Update Ask Amazon request: " + existingResultWrapper.getOriginalScannedOutput() + " to " + resultWrapper.getOriginalScannedOutput());
                // The old output is read before updateOriginalScannedOutput overwrites it, because
                // markResultAsRecentlyScanned passes that old value to the database update.
                String oldScannedOutput = existingResultWrapper.getOriginalScannedOutput();
                existingResultWrapper.updateOriginalScannedOutput(resultWrapper.getOriginalScannedOutput());
                existingResultWrapper.setSearchResults(resultWrapper.getSearchResults());
                existingResultWrapper.setTextSearchResult(resultWrapper.getTextSearchResult());
                existingResultWrapper.setAskAmazonRequestStatus(resultWrapper.getAskAmazonRequestStatus());
                markResultAsRecentlyScanned(oldScannedOutput, existingResultWrapper);
            } else {
                Log.i(TAG, "Adding Ask Amazon request " + resultWrapper.getOriginalScannedOutput());
                mBrowser.addNewScannedObject(resultWrapper);
            }
        } else if (!Util.isEmpty(resultWrapper.getSearchResults())) {
            // Non-supplemental results
            // Only remove (and cache) one from list at a time 
            ViewItSearchResultWrapper existingResultWrapper = ViewItUtil.removeSimilarObjectFromHistory(resultWrapper.getAsinList(),
                    resultWrapper.getResultType(), mBrowser, mBrowser.getViewItDBHelper(), false);
            // Matching uses the new wrapper's ASIN list, and the existing entry's output is saved
            // before merging for the same database update.
            if (existingResultWrapper != null) {
                String originalItemOutput = existingResultWrapper.getOriginalScannedOutput();
                ViewItUtil.mergeSimilarObjects(resultWrapper, existingResultWrapper);
                markResultAsRecentlyScanned(originalItemOutput, existingResultWrapper);
            } else {
                mBrowser.addNewScannedObject(resultWrapper);
            }
        } else if (!Util.isEmpty(resultWrapper.getSCatalogResults()) ||
                !Util.isEmpty(resultWrapper.getAmazonFreshResults()) ||
                !Util.isEmpty(resultWrapper.getTextSearchResult())) {
            // Supplemental catalog results
            ResultWrapper.ResultType resultType = resultWrapper.getResultType();
            // Extract the item id from the original scanned output.
            String originalScannedOutput = resultWrapper.getOriginalScannedOutput();
            // A one-element list holding the item id is the matching key here, and unlike the
            // other branches the final flag passed is true.
            String itemId = ViewItUtil.getItemIdFromScannedOutput(originalScannedOutput, resultType);
            List<String> asinList = new ArrayList<String>();
            asinList.add(itemId);

            ViewItSearchResultWrapper existingResultWrapper = ViewItUtil.removeSimilarObjectFromHistory(asinList,
                    resultType, mBrowser, mBrowser.getViewItDBHelper(), true);
            if (existingResultWrapper != null) {
                String originalItemOutput = existingResultWrapper.getOriginalScannedOutput();
                // On a match only the scanned output is replaced; the existing entry keeps its own
                // results.
                existingResultWrapper.updateOriginalScannedOutput(resultWrapper.getOriginalScannedOutput());
                markResultAsRecentlyScanned(originalItemOutput, existingResultWrapper);
            } else {
                mBrowser.addNewScannedObject(resultWrapper);
            }
        }
        updateHistoryView();
    }

    /**
     * Flags and re-dates the entry and inserts it at index 0 so it heads the recently scanned
     * list. The database row is then updated using the output the entry had before this scan.
     */
    private void markResultAsRecentlyScanned(String originalItemOutput,
            ViewItSearchResultWrapper resultWrapper) {

        resultWrapper.setRecentlyScanned(true);
        resultWrapper.updateScannedDate(); 
        // If found, mark this item recent scan in database
        mBrowser.getRecentlyScannedObjects().add(0, resultWrapper);
        mBrowser.getViewItDBHelper().update(originalItemOutput, resultWrapper);
    }

    public void updateHistoryView() {
        mSlidingDrawer.refreshLocally();
    }

    public void refreshHistory() {
        mSlidingDrawer.refreshFromDB();
    }
    
    public List<ViewItDBResultWrapper> getPendingAskAmazonRequests() {
        return mSlidingDrawer.getPendingAskAmazonRequests();
    }

    /**
     * Returns true without touching the list or the database when the newest entry already
     * matches. Otherwise a match is removed, moved to the head of the recently scanned list and
     * saved again, and the adapter is notified directly instead of through refreshLocally.
     */
    public boolean existsInHistoryList(List<String> scannedOutput, ResultWrapper.ResultType outPutType) {
        // First, check the very first object
        ViewItSearchResultWrapper firstObject = mBrowser.getObjectAtIndex(0);
        if (firstObject != null && ViewItUtil.isSimilarObject(scannedOutput, firstObject,
                outPutType, true)) {
            return true;
        }

        ViewItSearchResultWrapper similarObject = ViewItUtil.removeSimilarObjectFromHistory(scannedOutput,
                outPutType, mBrowser, mDBHelper, true);
        boolean isExisting = similarObject != null;
        if (isExisting) {
            similarObject.setRecentlyScanned(true);
            similarObject.updateScannedDate(); 
            // If found, mark this item recent scan in database
            mBrowser.getRecentlyScannedObjects().add(0, similarObject);
            // The key is the entry's current output, since nothing on this path replaces it.
            mDBHelper.update(similarObject.getOriginalScannedOutput(), similarObject);

            mSlidingDrawer.getViewItSlidingDrawerItemAdapter().notifyDataSetChanged();
        }
        return isExisting;
    }
    
    /**
     * Setting a title cancels any revert posted by updateTitleForPeriod, so the newest title wins.
     */
    public void updateTitle(CharSequence title) {
        if(mTopTitle != null) {
            mTopTitle.setText(title);
            mTitleUpdateHandler.removeCallbacksAndMessages(null);
        }
    }
    
    public void updateTitle(int resid) {
        if(mTopTitle != null) {
            mTopTitle.setText(resid);
            mTitleUpdateHandler.removeCallbacksAndMessages(null);
        }
    }
    
    /**
     * Milliseconds a temporary title stays before it reverts.
     */
    final int SHOWING_TITLE_INTERVAL = 1000;
    /**
     * Example: updateTitleForPeriod(found, searching) shows found and, 1000 ms later, shows
     * searching; an updateTitle call within that second removes the revert.
     */
    public void updateTitleForPeriod(int resid, final int back_resid) {
        updateTitle(resid);
        // updateTitle(resid) has already cleared any earlier revert, so overlapping calls leave
        // only the newest revert pending.
        mTitleUpdateHandler.postDelayed(new Runnable() {
            public void run() {
                updateTitle(back_resid);
            }
        }, SHOWING_TITLE_INTERVAL);
    }

    public List<ViewItSearchResultWrapper> getHistoryItems() {
        return mBrowser.getHistoryListingObjects();
    }

    public List<ViewItSearchResultWrapper> getRecentlyScannedItems() {
        return mBrowser.getRecentlyScannedObjects();
    }

    private ViewItSlidingDrawer.OnDrawerOpenListener mOnDrawerOpenListener = new ViewItSlidingDrawer.OnDrawerOpenListener() {

        // The opening work is deferred through invokeLater. The listener is told first, so
        // scanning stops before the handle, toolbar and title switch to the history state. A
        // visible animation frame is then told to update the drawer and dismiss its window.
        @Override
        public void onDrawerOpened() {
            Platform.Factory.getInstance().invokeLater(new Runnable() {
                @Override
                public void run() {
                    mScanItLayoutViewListener.onHistoryMaximized();
                    // The open path passes 0.0f to the handle and the close path passes 1.0f.
                    mSlidingDrawer.updateHandleView(0.0f);
                    mSlidingDrawer.updateBottomToolBar();
                    updateTitle(R.string.view_it_history_text);
                    if (mScannedItemAnimationFrame.getVisibility() == View.VISIBLE) {
                        mScannedItemAnimationFrame.updateSlidingDrawerAndDismissAnimationWindow();
                    }
                }
            });
        }
    };

    private ViewItSlidingDrawer.OnDrawerCloseListener mOnDrawerCloseListener =  new ViewItSlidingDrawer.OnDrawerCloseListener() {

        @Override
        public void onDrawerClosed() {
            // The close work is deferred the same way. The listener is told first, which restarts
            // scanning and resumes the engine before the handle, toolbar and title return to the
            // searching state.
            Platform.Factory.getInstance().invokeLater(new Runnable() {
            @Override
                public void run() {
                    mScanItLayoutViewListener.onHistoryMinimized();
                    mSlidingDrawer.updateHandleView(1.0f);
                    mSlidingDrawer.updateBottomToolBar();
                    updateTitle(R.string.view_it_searching);
                    ViewItSlidingDrawerBrowser browser = mSlidingDrawer.getBrowser();
                    browser.deleteUndoObject();
                    // With no entries and no progress bar, the empty-state header is shown with
                    // the empty bottom offset. Otherwise list position 1 is selected in a second
                    // deferred post that runs after this close handling.
                    if (browser.getObjectsCount() == 0 && !mSlidingDrawer.isProgressBarDisplayed()) {
                        mSlidingDrawer.setListViewHeaderVisibility(android.view.View.VISIBLE);
                        mSlidingDrawer.updateBottomOffset(getResources().
                                getDimensionPixelSize(R.dimen.view_it_vertical_bottom_empty_offset));
                    } else {
                        Platform.Factory.getInstance().invokeLater(new Runnable() {
                            @Override
                            public void run() {
                                mSlidingDrawer.getListView().setSelection(1);
                            }
                        });
                    }
                }
            });
        }
    };

    public void animateOpen() {
        mSlidingDrawer.animateOpen();
    }
}
