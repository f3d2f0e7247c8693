/*
 * GET operation on the "OaidCredential" path with no body. onSuccess reads the whole response body
 * into a static field and returns null, so callers read the result through getRemoteCert after
 * syncCall.
 */
package com.amazon.mshop.msa.register.client.operation;

import com.amazon.mShop.util.DebugUtil;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Objects;

import okhttp3.Response;

public class OaidGetRemoteCertOperation extends OaidIdentityServiceOperation {
    /**
     * Static, so every instance shares it. A read returns whichever body was stored last, and the
     * value is cleared after a failed read.
     */
    private static String remoteCert;

    @Override
    public String getUrl() throws NoSuchAlgorithmException, InvalidKeyException {
        return super.getUrl("OaidCredential");
    }

    @Override
    public String getMethod() {
        return "GET";
    }

    @Override
    public String getBody() {
        return null;
    }

    @Override
    public String onSuccess(Response response) {
        try {
            // requireNonNull turns a missing body into a NullPointerException, caught below.
            // ResponseBody.string() reads the whole body and closes it.
            remoteCert = Objects.requireNonNull(response.body()).string();
        } catch (IOException | NullPointerException e) {
            remoteCert = null;
            DebugUtil.Log.e(OaidGetRemoteCertOperation.class.getSimpleName(), "Cannot transform response body to string");
        }
        // Always null; the body is exposed only through getRemoteCert.
        return null;
    }

    public String getRemoteCert() {
        return remoteCert;
    }
}
