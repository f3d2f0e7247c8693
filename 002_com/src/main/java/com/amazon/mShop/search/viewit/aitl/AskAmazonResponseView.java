package com.amazon.mShop.search.viewit.aitl;

import android.content.Context;

/**
 * The view component to handle the results of Ask Amazon requests.
 */
public interface AskAmazonResponseView {
    /**
     * Passed to both the success and failure prompts. onSeeResult is the view-results action, and
     * onSearchAgain is the dismiss action.
     */
    interface OnUserActionListener {
        /**
         * The user has decided to search for the results.
         */
        void onSeeResult();

        /**
         * The user has decided to search again without viewing the results.
         */
        void onSearchAgain();
    }

    /**
     * The presenter resumes the engine only from this callback, so the view must call it on
     * dismiss or the engine stays paused.
     */
    interface OnRequestSubmittedListener {
        /**
         * On user dismiss the request sent dialog
         */
        void onUserDismissDialog();
    }

    /**
     * Show the successful request prompt.
     *
     * @param promptResourceId The resource ID for the prompt string.
     * @param userActionListener The listener to be triggered on user action.
     */
    void showRequestSuccess(int promptResourceId, OnUserActionListener userActionListener);

    /**
     * The presenter's listener ignores onSeeResult here, so only onSearchAgain has an effect.
     */
    void showRequestFailed(OnUserActionListener userActionListener);

    void showRequestSentSuccess(Context context, boolean enableNotification, OnRequestSubmittedListener
            mRequestSubmittedListener);
}
