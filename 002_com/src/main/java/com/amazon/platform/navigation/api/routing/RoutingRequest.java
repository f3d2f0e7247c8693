package com.amazon.platform.navigation.api.routing;

import android.content.Context;
import android.net.Uri;
import android.webkit.WebView;

import com.amazon.mobile.mash.urlrules.NavigationRequest;
import com.amazon.mobile.mash.urlrules.NavigationType;
import com.amazon.platform.navigation.api.state.NavigationOrigin;
import com.amazon.platform.navigation.api.state.NavigationStackInfo;

/**
 * A request to route to a URI, made by {@link #builder(Context, RuleType)}. The rule type picks the
 * sequence of {@link RoutingRule}s that may handle it.
 */
public class RoutingRequest {

    /**
     * The kinds of routing, each with its own ordered rule sequence.
     */
    public enum RuleType {
        URL_INTERCEPTION,
        DEEPLINK
    }

    /** The query key of the ref marker that a deep link carries besides "ref". */
    private static final String REF_MARKER_PARAMETER = "ref_";

    private final Context mContext;
    private final RuleType mRuleType;
    private Uri mUri;
    private NavigationType mNavigationType;
    private WebView mWebView;
    private long mNavigationStartTime;
    private String mMethod;
    private byte[] mPostData;
    private NavigationOrigin mNavigationOrigin;
    private NavigationStackInfo mNavigationStackInfo;

    private RoutingRequest(final Context context, final RuleType ruleType) {
        mContext = context;
        mRuleType = ruleType;
    }

    public static Builder builder(final Context context, final RuleType ruleType) {
        return new Builder(context, ruleType);
    }

    /**
     * Converts a routing request into the web layer's navigation request, for the URL matchers
     * and handlers that read those.
     */
    public static NavigationRequest convertToSMASHNavRequest(final RoutingRequest request) {
        return new NavigationRequest(request.mUri, request.mNavigationType, request.mNavigationStartTime, request.mWebView);
    }

    public Context getContext() {
        return mContext;
    }

    public RuleType getRuleType() {
        return mRuleType;
    }

    public Uri getUri() {
        return mUri;
    }

    public NavigationType getNavigationType() {
        return mNavigationType;
    }

    public WebView getWebView() {
        return mWebView;
    }

    public long getNavigationStartTime() {
        return mNavigationStartTime;
    }

    public String getMethod() {
        return mMethod;
    }

    public byte[] getPostData() {
        return mPostData;
    }

    public NavigationOrigin getNavigationOrigin() {
        return mNavigationOrigin;
    }

    public NavigationStackInfo getNavigationStackInfo() {
        return mNavigationStackInfo;
    }

    /**
     * @return the "ref_" ref marker of the URI, or null when the URI has none or is not
     * hierarchical
     */
    public String getRefMarker() {
        return mUri != null && mUri.isHierarchical() ? mUri.getQueryParameter(REF_MARKER_PARAMETER) : null;
    }

    /**
     * Builds a {@link RoutingRequest}.
     */
    public static final class Builder {
        private final RoutingRequest mRequest;

        private Builder(final Context context, final RuleType ruleType) {
            mRequest = new RoutingRequest(context, ruleType);
        }

        public Builder withUri(final Uri uri) {
            mRequest.mUri = uri;
            return this;
        }

        public Builder withSMASHNavType(final NavigationType navigationType) {
            mRequest.mNavigationType = navigationType;
            return this;
        }

        public Builder withOriginWebView(final WebView webView) {
            mRequest.mWebView = webView;
            return this;
        }

        public Builder withNavigationStartTime(final long navigationStartTime) {
            mRequest.mNavigationStartTime = navigationStartTime;
            return this;
        }

        public Builder withMethod(final String method) {
            mRequest.mMethod = method;
            return this;
        }

        public Builder withPostData(final byte[] postData) {
            mRequest.mPostData = postData;
            return this;
        }

        public Builder withNavigationOrigin(final NavigationOrigin navigationOrigin) {
            mRequest.mNavigationOrigin = navigationOrigin;
            return this;
        }

        public Builder withNavigationStackInfo(final NavigationStackInfo navigationStackInfo) {
            mRequest.mNavigationStackInfo = navigationStackInfo;
            return this;
        }

        public RoutingRequest build() {
            return mRequest;
        }
    }
}
