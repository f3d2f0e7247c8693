/*
 * Collects request settings through chained setters, then build() copies them into a private
 * request implementation. build() checks that a context is present, turns the locale into a
 * language tag and splits the version string into version and build. It then either uses an
 * already set full URL or assembles one from the service URL, marketplace id, extra paths and
 * query parameters. Each IllegalArgumentException raised in build(), whether from Preconditions or
 * from the parsers, is rethrown as an AmazonAPIException. build() does not reset the builder, so a
 * reused builder keeps the URL computed by the first build.
 */
package aapi.client.mobile.framework;

import aapi.client.mobile.AmazonAPIRequest;
import aapi.client.mobile.framework.exception.AmazonAPIException;

import android.content.Context;
import android.net.Uri;

import com.google.common.base.Preconditions;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*
 * Builder to make a AmazonAPIRequest.
 */

public class AmazonAPIRequestBuilder {

    /**
     * Becomes the type="..." parameter of the Accept header.
     */
    private String mRequestType;
    /**
     * May stay null; the request then reports GET.
     */
    private String mVerb;
    private Context mContext;
    private Locale mLocale;
    /**
     * Must have the form W.X.Y.Z with numeric parts; parseVersionStr splits it.
     */
    private String mVersionStr;
    private String mDeviceId;
    /**
     * When non-null, parseUrl uses it as it is and ignores extra paths and query parameters.
     * parseUrl also stores the URL it builds here, so later build() calls reuse that URL.
     */
    private URL mAAPIUrl;
    private String mSessionId;
    private String mSlateToken;
    private String mUbid;
    private String mServiceUrl;
    /**
     * When non-null, sent as the type parameter of Content-Type.
     */
    private String mContentType;
    /**
     * Raw map, serialised as a JSON object for POST bodies.
     */
    private Map mBody;

    /**
     * The add methods skip null and duplicate entries and keep insertion order.
     */
    public List<String> mExtraHTTPHeader;
    public List<String> mExtraEncodedPaths;
    /**
     * Appended only when the URL is assembled from the service URL and marketplace id; because
     * this is a HashMap, the order of the parameters in the URL is unspecified.
     */
    public Map<String, String> mExtraQueryParameters;
    private String mMarketplaceId;

    private AmazonAPIRequestBuilder() {
        mExtraHTTPHeader = new ArrayList<>();
        mExtraEncodedPaths = new ArrayList<>();
        mExtraQueryParameters = new HashMap<>();
    }

    public static AmazonAPIRequestBuilder instance() {
        return new AmazonAPIRequestBuilder();
    }

    /**
     * Ignores null and values already present, so adding the same segment twice keeps one copy.
     */
    public AmazonAPIRequestBuilder addExtraEncodedPath(String extraEncodedPath) {
        if (extraEncodedPath != null && !mExtraEncodedPaths.contains(extraEncodedPath)) {
            mExtraEncodedPaths.add(extraEncodedPath);
        }
        return this;
    }

    public AmazonAPIRequestBuilder addExtraHTTPHeader(String extraHTTPHeader) {
        if (extraHTTPHeader != null && !mExtraHTTPHeader.contains(extraHTTPHeader)) {
            mExtraHTTPHeader.add(extraHTTPHeader);
        }
        return this;
    }

    /**
     * The context check runs first. Every parse step can throw IllegalArgumentException, which is
     * wrapped here, so a failed build returns no request. The request shares the builder's header
     * list rather than copying it, so headers added later also show up on requests already built.
     */
    public AmazonAPIRequest build() throws AmazonAPIException {
        try {
            AmazonAPIRequestImpl request = new AmazonAPIRequestImpl();

            Preconditions.checkArgument(mContext != null, "Context cannot be null");

            request.mRequestType = mRequestType;

            request.mContext = mContext;
            request.mSessionId = mSessionId;
            request.mSlateToken = mSlateToken;
            request.mDeviceId = mDeviceId;
            request.mUbid = mUbid;
            request.mVerb = mVerb;
            request.mContentType = mContentType;
            request.mBody = mBody;

            request.mExtraHTTPHeader = mExtraHTTPHeader;

            parseLocale(request);
            parseVersionStr(request);    //set 2 values
            parseUrl(request);

            return request;
        } catch (IllegalArgumentException e) {
            throw new AmazonAPIException("Error building AmazonAPIRequest with provided parameters", e);
        }
    }

    void parseLocale(AmazonAPIRequestImpl request) {
        Preconditions.checkArgument(mLocale != null, "Locale cannot be null");
        request.mLanguage = mLocale.toLanguageTag();
    }

    void parseVersionStr(AmazonAPIRequestImpl request) {
        Preconditions.checkArgument(mVersionStr != null, "Version string cannot be null");
        Matcher versionStrMatcher = Pattern.compile("^([0-9]+\\.[0-9]+\\.[0-9]+)\\.([0-9]+)$")
                .matcher(mVersionStr);
        if (!versionStrMatcher.matches())
            throw new IllegalArgumentException("Invalid Version string " + mVersionStr + ". Must be in format W.X.Y.Z00");
        else {
            request.mVersion = versionStrMatcher.group(1);
            request.mBuild = versionStrMatcher.group(2);
        }
    }

