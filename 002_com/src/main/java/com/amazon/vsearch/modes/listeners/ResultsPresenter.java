package com.amazon.vsearch.modes.listeners;

import com.amazon.vsearch.lens.mshop.features.camerasearch.krakenn.card.CardDrawerPresenter;

import com.amazon.vsearch.lens.mshop.features.camerasearch.failure.TimerFailureInterface;
import com.amazon.vsearch.lens.mshop.features.camerasearch.model.A9VSResult;

public interface ResultsPresenter {
    void enableResultsHandling();
    void onResetResultState();
    void onSearchResultsAvailable(A9VSResult result);
    void setFailurePresenter(TimerFailureInterface timerFailurePresenter);
    void updateSearchPageType(int searchPageType);
    void setCardPresenter(CardDrawerPresenter presenter);
}
