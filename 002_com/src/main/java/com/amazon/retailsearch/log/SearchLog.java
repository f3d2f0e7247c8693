/*
 * Sends search log messages to two places: messages at error level or above go to a
 * RetailSearchLogger, and every message goes to an AndroidLog delegate, but only while SearchMode
 * reports debug enabled. The logger field is filled from RetailSearchLoggingProvider right after
 * the super call, and the constructor then hands the instance to the dependency graph for
 * injection.
 */
package com.amazon.retailsearch.log;

import android.util.Log;

import com.amazon.retailsearch.android.api.log.RetailSearchLogger;
import com.amazon.retailsearch.android.api.log.RetailSearchLoggingProvider;
import com.amazon.retailsearch.di.RetailSearchDaggerGraphController;
import com.amazon.search.resources.debug.SearchMode;
import com.amazon.search.resources.log.AbstractMessageRecorder;
import com.amazon.search.resources.log.AndroidLog;
import com.amazon.search.resources.log.AppLog;
import com.amazon.search.resources.log.MessageLogger;
import com.amazon.search.resources.log.MessageRecorder;

public class SearchLog extends AbstractMessageRecorder {
    private final MessageRecorder delegate;
    private RetailSearchLogger searchLogger = RetailSearchLoggingProvider.getInstance().getRetailSearchLogger();

    public SearchLog(AppLog logSettings) {
        super(logSettings);
        RetailSearchDaggerGraphController.getRetailSearchComponent().injectRetailSearchLogger(this);
        delegate = new AndroidLog(logSettings);
    }

    @Override
    public void log(MessageLogger messageLogger, int level, String message, Throwable e) {
        // Log.ERROR and Log.ASSERT pass this check, while verbose, debug, info and warning levels
        // never reach the search logger.
        if (searchLogger != null && level >= Log.ERROR) {
            searchLogger.error(message, e);
        }

        if (delegate != null && SearchMode.debugEnabled()) {
            delegate.log(messageLogger, level, message, e);
        }
    }
}
