package com.amazon.vsearch.modes.krakenn;

import android.content.Context;
import android.text.TextUtils;

import com.amazon.vsearch.modes.failure.TimerFailureInterface;
import com.amazon.vsearch.modes.krakenn.card.CardDrawerPresenter;
import com.amazon.vsearch.modes.model.DecoratorResponse;
import com.amazon.vsearch.modes.model.MessageItem;
import com.amazon.vsearch.modes.model.Properties;
import com.amazon.vsearch.modes.results.ResultsView;

/**
 * Handles the server's messages: a response whose message item carries a message is shown as a
 * card instead of search results.
 */
public class KrakennPresenter {
    private final ResultsView mResultsView;
    private TimerFailureInterface mFailurePresenter;
    private CardDrawerPresenter mCardDrawer;

    public KrakennPresenter(Context context, ResultsView resultsView) {
        mResultsView = resultsView;
    }

    public void setFailurePresenter(TimerFailureInterface failurePresenter) {
        mFailurePresenter = failurePresenter;
    }

    public void setCardPresenter(CardDrawerPresenter cardPresenter) {
        mCardDrawer = cardPresenter;
    }

    /**
     * A message stops the failure timer, since the server has answered, and replaces the results
     * view's messages. Without a card drawer the results view shows it.
     *
     * @return true when the response was handled as a message card.
     */
    public boolean handleResponse(DecoratorResponse response) {
        MessageItem messageItem = response.getMessageItem();
        Properties properties = messageItem == null ? null : messageItem.getProperties();
        if (properties == null || TextUtils.isEmpty(properties.getMessage())) {
            return false;
        }
        if (mFailurePresenter != null) {
            mFailurePresenter.stopTimer();
        }
        mResultsView.clearMessages();
        String text = TextUtils.isEmpty(properties.getMessageTitle()) ? properties.getMessage()
                : properties.getMessageTitle() + "\n" + properties.getMessage();
        if (mCardDrawer != null) {
            mCardDrawer.showSearchingText(text);
        } else {
            mResultsView.showSearchingText(text, false);
        }
        return true;
    }
}
