/*
 * Signs an HttpURLConnection by computing a MAC over a canonical string and storing the result in
 * the X-AAPI-Signature request property. signConnection reads the headers, path and query from the
 * connection, and parses the query into a map of names to values. canonicalQueryString re-encodes
 * and sorts that map. buildSignature then writes the newline-separated string,
 * appendCanonicalHeaders adds the lowercased, sorted header lines, and sign runs the MAC. Each
 * thread reuses its own StringBuilders, so every method resets its builder before writing to it.
 */
package com.amazon.api.authentication.signing;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs HTTP requests with a MAC-based signature.
 */
public final class AAPIRequestSigner
{
    /**
     * Lowercase digits, so signatures are always lowercase hex.
     */
    private static final char[] HEX_ARRAY = "0123456789abcdef".toCharArray();

    /**
     * SimpleDateFormat is not thread-safe, so each thread gets its own; it formats in the JVM
     * default time zone with a numeric offset such as +0000.
     */
    private static final ThreadLocal<DateFormat> DATE_FORMAT = new ThreadLocal<DateFormat>()
    {
        @Override
        protected DateFormat initialValue()
        {
            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ENGLISH);
        }
    };

    /**
     * Per-thread builder for the canonical string, reset on every buildSignature call.
     */
    private static final ThreadLocal<StringBuilder> SIGNED_STRING = new ThreadLocal<StringBuilder>()
    {
        @Override
        protected StringBuilder initialValue()
        {
            return new StringBuilder();
        }
    };

    /**
     * Per-thread builder for the semicolon-joined header name list.
     */
    private static final ThreadLocal<StringBuilder> HEADERS = new ThreadLocal<StringBuilder>()
    {
        @Override
        protected StringBuilder initialValue()
        {
            return new StringBuilder();
        }
    };

    /**
     * Per-thread builder for the sorted, ampersand-joined query.
     */
    private static final ThreadLocal<StringBuilder> QUERY = new ThreadLocal<StringBuilder>()
    {
        @Override
        protected StringBuilder initialValue()
        {
            return new StringBuilder();
        }
    };

    private final String hashAlgorithm;
    private final SecretKeySpec secretKey;
    private final String keyId;

    /**
     * @param keyId         id of the key, appended to the signature
     * @param secretKey     key used to generate signature
     * @param hashAlgorithm algorithm to use for generating hash
     * @see Mac#getInstance(String)
     */
    public AAPIRequestSigner(String keyId, byte[] secretKey, String hashAlgorithm)
    {
        this.hashAlgorithm = hashAlgorithm;
        // The same algorithm name labels the key and is later passed to Mac.getInstance, so it
        // must be a MAC name such as HmacSHA256.
        this.secretKey = new SecretKeySpec(secretKey, hashAlgorithm);
        this.keyId = keyId;
    }

    /**
     * Covers only request properties present at call time, including any earlier X-AAPI-Signature;
     * getRequestProperties throws IllegalStateException once the connection is connected, so this
     * must run before connecting.
     */
    public void signConnection(HttpURLConnection connection) throws IOException
    {
        Map<String, Collection<String>> headers = getRequestHeaders(connection);
        String query = connection.getURL().getQuery();
        String path = connection.getURL().getPath();
        Map<String, Collection<String>> parameters = createParametersMap(query);
        // The same date string is both signed and written into the Time= field, so the receiver
        // can rebuild the canonical string.
        String signature = buildSignature(connection.getRequestMethod(), path, parameters, headers, hashAlgorithm,
                keyId, DATE_FORMAT.get().format(new Date()));
        connection.setRequestProperty("X-AAPI-Signature", signature);
    }

    /**
     * A null or empty parameter map becomes an empty query line.
     */
    String buildSignature(String httpMethod, String path, Map<String, Collection<String>> parameters,
            Map<String, Collection<String>> headers, String hashAlgorithm, String keyId, String date)
    {
        return buildSignature(httpMethod, path, canonicalQueryString(parameters), headers, hashAlgorithm,
                keyId, date);
    }

    /**
     * The layout is method, date, key id, algorithm, path and query, each followed by a newline,
     * then one "name:values" line per header, then the header names with no trailing newline; for
     * example GET /a?b=1 with header Accept: x gives
     * "GET\n<date>\nk\nHmacSHA256\n/a\nb=1\naccept:x\naccept".
     */
    public String buildSignature(String httpMethod, String path, String query,
            Map<String, Collection<String>> headers, String hashAlgorithm, String keyId, String date)
    {
        StringBuilder signedString = SIGNED_STRING.get();
        signedString.setLength(0);
        signedString.append(httpMethod).append('\n').append(date).append('\n');
        signedString.append(keyId).append('\n');
        signedString.append(hashAlgorithm).append('\n');
        signedString.append(path).append('\n');
        // A missing query still leaves an empty line, keeping the later fields at fixed positions.
        if (query != null && !query.isEmpty())
        {
            signedString.append(query);
        }
        signedString.append('\n');

        String signedHeaders = appendCanonicalHeaders(headers, signedString);

        try
        {
            return sign(hashAlgorithm, keyId, date, signedString.toString().getBytes("UTF-8"),
                    signedHeaders);
        }
        catch (Exception e)
        {
            // An unknown algorithm or a rejected key surfaces as an unchecked exception.
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns null for a null or empty query. Each piece splits at its first '=' only, so "a=b=c"
     * maps a to "b=c". A bare "flag" maps to an empty list, and "x=1&x=2" gives x to [1, 2].
     * URLDecoder also turns '+' into a space.
     */
    Map<String, Collection<String>> createParametersMap(String query)
    {
        if (query == null || query.isEmpty())
        {
            return null;
        }

        Map<String, Collection<String>> parameters = new HashMap<>();
        String[] keyValues = query.split("&");
        for (String keyValue : keyValues)
        {
            try
            {
                String[] nameAndValue = keyValue.split("=", 2);
                String name = URLDecoder.decode(nameAndValue[0], "UTF-8");
                Collection<String> values = parameters.get(name);
                if (values == null)
                {
                    values = new ArrayList<String>();
                    parameters.put(name, values);
                }

                if (nameAndValue.length > 1)
                {
                    String value = URLDecoder.decode(nameAndValue[1], "UTF-8");
                    values.add(value);
                }
            }
            catch (UnsupportedEncodingException e)
            {
            }
        }
        return parameters;
    }

    /**
     * Headers whose value list is empty are dropped, so they are neither signed nor named in
     * SignedHeaders.
     */
    private Map<String, Collection<String>> getRequestHeaders(HttpURLConnection connection)
    {
        Map<String, Collection<String>> headers = new HashMap<String, Collection<String>>();
        Map<String, List<String>> entries = connection.getRequestProperties();
        for (Map.Entry<String, List<String>> entry : entries.entrySet())
        {
            if (!entry.getValue().isEmpty())
            {
                headers.put(entry.getKey(), entry.getValue());
            }
        }
        return headers;
    }

    /**
     * Each value becomes an encoded "name=value" string, and a name with no values becomes
     * "name=". The strings are then sorted whole and joined with '&', so {b:[2,1], a:[]} yields
     * "a=&b=1&b=2". URLEncoder writes a space as '+'.
     */
    private String canonicalQueryString(Map<String, Collection<String>> parameters)
    {
        if (parameters == null || parameters.isEmpty())
        {
            return "";
        }

        StringBuilder queryBuilder = QUERY.get();
        try
        {
            List<String> parameterStrings = new ArrayList<String>();
            for (Map.Entry<String, Collection<String>> parameter : parameters.entrySet())
            {
                Collection<String> values = parameter.getValue();
                if (!values.isEmpty())
                {
                    for (String value : values)
                    {
                        parameterStrings
                                .add(URLEncoder.encode(parameter.getKey(), "UTF-8") + "="
                                        + URLEncoder.encode(value, "UTF-8"));
                    }
                }
                else
                {
                    parameterStrings.add(URLEncoder.encode(parameter.getKey(), "UTF-8") + "=");
                }
            }

            // The reset happens only after every pair is encoded, because the builder is reused on
            // this thread.
            queryBuilder.setLength(0);
            Collections.sort(parameterStrings);
            for (String parameterString : parameterStrings)
            {
                if (queryBuilder.length() > 0)
                {
                    queryBuilder.append('&');
                }
                queryBuilder.append(parameterString);
            }
        }
        catch (UnsupportedEncodingException ex)
        {
            // UTF-8 should always be available!
        }
        // toString copies the contents out, so later reuse of the builder cannot change the
        // returned query.
        return queryBuilder.toString();
    }

    /**
     * Lowercases header names and lets the TreeMap sort them, so names that differ only in case
     * collapse into the last one put. Each header's values are concatenated with no separator, for
     * example [a, b] gives "x:ab". For null headers, only an empty name list is appended.
     */
    private String appendCanonicalHeaders(Map<String, Collection<String>> headers,
            StringBuilder result)
    {
        StringBuilder signatureHeaders = HEADERS.get();
        signatureHeaders.setLength(0);

        if (headers != null)
        {
            SortedMap<String, Collection<String>> sortedHeaders = new TreeMap<String, Collection<String>>();
            for (Map.Entry<String, Collection<String>> entry : headers.entrySet())
            {
                sortedHeaders.put(entry.getKey().toLowerCase(Locale.ENGLISH), entry.getValue());
            }

            for (Map.Entry<String, Collection<String>> headerEntry : sortedHeaders.entrySet())
            {
                if (signatureHeaders.length() > 0)
                {
                    signatureHeaders.append(';');
                }

                String key = headerEntry.getKey();
                signatureHeaders.append(key);

                result.append(key).append(':');
                for (String headerValue : headerEntry.getValue())
                {
                    result.append(headerValue);
                }
                result.append('\n');
            }
        }

        // add signature headers to end of canonical headers
        result.append(signatureHeaders);
        // This string fills the SignedHeaders field; it must equal the tail appended to result.
        return signatureHeaders.toString();
    }

    /**
     * Output format: "<algorithm> Time=<date> SignedHeaders=<names> Signature=<hex>/<keyId>". A
     * fresh Mac is created per call, so no MAC state is shared between threads.
     */
    private String sign(String hashAlgorithm, String keyId, String date, byte[] data,
            String signedHeaders) throws InvalidKeyException, NoSuchAlgorithmException,
            UnsupportedEncodingException
    {
        Mac mac = Mac.getInstance(hashAlgorithm);
        mac.init(secretKey);
        byte[] signature = mac.doFinal(data);
        return String.format("%s Time=%s SignedHeaders=%s Signature=%s/%s", hashAlgorithm, date,
                signedHeaders, toHex(signature), keyId);
    }

    /**
     * Writes two characters per byte, high nibble first, so 0x0A becomes "0a" and the output
     * length is twice the input length.
     */
    private static String toHex(byte[] bytes)
    {
        char[] hexChars = new char[bytes.length << 1];
        for (int i = 0; i < bytes.length; i++)
        {
            // Masking stops sign extension, so byte -1 becomes 255 and indexes "ff" instead of a
            // negative slot.
            int v = bytes[i] & 0xFF;
            hexChars[i << 1] = HEX_ARRAY[v >>> 4];
            hexChars[(i << 1) + 1] = HEX_ARRAY[v & 0x0F];
        }
        return new String(hexChars);
    }
}
