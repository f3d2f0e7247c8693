// Stand-in for the in-app purchase service's client library (README: Stand-ins): billing is not rebuilt,
// so the headers that this interceptor sets reach no server; the stand-in service ignores them.
package com.amazon.iap.client.interceptor;

import com.amazon.iap.client.util.Web;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs each request with the device's credentials: an HMAC-SHA256 over its method, address and body,
 * keyed with the device key. A request goes unsigned while the device has no credentials.
 */
public class SignatureInterceptor implements Interceptor {

    /** The device's credentials, or null while the account is not ready. */
    public interface DeviceCredentialProvider {
        String getDeviceToken();

        String getDeviceKey();
    }

    private final DeviceCredentialProvider credentials;

    public SignatureInterceptor(DeviceCredentialProvider credentials) {
        this.credentials = credentials;
    }

    @Override
    public void intercept(Web.Request request) {
        String token = credentials.getDeviceToken();
        String key = credentials.getDeviceKey();
        if (token == null || key == null) {
            return;
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            String signed = request.getMethod() + "\n" + request.getUrl() + "\n"
                    + (request.getPostBody() == null ? "" : request.getPostBody());
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(signed.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            request.setHeader("x-amz-device-token", token);
            request.setHeader("x-amz-signature", hex.toString());
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("HmacSHA256 is not available", e);
        }
    }
}
