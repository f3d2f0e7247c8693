/*
 * Holds an immutable description of one page load and replays it on a WebView. Every factory and
 * the Builder end in the protected constructor, which turns a null method into GET and a null
 * header map into an empty one. loadInto chooses between postUrl and the two loadUrl forms from
 * the method and the headers. writeToParcel and CREATOR must handle the four fields in the same
 * order.
 */
package com.amazon.mobile.mash.api;

import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.webkit.WebView;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Where a web page navigates to and how: the target URI, the HTTP method, the body of a POST and
 * extra request headers. Parcelable, so it travels in intents and fragment arguments.
 */
public class NavigationParameters implements Parcelable {
    public static final String METHOD_GET = "GET";
    public static final String METHOD_POST = "POST";

    private final Uri mTargetUri;
    private final String mMethod;
    private final byte[] mPostData;
    private final Map<String, String> mHeaders;

    protected NavigationParameters(Uri targetUri, String method, byte[] postData, Map<String, String> headers) {
        mTargetUri = targetUri;
        // A null method becomes GET, so loadInto and toString always have a method. Any other
        // string is kept as given, and loadInto compares it without case, so "post" still posts.
        mMethod = method == null ? METHOD_GET : method;
        mPostData = postData;
        // Non-null headers are copied, so later changes to the caller's map do not reach this
        // object.
        mHeaders = headers == null ? Collections.<String, String>emptyMap() : new HashMap<>(headers);
    }

    /**
     * A GET of the URL.
     */
    public static NavigationParameters get(String url) {
        // A null URL stays a null Uri instead of going to Uri.parse.
        return get(url == null ? null : Uri.parse(url));
    }

    public static NavigationParameters get(Uri uri) {
        return create(uri, METHOD_GET, null, null);
    }

    /**
     * A null method means GET; a null map means no extra headers.
     */
    public static NavigationParameters create(Uri uri, String method, byte[] postData, Map<String, String> headers) {
        return new NavigationParameters(uri, method, postData, headers);
    }

    public static NavigationParameters create(String url, String method, byte[] postData, Map<String, String> headers) {
        return create(url == null ? null : Uri.parse(url), method, postData, headers);
    }

    public Uri getTargetUri() {
        return mTargetUri;
    }

    public String getMethod() {
        return mMethod;
    }

    public byte[] getPostData() {
        return mPostData;
    }

    public Map<String, String> getHeaders() {
        // A read-only view, so callers cannot change the headers behind this object.
        return Collections.unmodifiableMap(mHeaders);
    }

    /**
     * Makes the web view load the target: a POST of the body, or a GET with the extra headers.
     */
    public void loadInto(WebView webView) {
        String url = mTargetUri == null ? null : mTargetUri.toString();
        // Any method other than POST, for example PUT, is loaded as a GET, and a POST sends none
        // of the extra headers.
        if (METHOD_POST.equalsIgnoreCase(mMethod)) {
            // postUrl takes a body array, so null post data is sent as an empty body.
            webView.postUrl(url, mPostData == null ? new byte[0] : mPostData);
        } else if (mHeaders.isEmpty()) {
            webView.loadUrl(url);
        } else {
            webView.loadUrl(url, getHeaders());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mTargetUri, flags);
        dest.writeString(mMethod);
        // writeByteArray records a null array as a length of -1, which createByteArray reads back
        // as null.
        dest.writeByteArray(mPostData);
        // Headers travel as a Bundle of string values, which the Creator turns back into a
        // HashMap.
        Bundle headers = new Bundle();
        for (Map.Entry<String, String> header : mHeaders.entrySet()) {
            headers.putString(header.getKey(), header.getValue());
        }
        dest.writeBundle(headers);
    }

    public static final Creator<NavigationParameters> CREATOR = new Creator<NavigationParameters>() {
        @Override
        public NavigationParameters createFromParcel(Parcel source) {
            // Reads the fields in the order writeToParcel wrote them: URI, method, body, then
            // headers.
            Uri uri = source.readParcelable(Uri.class.getClassLoader());
            String method = source.readString();
            byte[] postData = source.createByteArray();
            Bundle bundle = source.readBundle(NavigationParameters.class.getClassLoader());
            Map<String, String> headers = new HashMap<>();
            for (String key : bundle.keySet()) {
                headers.put(key, bundle.getString(key));
            }
            return new NavigationParameters(uri, method, postData, headers);
        }

        @Override
        public NavigationParameters[] newArray(int size) {
            return new NavigationParameters[size];
        }
    };

    @Override
    public String toString() {
        return "NavigationParameters{" + mMethod + " " + mTargetUri + "}";
    }

    /**
     * Builds parameters step by step, starting from the target URL.
     */
    public static final class Builder {
        private final Uri mUri;
        private String mMethod = METHOD_GET;
        private byte[] mPostData;

        private Builder(Uri uri) {
            mUri = uri;
        }

        public static Builder withUri(String url) {
            // Unlike get(String), this passes the URL to Uri.parse without a null check.
            return new Builder(Uri.parse(url));
        }

        public Builder method(String method) {
            mMethod = method;
            return this;
        }

        public Builder post(byte[] postData) {
            mPostData = postData;
            return this;
        }

        public NavigationParameters build() {
            // The Builder never sets headers; create or get(Uri, Map) carry them. A method set to
            // null still becomes GET in the constructor.
            return create(mUri, mMethod, mPostData, null);
        }
    }

    /**
     * A GET of the address with the given extra headers.
     */
    public static NavigationParameters get(Uri uri, Map<String, String> headers) {
        return create(uri, METHOD_GET, null, headers);
    }
}
