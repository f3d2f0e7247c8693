package com.amazon.mShop.alexa.sdk.common.context;

import com.amazon.mShop.alexa.sdk.common.context.primitives.Header;
import com.amazon.mShop.alexa.sdk.common.context.primitives.Payload;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One piece of client context that a {@link ContextProvider} hands to Alexa: the header that names
 * it (namespace and name) and its payload, written under the keys "header" and "payload".
 */
public class ClientContext {

    @JsonProperty("header")
    private final Header mHeader;
    @JsonProperty("payload")
    private final Payload mPayload;

    public ClientContext(final Header header, final Payload payload) {
        mHeader = header;
        mPayload = payload;
    }
}
