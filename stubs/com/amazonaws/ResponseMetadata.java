// Stand-in for the AWS SDK's response metadata (README: Stand-ins): the SDK is the maker's own library.
package com.amazonaws;

import java.util.Map;

/** What the service said about an answer besides its body (its request id). */
public class ResponseMetadata {
    private final Map<String, String> metadata;

    public ResponseMetadata(Map<String, String> metadata) {
        this.metadata = metadata;
    }

    public String getRequestId() {
        return metadata.get("AWS_REQUEST_ID");
    }
}
