/*
 * Holds the content IDs and the optional state token for a getContentMetadata call and turns them
 * into the JSON body sent to the device service. The constructor rejects a null or empty ID list,
 * but setContentIDs does no check, so later batches may pass any collection.
 */
package com.amazon.mas.client.locker.service.appmetadata;

import android.content.Intent;
import android.text.TextUtils;

import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppMetadataRequest {
	private Collection<String> contentIDs;
	private final String stateToken;

	public AppMetadataRequest(Collection<String> contentIDs, String stateToken) {
		if (contentIDs == null || contentIDs.size() == 0) {
			throw new IllegalArgumentException("Must have at least one content ID.");
		}
		this.contentIDs = contentIDs;
		this.stateToken = stateToken;
	}

	public void setContentIDs(Collection<String> contentIDs) {
		this.contentIDs = contentIDs;
	}

	public Collection<String> getContentIDs() {
		return this.contentIDs;
	}

	protected static AppMetadataRequest fromIntent(Intent intent) {
		if (intent == null) {
			throw new IllegalArgumentException("Intent must not be null");
		}
		// A missing appmetadata.contendIds extra gives null, which the constructor rejects with
		// IllegalArgumentException.
		return new AppMetadataRequest(
				intent.getStringArrayListExtra("appmetadata.contendIds"),
				intent.getStringExtra("appmetadata.stateToken"));
	}

	public JSONObject toJson() throws JSONException {
		JSONObject request = new JSONObject();
		JSONObject body = new JSONObject();
		body.put("contentIds", new JSONArray(this.contentIDs));
		// A null or empty state token is left out of the body.
		if (!TextUtils.isEmpty(stateToken)) {
			body.put("stateToken", stateToken);
		}
		request.put("body", body);
		request.put("authenticated", false);
		return request;
	}
}
