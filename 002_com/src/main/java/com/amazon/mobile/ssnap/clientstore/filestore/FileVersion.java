package com.amazon.mobile.ssnap.clientstore.filestore;

import android.text.TextUtils;

import javax.annotation.Nullable;

import okhttp3.Headers;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The version the server gave a file: its Last-Modified date and its ETag, either of which may be
 * missing. Sent back when the file is fetched again, so that an unchanged file is not downloaded.
 */
public final class FileVersion {
    static final String LAST_MODIFIED = "Last-Modified";
    static final String ETAG = "ETag";

    @Nullable
    private final String mLastModifiedDate;
    @Nullable
    private final String mEtag;

    FileVersion(@Nullable String lastModifiedDate, @Nullable String etag) {
        mLastModifiedDate = lastModifiedDate;
        mEtag = etag;
    }

    /**
     * @return the version stored by {@link #toJSONString()}; an empty version for null or
     * unreadable text.
     */
    public static FileVersion parse(@Nullable String json) {
        if (TextUtils.isEmpty(json)) {
            return new FileVersion(null, null);
        }
        try {
            final JSONObject object = new JSONObject(json);
            return new FileVersion(object.optString(LAST_MODIFIED, null), object.optString(ETAG, null));
        } catch (JSONException e) {
            return new FileVersion(null, null);
        }
    }

    /**
     * @return the version in the headers of a response.
     */
    public static FileVersion parse(Headers headers) {
        return new FileVersion(headers.get(LAST_MODIFIED), headers.get(ETAG));
    }

    @Nullable
    public String getLastModifiedDate() {
        return mLastModifiedDate;
    }

    @Nullable
    public String getEtag() {
        return mEtag;
    }

    public String toJSONString() {
        final JSONObject object = new JSONObject();
        try {
            object.putOpt(LAST_MODIFIED, mLastModifiedDate);
            object.putOpt(ETAG, mEtag);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return object.toString();
    }
}
