/*
 * Keeps the ISSHandler and suggestions data provider passed to the constructor. It also holds two
 * precompiled patterns that capture the values of the i and ref query parameters. The class is
 * marked deprecated and implements ISSWidgetHandler.
 */
package com.amazon.mShop.iss.impl.display.widgets;

import com.amazon.mShop.iss.api.display.ISSHandler;
import com.amazon.mShop.iss.api.display.widgets.ISSWidgetHandler;
import com.amazon.mShop.iss.impl.data.api.SearchSuggestionsDataProvider;

import java.util.regex.Pattern;

@Deprecated
public class ISSWidgetHandlerImpl implements ISSWidgetHandler {
    /**
     * Captures everything after "i=" up to the next '&' or the end of the input, e.g.
     * "k=x&i=aps&ref=nb" yields "aps".
     */
    private static final Pattern SEARCH_ALIAS_PATTERN = Pattern.compile("i=([^&]*)");
    /**
     * Same shape as the alias pattern, so "ref=nb_sb&x=1" captures "nb_sb".
     */
    private static final Pattern REFTAG_PATTERN = Pattern.compile("ref=([^&]*)");
    private ISSHandler issHandler;
    private SearchSuggestionsDataProvider issDataProvider;

    public ISSWidgetHandlerImpl(ISSHandler issHandler, SearchSuggestionsDataProvider issDataProvider) {
        this.issHandler = issHandler;
        this.issDataProvider = issDataProvider;
    }
}
