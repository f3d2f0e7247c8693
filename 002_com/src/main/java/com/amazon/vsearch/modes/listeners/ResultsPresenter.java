/*
 * The host hands it the failure presenter, the card presenter and an accumulation listener, then
 * feeds each engine result through onSearchResultsAvailable.
 */
package com.amazon.vsearch.modes.listeners;

import com.amazon.vsearch.modes.failure.TimerFailureInterface;
import com.amazon.vsearch.modes.krakenn.card.CardDrawerPresenter;
import com.amazon.vsearch.modes.model.A9VSResult;
import com.amazon.vsearch.modes.results.ResultsAccumulationListener;

/**
 * Turns the engine's search results into what the results view shows.
 */
public interface ResultsPresenter {
    void enableResultsHandling();

    void onResetResultState();

    void onSearchResultsAvailable(A9VSResult result);

    void setFailurePresenter(TimerFailureInterface timerFailurePresenter);

    /**
     * Takes the same int page type that SearchPageType.getType returns in the card drawer.
     */
    void updateSearchPageType(int searchPageType);

    void setCardPresenter(CardDrawerPresenter presenter);

    void setOnResultAccumulationListener(ResultsAccumulationListener listener);
}
