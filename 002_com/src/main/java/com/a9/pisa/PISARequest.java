/*
 * Holds the parts of an outgoing request: an encoded path, an encoded query and POST fields that
 * subclasses add through addPostParams. Reading the query or the POST fields also pulls data from
 * the PISAMetricsManager singleton, so its init must run first or those extras are left out.
 */
package com.a9.pisa;

import android.net.Uri;

import com.a9.pisa.metrics.PISAMetricsManager;

import java.util.HashMap;
import java.util.Map;

public abstract class PISARequest {

    private String encodedUrlPath;
    private String encodedUrlQuery;

    private String clientTag;
	private final Map<String, String> postParams = new HashMap<>();

    public final String getUrlPath() {
        return encodedUrlPath;
    }

    public final void setUrlPath(String encodedUrlPath) {
        this.encodedUrlPath = encodedUrlPath;
    }

    /**
     * Builds a new string on each call: the stored query (or empty), then the metrics pairs, each
     * already starting with "&", then an encoded clienttag pair when a tag is set.
     */
    public final String getUrlQuery() {
        StringBuilder finalQuery = new StringBuilder(encodedUrlQuery == null ? "" : encodedUrlQuery);

        // add metrics params
        finalQuery.append(PISAMetricsManager.getInstance().getMetricsMetadata());
        if (clientTag != null) finalQuery.append(String.format("&clienttag=%s", Uri.encode(clientTag)));
        return finalQuery.toString();
    }

	/**
	 * Each call puts query_metadata into the map itself, skipping it when null or empty; repeat
	 * calls just overwrite that key. The live map is returned, not a copy.
	 */
	public final Map<String, String> getPostParameters() {
		String query_metadata = PISAMetricsManager.getInstance().getQueryMetadata();
		if (query_metadata != null && query_metadata.length() > 0) {
			addPostParams("query_metadata", query_metadata);
		}
		return postParams;
	}

    public final void setUrlQuery(String encodedUrlQuery) {
        this.encodedUrlQuery = encodedUrlQuery;
    }

    public final void setClientTag(String clientTag) {
        this.clientTag = clientTag;
    }

	protected final void addPostParams(String key, String value) {
		postParams.put(key, value);
	}

}
