/*
 * Implements RetailSearchLogger with every method left empty, so a caller can hold a logger that
 * accepts all calls and records nothing instead of checking for null.
 */
package com.amazon.retailsearch.metrics;

import com.amazon.retailsearch.android.api.log.RetailSearchLogger;
import com.amazon.searchapp.retailsearch.client.web.ServiceCall;

public class NullRetailSearchLogger implements RetailSearchLogger {

    @Override
    public void error(String message, Throwable e) {

    }

    @Override
    public void searchSRDSError(String message, Throwable e, ServiceCall<?> request) {

    }

    @Override
    public void saveSearchInitTime(long initTime) {

    }

    @Override
    public void recordIEXSearchToDetail() {

    }

    @Override
    public void recordIEXSearchToDetailFallback() {

    }
}
