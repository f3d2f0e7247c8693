/*
 * Builds an HMAC-SHA1 authorization value for a request. getSignature lower-cases the header names
 * and writes a newline-separated canonical string: verb, timestamp, key id, algorithm name, path,
 * then the sorted query. It appends one "name:value" line per header in sorted name order,
 * followed by the semicolon-joined name list. That string is hashed with the fixed secret and
 * formatted into the result. Sorting makes the output independent of the order of query pairs and
 * headers; the only shared state is the key spec reused by every call.
 */
package aapi.client.mobile;

import com.amazon.api.client.ext.apache.http.NameValuePair;
import com.amazon.api.client.ext.apache.http.client.utils.URLEncodedUtils;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class RequestSigner {
	private static final String KEY = "ACCESS_KEY_ID_PLACEHOLDER";
	private static final byte[] SECRET = "SECRET_KEY_PLACEHOLDER".getBytes(StandardCharsets.UTF_8);
	/**
	 * Lowercase hex digits, indexed by nibble value in toHex.
	 */
	private static final char[] HEX_ARRAY = "0123456789abcdef".toCharArray();
	private SecretKeySpec secretKeySpec = new SecretKeySpec(SECRET, "HmacSHA1");

	public String getSignature(String verb, String timestamp, String path, String queryString,
			Map<String, String> headers) throws NoSuchAlgorithmException, InvalidKeyException {
		// Names are lower-cased before sorting so they compare without regard to case; two headers
		// differing only in case collapse into one entry. A null map throws NullPointerException
		// here.
		headers = lowerCaseKeyMap(headers);
		StringBuilder builder = new StringBuilder();
		builder.append(verb);
		builder.append("\n");
		builder.append(timestamp);
		builder.append("\n");
		builder.append(KEY);
		builder.append("\n");
		builder.append("HmacSHA1");
		builder.append("\n");
		builder.append(path);
		builder.append("\n");
		// A null or empty query still gets its terminating newline below, so the canonical string
		// always has the same number of leading lines.
		if(queryString != null && queryString.length() > 0) {
			builder.append(getCanonicalQueryString(queryString));
		}
		builder.append("\n");
		List<String> orderedHeaders = getSortedHeaderKeys(headers);
		String lastLine = getSortedHeaderString(orderedHeaders);
		String headerCanonical = createPlainTextSignature(headers, orderedHeaders, lastLine, builder);
		return encryptSignature(headerCanonical, lastLine, timestamp);
	}

	/**
	 * Pairs are sorted by name only, and the sort is stable, so repeated names keep their parsed
	 * order: "b=2&a=1&a=0" becomes "a=1&a=0&b=2". A pair with a null value contributes only its
	 * name.
	 */
	String getCanonicalQueryString(String queryString) {
		if(queryString == null || queryString.isEmpty())
			return "";
		StringBuilder canonicalString = new StringBuilder();
		List<NameValuePair> nameValuePairs = URLEncodedUtils.parse(queryString, StandardCharsets.UTF_8);
		Collections.sort(nameValuePairs, (nvp1, nvp2) -> nvp1.getName().compareTo(nvp2.getName()));
		for(NameValuePair nvp : nameValuePairs) {
			if(canonicalString.length() > 0) {
				canonicalString.append('&');
			}
			canonicalString.append(nvp.getName());
			if(nvp.getValue() != null) {
				canonicalString.append("=");
				canonicalString.append(nvp.getValue());
			}
		}
		return canonicalString.toString();
	}

	private Map<String, String> lowerCaseKeyMap(Map<String, String> parameters) {
		Map<String, String> ret = new HashMap<>();
		for (Map.Entry<String, String> entry : parameters.entrySet()) {
			ret.put(entry.getKey().toLowerCase(Locale.ROOT), entry.getValue());
		}
		return ret;
	}

	private List<String> getSortedHeaderKeys(Map<String, String> signatureParameters) {
		List<String> keyList = new ArrayList<>();
		for (Map.Entry<String, String> entry : signatureParameters.entrySet()) {
			keyList.add(entry.getKey());
		}
		Collections.sort(keyList);
		return keyList;
	}

	/**
	 * Joins the already sorted names, e.g. [accept, host] gives "accept;host"; an empty list gives
	 * "".
	 */
	private String getSortedHeaderString(List<String> headerKeys) {
		StringBuilder headers = new StringBuilder();
		for (int i = 0; i < headerKeys.size(); i++) {
			String key = headerKeys.get(i);
			headers.append(key);
			if (i != headerKeys.size() - 1) {
				headers.append(";");
			}
		}
		return headers.toString();
	}

	/**
	 * Appends to the caller's builder, so the header lines follow the query line and the string
	 * ends with the name list, without a trailing newline.
	 */
	private String createPlainTextSignature(Map<String, String> signatureParameters, List<String> keyList,
			String lastLine, StringBuilder builder) {
		for (String key : keyList) {
			builder.append(key);
			builder.append(":");
			builder.append(signatureParameters.get(key));
			builder.append("\n");
		}
		builder.append(lastLine);
		return builder.toString();
	}

	/**
	 * The 20-byte SHA-1 digest becomes 40 hex characters, giving e.g. "HmacSHA1 Time=<ts>
	 * SignedHeaders=accept;host Signature=<hex>/<key id>". A fresh Mac is created per call, so the
	 * shared state is only the key spec.
	 */
	private String encryptSignature(String rawSignature, String signedHeaders, String timestamp)
			throws NoSuchAlgorithmException, InvalidKeyException {
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(secretKeySpec);
		byte[] digest = mac.doFinal(rawSignature.getBytes(StandardCharsets.UTF_8));
		String signature = String.format("%s Time=%s SignedHeaders=%s Signature=%s/%s", "HmacSHA1", timestamp,
				signedHeaders, toHex(digest), KEY);
		return signature;
	}

	private static String toHex(byte[] bytes) {
		char[] hexChars = new char[bytes.length << 1];
		for (int j = 0; j < bytes.length; j++) {
			// Masking with 0xFF keeps bytes of 0x80 and above non-negative, so both nibble indexes
			// stay within 0 to 15: (byte)0xAB gives 171, written as "ab".
			int v = bytes[j] & 0xFF;
			hexChars[j << 1] = HEX_ARRAY[v >>> 4];
			hexChars[(j << 1) + 1] = HEX_ARRAY[v & 0x0F];
		}
		return new String(hexChars);
	}
}
