/*
 * Decodes a base64 data URL into bytes plus its content type and file extension. Only content
 * types keyed in allowedContentTypes are accepted, and fromEncodedData is the only way to build an
 * instance.
 */
package com.amazon.mShop.wolfgang.activity;

import com.google.common.collect.ImmutableMap;

import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DecodedDataURL {

    /**
     * Maps an exact content type to the extension returned by getExtension.
     */
    public final static ImmutableMap<String, String> allowedContentTypes = ImmutableMap.of(
            "application/pdf", ".pdf"
    );

    private final byte[] data;
    private final String contentType;
    private final String extension;

    private DecodedDataURL(final byte[] data, final String contentType, final String extension) {
        this.data = data;
        this.contentType = contentType;
        this.extension = extension;
    }

    public String getContentType() {
        return this.contentType;
    }

    public String getExtension() {
        return this.extension;
    }

    public byte[] getData() {
        // Returns a copy so callers cannot change the stored bytes.
        return this.data.clone();
    }

    public static class DecodedDataURLError extends Exception {
        public DecodedDataURLError(final String message) {
            super(message);
        }
    }

    public static DecodedDataURL fromEncodedData(final String encoded) throws DecodedDataURLError {
        // Greedy groups make the content type everything before the final ";base64,", so
        // "data:application/pdf;name=a.pdf;base64,AAA" yields "application/pdf;name=a.pdf", which
        // fails the lookup.
        final Pattern dataURLPattern = Pattern.compile("^data:(.*);base64,(.*)$");
        final Matcher pieces = dataURLPattern.matcher(encoded);
        if (pieces.find()) {
            final String contentType = pieces.group(1);
            final String encodedData = pieces.group(2);
            // Decoding happens before the type check; malformed base64 makes Base64's decoder
            // throw IllegalArgumentException rather than DecodedDataURLError.
            final byte[] data = Base64.getDecoder().decode(encodedData);
            final String contentTypePrefix = getExtension(contentType);
            return new DecodedDataURL(data, contentType, contentTypePrefix);
        } else {
            throw new DecodedDataURLError("No DataURL encoded data found");
        }
    }

    private static String getExtension(final String contentType) throws DecodedDataURLError {
        final String prefix = allowedContentTypes.get(contentType);
        // Any type not exactly matching a key, including a different letter case, is refused.
        if (prefix == null) {
            throw new DecodedDataURLError("Unsupported content type");
        }
        return prefix;
    }

}
