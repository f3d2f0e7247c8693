/*
 * Produces the value of the request-signature header. getSignature lower-cases the given header
 * names, sorts them, and builds a newline-separated canonical string. That string holds the verb,
 * timestamp, key id, algorithm, path and query, then one name:value line per header, then the
 * ;-joined name list. encryptSignature computes HMAC-SHA1 of that string with the fixed secret and
 * formats the algorithm, time, signed header list, hex digest and key id into one line.
 */
package aapi.client.mobile.framework;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class AmazonAPIRequestSigner {
    private static final String KEY = "ACCESS_KEY_ID_PLACEHOLDER";
    private static final byte[] SECRET = "SECRET_KEY_PLACEHOLDER".getBytes(StandardCharsets.UTF_8);
    private static final String HMAC_ALGORITHM = "HmacSHA1";
    private static final char[] HEX_ARRAY = "0123456789abcdef".toCharArray();
    private SecretKeySpec secretKeySpec = new SecretKeySpec(SECRET, HMAC_ALGORITHM);

    /**
     * Example: Accept, Accept-Language, X-Amzn-Session-Id and X-Amzn-App-Id become
     * accept;accept-language;x-amzn-app-id;x-amzn-session-id, and the result reads HmacSHA1
     * Time=<timestamp> SignedHeaders=<that list> Signature=<40 hex chars>/<key id>.
     */
    public String getSignature(String verb, String timestamp, String urlPath, String queryString, Map<String, String> requestHeaders) throws NoSuchAlgorithmException, InvalidKeyException {
        requestHeaders = lowerCaseKeyMap(requestHeaders);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(verb).append("\n");
        stringBuilder.append(timestamp).append("\n");
        stringBuilder.append(KEY).append("\n");
        stringBuilder.append(HMAC_ALGORITHM).append("\n");
        stringBuilder.append(urlPath).append("\n");
        // A null or empty query still leaves an empty line, so the number of lines stays fixed.
        if (queryString != null && queryString.length() > 0) {
            stringBuilder.append(queryString);
        }
        stringBuilder.append("\n");

        List<String> sortedHeaderKeys = getSortedHeaderKeys(requestHeaders);
        String sortedHeaderString = getSortedHeaderString(sortedHeaderKeys);
        String plainTextSignature = createPlainTextSignature(requestHeaders, sortedHeaderKeys, sortedHeaderString, stringBuilder);

        return encryptSignature(plainTextSignature, sortedHeaderString, timestamp);
    }

    /**
     * Names that differ only by case collapse into one entry, and which value survives depends on
     * the input's iteration order. Locale.ROOT avoids locale-specific case rules.
     */
    private Map<String, String> lowerCaseKeyMap(Map<String, String> inputMap) {
        Map<String, String> result = new HashMap();
        Iterator<Map.Entry<String, String>> itr = inputMap.entrySet().iterator();
        Map.Entry<String, String> next;
        while (itr.hasNext()) {
            next = itr.next();
            result.put(next.getKey().toLowerCase(Locale.ROOT), next.getValue());
        }
        return result;
    }

    private List<String> getSortedHeaderKeys(Map<String, String> headers) {
        List<String> sortedHeaders = new ArrayList<>();
        Iterator<Map.Entry<String, String>> itr = headers.entrySet().iterator();
        while (itr.hasNext()) {
            sortedHeaders.add(itr.next().getKey());
        }
        // Natural String order on the lower-cased names makes the signature independent of map
        // iteration order.
        Collections.sort(sortedHeaders);
        return sortedHeaders;
    }

    /**
     * An empty list gives an empty string, and no semicolon follows the last name.
     */
    private String getSortedHeaderString(List<String> sortedHeaders) {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < sortedHeaders.size(); i++) {
            result.append(sortedHeaders.get(i));
            if (i != sortedHeaders.size() - 1)
                result.append(";");
        }
        return result.toString();
    }

    /**
     * Appends to the caller's builder, so it must run after the fixed lines have been added.
     */
    private String createPlainTextSignature(Map<String, String> headers, List<String> sortedHeaders, String sortedHeadersString, StringBuilder stringBuilder) {
        for (String header : sortedHeaders) {
            stringBuilder.append(header).append(":").append(headers.get(header)).append("\n");
        }
        stringBuilder.append(sortedHeadersString);
        return stringBuilder.toString();
    }

    private String encryptSignature(String plainTextSignature, String sortedHeadersString, String timestamp) throws NoSuchAlgorithmException, InvalidKeyException {
        // A new Mac on each call keeps concurrent signing independent; an InvalidKeyException from
        // init propagates to the caller.
        Mac mac = Mac.getInstance(HMAC_ALGORITHM);
        mac.init(secretKeySpec);
        byte[] result = mac.doFinal(plainTextSignature.getBytes(StandardCharsets.UTF_8));
        return String.format("%s Time=%s SignedHeaders=%s Signature=%s/%s", HMAC_ALGORITHM, timestamp, sortedHeadersString, toHex(result), KEY);
    }

    /**
     * Writes two lowercase hex digits per byte, high nibble first; masking with 0xFF turns a
     * negative byte such as -1 into 255, which gives ff.
     */
    private static String toHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length << 1];
        int v;
        for (int j = 0; j < bytes.length; ++j) {
            v = bytes[j] & 0xFF;
            hexChars[j << 1] = HEX_ARRAY[v >>> 4];
            hexChars[(j << 1) + 1] = HEX_ARRAY[v & 0x0F];
        }
        return new String(hexChars);
    }
}
