/*
 * Builds a client that sends one request synchronously over HTTPS and hands the parsed JSON reply
 * to a handler. execute() calls openConnectionForResult, which opens either a plain connection or
 * an OAuth-authenticated one, depending on the account name the account manager reports. That
 * method then sets the headers and, for POST, writes the body. getResponseFromConnection then
 * reads the reply or turns a failed read into an exception. Headers are set before the body is
 * written, because writing the body opens the connection. One static signer, shared by all
 * builders and clients, signs each request.
 */
package aapi.client.mobile.framework;

import aapi.client.mobile.AmazonAPIBaseClient;
import aapi.client.mobile.AmazonAPIRequest;
import aapi.client.mobile.AmazonAPIResponseHandler;
import aapi.client.mobile.framework.exception.AmazonAPIException;

import android.content.Context;

import com.amazon.identity.auth.device.api.AuthenticatedURLConnection;
import com.amazon.identity.auth.device.api.AuthenticationMethod;
import com.amazon.identity.auth.device.api.AuthenticationMethodFactory;
import com.amazon.identity.auth.device.api.AuthenticationType;
import com.amazon.identity.auth.device.api.MAPAccountManager;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.ProtocolException;
import java.net.URL;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class AmazonAPIBaseClientBuilder {

    /**
     * Static, so every client built here shares it; getSignature creates its own Mac on each call,
     * so concurrent executes don't share hashing state.
     */
    private static AmazonAPIRequestSigner amazonAPIRequestSigner = new AmazonAPIRequestSigner();

    /**
     * Sets the method, identity, app and signature headers. It must run before anything connects,
     * since a connection rejects request properties once it is connected. The Accept and
     * X-Amzn-App-Id values are built once and used both as headers and as signed input, so the
     * signature covers exactly what is sent.
     */
    private void setConnectionHeaders(AmazonAPIRequest request, HttpsURLConnection connection) throws ProtocolException, AmazonAPIException {
        connection.setRequestMethod(request.getVerb());
        connection.setRequestProperty("Accept-Language", request.getLanguage());

        // Extra header items become parameters of Accept rather than separate headers; e.g. type
        // "x" plus item "v=2" gives application/vnd.com.amazon.api+json; type="x"; v=2.
        String accept = String.format("application/vnd.com.amazon.api+json; type=\"%s\"", request.getRequestType());
        StringBuffer concatAccept = new StringBuffer(accept);
        for (String headerItem : request.getExtraHTTPHeader()) {
            concatAccept.append("; " + headerItem);
        }
        accept = concatAccept.toString();

        String xApplicationKey = String.format("name=msf-fast,version=%s,build=%s", request.getVersion(), request.getBuild());
        // A new SimpleDateFormat on each call avoids sharing that non-thread-safe class. The
        // timestamp is not sent as its own header; it reaches the server only inside the
        // signature's Time= field.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
        String timestamp = sdf.format(new Date());

        connection.setRequestProperty("Accept", accept);
        connection.setRequestProperty("X-Amzn-Session-Id", request.getSessionId());
        connection.setRequestProperty("X-Amzn-Slate-Token", request.getSlateToken());
        connection.setRequestProperty("X-Amzn-Device-Id", request.getDeviceId());
        connection.setRequestProperty("X-Amzn-UBID", request.getUbid());
        connection.setRequestProperty("X-Amzn-App-Id", xApplicationKey);
        try {
            // Only these four headers are signed; slate token, device id and UBID are sent
            // unsigned. The session id goes through nullToEmpty because ImmutableMap rejects null
            // values, and the resulting NullPointerException would not be caught by execute().
            String signature = amazonAPIRequestSigner.getSignature(
                    request.getVerb(),
                    timestamp,
                    request.getUrl().getPath(),
                    request.getUrl().getQuery(),
                    ImmutableMap.of(
                            "Accept", accept,
                            "Accept-Language", request.getLanguage(),
                            "X-Amzn-Session-Id", Strings.nullToEmpty(request.getSessionId()),
                            "X-Amzn-App-Id", xApplicationKey)
            );
            connection.setRequestProperty("X-AAPI-Signature", signature);
        } catch (NoSuchAlgorithmException | InvalidKeyException e) {
            // Wrapped so execute() reports it through handler.failure.
            throw new AmazonAPIException("AmazonAPI request signature failed", e);
        }

        //POST case
        if (request.getContentType() != null) {
            // Set whenever a content type was given, whatever the verb.
            connection.setRequestProperty("Content-Type", String.format("application/vnd.com.amazon.api+json; type=\"%s\"", request.getContentType()));
        }

        // Exact, case-sensitive match, so a verb of "post" skips both this and the body write.
        // setDoOutput must be true before setConnectionBody calls getOutputStream.
        if (request.getVerb().equals("POST")) {
            connection.setUseCaches(false);
            connection.setDoOutput(true);
        }
    }

    /**
     * Writes the body map as a JSON object in UTF-8. With a null body it still opens and flushes
     * the stream, so the POST goes out with no content. It is called only after the headers are
     * set, because getOutputStream connects.
     */
    private void setConnectionBody(AmazonAPIRequest request, HttpsURLConnection connection) throws AmazonAPIException {
        OutputStreamWriter wr;
        try {
            wr = new OutputStreamWriter(connection.getOutputStream(), "UTF-8");
        } catch (IOException e) {
            throw new AmazonAPIException("Get output steam failed.", e);
        }
        try {
            if (request.getBody() != null) {
                wr.write(new JSONObject(request.getBody()).toString());
            }
            wr.flush();
        } catch (IOException e) {
            throw new AmazonAPIException("Write body to steam failed.", e);
        } finally {
            // Runs on every path; closing the writer also closes the connection's output stream.
            try {
                wr.close();
            } catch (IOException e) {
                throw new AmazonAPIException("Close output steam failed.", e);
            }
        }
    }

    /**
     * Opens the connection and fills in its headers and, for POST, its body. It returns the
     * connection unread, so getResponseFromConnection fetches the reply afterwards.
     */
    private HttpsURLConnection openConnectionForResult(AmazonAPIRequest request) throws AmazonAPIException, ProtocolException {
        HttpsURLConnection connection;

        Context context = request.getContext();
        URL url = request.getUrl();

        /**
         * check if MAP to decide whether to authenticate the connection or not.
         */
        MAPAccountManager mMapMgr = new MAPAccountManager(context);
        String account_name = mMapMgr.getAccount();

        // A null or empty account name selects a plain connection; any other name selects an OAuth
        // connection bound to that account.
        if (account_name == null || account_name.equals("")) {
            try {
                connection = (HttpsURLConnection) url.openConnection();
            } catch (IOException e) {
                throw new AmazonAPIException(String.format("Unauthenticated connect URL(%s) failed", url), e);
            }
        } else {
            AuthenticationMethodFactory mAuthMethodFactory = new AuthenticationMethodFactory(context, account_name);
            AuthenticationMethod mAuthMethod = mAuthMethodFactory.newAuthenticationMethod(AuthenticationType.OAuth);
            try {
                connection = (HttpsURLConnection) AuthenticatedURLConnection.openConnection(url, mAuthMethod);
            } catch (IOException e) {
                throw new AmazonAPIException(String.format("Authenticated connect URL(%s) failed", url), e);
            }
        }
        setConnectionHeaders(request, connection);
        if (request.getVerb().equals("POST")) {
            setConnectionBody(request, connection);
        }
        return connection;
    }

    /**
     * Returns the response body as a UTF-8 string. For an error status, getInputStream throws, so
     * the error stream is read and its text is put into the exception message. Each path either
     * returns or throws, and each stream that was opened is closed in a finally block.
     */
    private String getResponseFromConnection(HttpsURLConnection connection) throws AmazonAPIException {
        Preconditions.checkArgument(connection != null, "connection cannot be null");
        InputStream resultStream = null;
        try {
            try {
                resultStream = connection.getInputStream();
                return readInputStream(resultStream);
            } catch (IOException e) {
                InputStream errorStream = null;
                try {
                    errorStream = connection.getErrorStream();
                    // getErrorStream gives null when no error body is available, e.g. when the
                    // failure happened before any response arrived.
                    if (errorStream == null)
                        throw new AmazonAPIException("Read input stream failed, and error is null", e);
                    else {
                        try {
                            throw new AmazonAPIException("Read connection input stream failed, error:" + readInputStream(errorStream), e);
                        } catch (IOException e1) {
                            throw new AmazonAPIException("Read connection input stream failed, and read error failed.", e1);
                        }
                    }
                } finally {
                    if (errorStream != null)
                        try {
                            errorStream.close();
                        } catch (IOException ex) {
                            throw new AmazonAPIException("Close error stream failed", ex);
                        }
                }
            }
        } finally {
            if (resultStream != null) {
                try {
                    resultStream.close();
                } catch (IOException e) {
                    throw new AmazonAPIException("Close input stream failed", e);
                }
            }
        }
    }

    /**
     * Copies the whole stream into memory in 1 KB chunks and decodes it as UTF-8; a null stream
     * gives null.
     */
    private String readInputStream(InputStream in) throws IOException {
        if (in == null) {
            return null;
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int length;
        while ((length = in.read(buffer)) != -1) {
            bos.write(buffer, 0, length);
        }
        return bos.toString("UTF-8");
    }

    /**
     * Each returned client is a stateless anonymous class, and all the work runs on the calling
     * thread inside execute().
     */
    public AmazonAPIBaseClient build() {
        return new AmazonAPIBaseClient() {

            @Override
            public void execute(final AmazonAPIRequest request,
                                final AmazonAPIResponseHandler handler) {
                try {
                    // Failures to connect, sign, write or read arrive as AmazonAPIException, and a
                    // reply that is not a JSON object arrives as JSONException; all of them go to
                    // handler.failure. Unchecked exceptions are not caught here.
                    HttpsURLConnection connection = openConnectionForResult(request);
                    String res = getResponseFromConnection(connection);
                    handler.success(request, new JSONObject(res));
                } catch (AmazonAPIException | JSONException | ProtocolException e) {
                    handler.failure(request, e);
                }
            }
        };
    }
}
