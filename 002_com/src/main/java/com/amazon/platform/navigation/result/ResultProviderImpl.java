/*
 * Stores results in a thread-safe map keyed by request id; a newer result for an id replaces the
 * older.
 */
package com.amazon.platform.navigation.result;

import com.amazon.platform.navigation.api.result.NavigationResult;
import com.amazon.platform.navigation.api.result.ResultProvider;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps results in memory, one a request id.
 */
public class ResultProviderImpl implements ResultProvider {

    /**
     * ConcurrentHashMap rejects null keys, so a null request id makes each method throw.
     */
    private final Map<String, NavigationResult> mResults = new ConcurrentHashMap<>();

    @Override
    public void putResult(final NavigationResult result) {
        mResults.put(result.getRequestId(), result);
    }

    @Override
    public boolean containsResult(final String requestId) {
        return mResults.containsKey(requestId);
    }

    @Override
    public NavigationResult removeResult(final String requestId) {
        // Hands the result back once; a second call for that id returns null.
        return mResults.remove(requestId);
    }
}
