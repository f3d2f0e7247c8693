package com.amazon.mShop.generateDeeplink;

import com.amazon.mShop.generateDeeplink.model.GenerateDeepLinkRequest;
import com.amazon.mShop.generateDeeplink.model.GenerateDeepLinkResponse;
import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

/**
 * Writes deep link generation requests as JSON and reads the responses. The request models keep
 * their values in fields with setters only, so fields are written directly.
 */
public class GenerateDeepLinkSerializer {

    private final ObjectMapper mObjectMapper = new ObjectMapper()
            .setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY);

    public String serialize(final GenerateDeepLinkRequest request) throws IOException {
        return mObjectMapper.writeValueAsString(request);
    }

    public GenerateDeepLinkResponse unserialize(final String responseBody) throws IOException {
        return mObjectMapper.readValue(responseBody, GenerateDeepLinkResponse.class);
    }
}
