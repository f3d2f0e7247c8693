package com.amazon.mShop.wormhole.api;

import com.amazon.mShop.wormhole.model.InternetSlowOrUnavailableRequest;
import com.amazon.mShop.wormhole.model.InternetSlowOrUnavailableResponse;
import com.amazon.mShop.wormhole.model.ProcessTransactionCallback;
import com.amazon.mShop.wormhole.model.ProcessWormholeRequest;
import com.amazon.mShop.wormhole.model.exception.WormholeNonRetryableException;
import com.amazon.mShop.wormhole.model.exception.WormholeRetryableException;

import org.json.JSONException;

/**
 * Checked exceptions separate failures worth retrying from those that are not.
 */
public interface Wormhole {

    /**
     * Provides slow/unavailable internet status
     *
     * @return {@link InternetSlowOrUnavailableResponse}
     */
    InternetSlowOrUnavailableResponse isInternetSlowOrUnavailable(final InternetSlowOrUnavailableRequest isInternetSlowOrUnavailable)
            throws WormholeRetryableException, WormholeNonRetryableException;

    /**
     * Invoke wormhole request.
     *
     * @param processWormholeRequest : Request represents wormhole request.
     * @param processTransactionCallback : Callback is invoked when wormhole operations completed.
     */
    void processTransaction(final ProcessWormholeRequest processWormholeRequest, final ProcessTransactionCallback processTransactionCallback)
            throws JSONException, WormholeRetryableException, WormholeNonRetryableException;
}
