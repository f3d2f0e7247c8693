/*
 * Maintains a history of view-it search results through a ViewItDBHelper built from the given
 * Context. Before a result with search results is inserted, the stored entry matching its ASIN
 * list and result type is removed, so a repeated result replaces its earlier entry.
 * existsInHistoryList instead keeps the match and refreshes its scanned date. The other methods
 * pass straight through to the helper.
 */
package com.amazon.mShop.search.viewit.history;

import android.content.Context;

import com.amazon.mShop.search.viewit.ResultWrapper;
import com.amazon.mShop.search.viewit.ViewItSearchResultWrapper;
import com.amazon.mShop.search.viewit.util.ViewItUtil;
import com.amazon.mShop.util.Util;

import java.util.List;

public class HistoryDBHelper {

    private final ViewItDBHelper mDBHelper;

    public HistoryDBHelper(Context context) {
        mDBHelper = new ViewItDBHelper(context);
    }

    public void addToHistory(ViewItSearchResultWrapper result) {
        if(!Util.isEmpty(result.getSearchResults())) {
            List<ViewItDBResultWrapper> historyList = mDBHelper.getAllHistoryItems();
            ResultWrapper.ResultType outputType = result.getResultType();
            // The full history is loaded on each call, and the match is found in memory by ASIN
            // list and result type.
            ViewItDBResultWrapper existingScannedOutputObject =
                    (ViewItDBResultWrapper)ViewItUtil.removeSimilarObject(historyList, result.getAsinList(), outputType, false);
            if (existingScannedOutputObject != null) {
                // Deleting the old copy before inserting keeps two entries for the same result out
                // of the history.
                mDBHelper.delete(existingScannedOutputObject);
            }
        }
            // The insert runs even when the result has no search results; in that case no match is
            // looked up or removed first.
            mDBHelper.insert(result);
    }

    public void deleteFromHistory(ViewItSearchResultWrapper wrapperToDelete) {
        mDBHelper.delete(wrapperToDelete);
    }

    public List<ViewItDBResultWrapper> getPendingAskAmazonRequests() {
        return mDBHelper.getPendingAskAmazonRequests();
    }

    public boolean existsInHistoryList(List<String> originalScannedOutput, ResultWrapper.ResultType resultType) {
        boolean alreadyExists = false;
        List<ViewItDBResultWrapper> historyList = mDBHelper.getAllHistoryItems();
        
        ViewItDBResultWrapper matchingWrapper = (ViewItDBResultWrapper) ViewItUtil.
                removeSimilarObject(historyList, originalScannedOutput, resultType, true);

        if (matchingWrapper != null) {
            //update the scanned date in the existing wrapper
            matchingWrapper.updateScannedDate();
            // The update is keyed by the entry's original scanned output, so the stored row for
            // that scan gets the new date.
            mDBHelper.update(matchingWrapper.getOriginalScannedOutput(), matchingWrapper);
            alreadyExists = true;
        }
        // True only when a match was found and its date was written back.
        return alreadyExists;
    }
}
