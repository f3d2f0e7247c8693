// Stand-in for the AWS SDK's signer (README: Stand-ins): the SDK is the maker's own library. It signs the
// date and body with HmacSHA256 of the secret key; it is no copy of the service's own scheme.
package com.amazonaws.auth;

import com.amazonaws.AmazonClientException;
import com.amazonaws.Request;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** Adds a date and an HmacSHA256 signature of date and body to a request. */
public class AWS3Signer implements Signer {
    public void sign(Request<?> request, AWSCredentials credentials) {
        if (credentials == null || credentials.getAWSSecretKey() == null) {
            return;
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            String date = format.format(new Date());
            request.addHeader("X-Amz-Date", date);
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream content = request.getContent();
            if (content != null) {
                byte[] buffer = new byte[4096];
                for (int n; (n = content.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
                request.setContent(new ByteArrayInputStream(body.toByteArray()));
            }
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(credentials.getAWSSecretKey().getBytes("UTF-8"), "HmacSHA256"));
            mac.update(date.getBytes("UTF-8"));
            mac.update(body.toByteArray());
            String signature = Base64.encodeToString(mac.doFinal(), Base64.NO_WRAP);
            request.addHeader("X-Amzn-Authorization", "AWS3 AWSAccessKeyId=" + credentials.getAWSAccessKeyId()
                    + ",Algorithm=HmacSHA256,Signature=" + signature);
        } catch (Exception e) {
            throw new AmazonClientException("Unable to sign request: " + e.getMessage(), e);
        }
    }
}
