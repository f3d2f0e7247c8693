/*
 * Collects the parts of a request through chained setters, then signs them in createSignature.
 * createSignature reads all five fields, so each setter must have been called first. The signature
 * is an HMAC-SHA256 keyed with the private key, in Base64.
 */
package com.amazon.gamelab.api.auth;

import android.util.Base64;

import com.amazon.gamelab.api.util.Web;

import java.nio.charset.Charset;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Builds a request's signature: an HMAC-SHA256, keyed with the private key, over the method, the
 * path, the body and the timestamp (one per line), in Base64.
 */
public class SignatureBuilder {

    /**
     * The key and the signed text are both turned into bytes as UTF-8.
     */
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private String privateKey;
    private Web.HttpMethod httpMethod;
    private String fullPath;
    private String body;
    private String timestamp;

    public SignatureBuilder withPrivateKey(String privateKey) {
        this.privateKey = privateKey;
        return this;
    }

    public SignatureBuilder withHttpMethod(Web.HttpMethod httpMethod) {
        this.httpMethod = httpMethod;
        return this;
    }

    public SignatureBuilder withFullPath(String fullPath) {
        this.fullPath = fullPath;
        return this;
    }

    public SignatureBuilder withBody(String body) {
        this.body = body;
        return this;
    }

    public SignatureBuilder withTimestamp(String timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public String createSignature() throws SignatureBuilderException {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(privateKey.getBytes(UTF8), "HmacSHA256"));
            // For example, POST, /a, {} and 1 give the four lines "POST\n/a\n{}\n1", with no
            // trailing newline.
            String canonical = httpMethod.name() + "\n" + fullPath + "\n" + body + "\n" + timestamp;
            // NO_WRAP keeps the Base64 output on one line, with no line breaks.
            return Base64.encodeToString(mac.doFinal(canonical.getBytes(UTF8)), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new SignatureBuilderException("Unable to sign the request", e);
        }
    }
}
