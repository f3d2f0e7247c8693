/*
 * Base for service operations: each subclass supplies its HTTP method, body, URL and response
 * handling, which syncCall consumes. The shared getUrl(serviceName) builds a signed URL. It loads
 * the keys, takes the current time in milliseconds and a random long, and signs their
 * concatenation. The timestamp, the random value and the signature are sent as query parameters.
 */
package com.amazon.mshop.msa.register.client.operation;

import com.amazon.mshop.msa.register.client.utils.Constants;
import com.amazon.mshop.msa.register.client.utils.KeyHelper;
import com.amazon.mshop.msa.register.client.utils.SignatureUtils;
import com.amazon.platform.service.ShopKitProvider;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import okhttp3.HttpUrl;
import okhttp3.Response;

public abstract class OaidIdentityServiceOperation {
    /**
     * One SecureRandom is shared by every operation to produce the per-request random value.
     */
    private static final SecureRandom random = new SecureRandom();

    public abstract String getMethod();

    public abstract String getBody();

    public abstract String getUrl() throws NoSuchAlgorithmException, InvalidKeyException;

    public abstract String onSuccess(Response response);

    /**
     * Signing exceptions propagate to syncCall, which reports them as a "Sign" failure.
     */
    protected String getUrl(String serviceName) throws NoSuchAlgorithmException, InvalidKeyException {
        KeyHelper keyHelper = ShopKitProvider.getService(KeyHelper.class);
        // Keys are loaded on every call, before getKey reads them.
        keyHelper.loadKeys();
        String timestamp = String.valueOf(System.currentTimeMillis());
        String rand = String.valueOf(random.nextLong());
        // The signed text is the timestamp followed directly by the random value, so "1000" and
        // "-42" sign "1000-42"; the random long can be negative.
        String signature = SignatureUtils.getSignature(keyHelper.getKey(), timestamp + rand);
        return new HttpUrl.Builder()
                .scheme(Constants.OAID_IDENTITY_SERVICE_SCHEME)
                .host(Constants.OAID_IDENTITY_SERVICE_HOST)
                .addPathSegment(serviceName)
                .addQueryParameter(Constants.TIMESTAMP, timestamp)
                .addQueryParameter(Constants.RAND, rand)
                .addQueryParameter(Constants.SIGNATURE, signature)
                .build()
                .toString();
    }
}