    /**
     * Needs either a full URL, or both a service URL and a marketplace id. For example, a service
     * URL ending in /api with marketplace M and extra path cart yields
     * .../api/marketplaces/M/cart. Paths are appended as already encoded, while Uri.Builder
     * encodes the query keys and values.
     */
    void parseUrl(AmazonAPIRequestImpl request) {
        Preconditions.checkArgument((mServiceUrl != null && mMarketplaceId != null) || mAAPIUrl != null,
                "Must provide either Service URL and Marketplace ID or full AAPI URL");

        if (mAAPIUrl == null) {
            try {
                Uri.Builder urlBuilder = Uri.parse(mServiceUrl).buildUpon()
                        .appendEncodedPath("marketplaces")
                        .appendEncodedPath(mMarketplaceId);
                for (String encodedPath : mExtraEncodedPaths)
                    urlBuilder.appendEncodedPath(encodedPath);
                for (Map.Entry<String, String> entry : mExtraQueryParameters.entrySet()) {
                    urlBuilder.appendQueryParameter(entry.getKey(), entry.getValue());
                }

                // A Uri that java.net.URL cannot parse, such as one without a scheme, raises
                // MalformedURLException; it is rethrown as IllegalArgumentException so that
                // build() wraps it.
                mAAPIUrl = new URL(urlBuilder.build().toString());
            } catch (MalformedURLException e) {
                throw new IllegalArgumentException("Could not build AAPI Cart count URL from provided parameters", e);
            }
        }
        request.mUrl = mAAPIUrl;
    }

    public AmazonAPIRequestBuilder requestType(String requestType) {
        mRequestType = requestType;
        return this;
    }

    public AmazonAPIRequestBuilder context(Context context) {
        mContext = context;
        return this;
    }

    public AmazonAPIRequestBuilder sessionId(String sessionId) {
        mSessionId = sessionId;
        return this;
    }

    public AmazonAPIRequestBuilder slateToken(String slateToken) {
        mSlateToken = slateToken;
        return this;
    }

    public AmazonAPIRequestBuilder deviceId(String deviceId) {
        mDeviceId = deviceId;
        return this;
    }

    public AmazonAPIRequestBuilder ubid(String ubid) {
        mUbid = ubid;
        return this;
    }

    public AmazonAPIRequestBuilder marketplaceId(String marketplaceId) {
        mMarketplaceId = marketplaceId;
        return this;
    }

    public AmazonAPIRequestBuilder locale(Locale locale) {
        mLocale = locale;
        return this;
    }

    public AmazonAPIRequestBuilder versionStr(String versionStr) {
        mVersionStr = versionStr;
        return this;
    }

    public AmazonAPIRequestBuilder serviceUrl(String serviceUrl) {
        mServiceUrl = serviceUrl;
        return this;
    }

    public AmazonAPIRequestBuilder verb(String verb) {
        mVerb = verb;
        return this;
    }

    public AmazonAPIRequestBuilder contentType(String contentType) {
        mContentType = contentType;
        return this;
    }

    public AmazonAPIRequestBuilder body(Map body) {
        mBody = body;
        return this;
    }

    /**
     * Holder that build() fills field by field without copying. Its getters return the stored
     * values unchanged, except getVerb.
     */
    private static class AmazonAPIRequestImpl implements AmazonAPIRequest {
        Context mContext;
        String mRequestType;
        URL mUrl;
        String mLanguage;
        String mVersion;
        String mBuild;
        String mVerb;
        String mDeviceId;
        String mSessionId;
        String mSlateToken;
        String mUbid;
        List<String> mExtraHTTPHeader;
        String mContentType;
        Map mBody;


        @Override
        public String getRequestType() {
            return mRequestType;
        }

        @Override
        public String getVerb() {
            // A null verb defaults to GET, so callers never see null here.
            return mVerb == null ? "GET" : mVerb;
        }

        @Override
        public Context getContext() {
            return mContext;
        }

        @Override
        public URL getUrl() {
            return mUrl;
        }

        @Override
        public String getSessionId() {
            return mSessionId;
        }

        @Override
        public String getSlateToken() {
            return mSlateToken;
        }

        @Override
        public String getDeviceId() {
            return mDeviceId;
        }

        @Override
        public String getUbid() {
            return mUbid;
        }

        @Override
        public String getVersion() {
            return mVersion;
        }

        @Override
        public String getBuild() {
            return mBuild;
        }

        @Override
        public String getLanguage() {
            return mLanguage;
        }

        @Override
        public List<String> getExtraHTTPHeader() {
            return mExtraHTTPHeader;
        }

        @Override
        public String getContentType() {
            return mContentType;
        }

        @Override
        public Map getBody() {
            return mBody;
        }
    }
}
