package com.amazon.mas.client.identity;

import android.text.TextUtils;
import android.webkit.WebView;

import com.amazon.logging.Logger;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

/**
 * A helper class to assist in collecting attributes from
 * the UI WebView component and transforming them to a data form.
 * ".amazon." must exist in the URL or else an exception will be thrown.
 */
public class WebViewHelper {

    private static final Logger logger = Logger.getLogger(WebViewHelper.class);
    
    // Enables parsing of the assoc_handle, pageId and clientContext parameters
    public static Boolean PARSE_URL = Boolean.FALSE;

    /**
     * Handles authentication.
     * 
     * @param webView
     *            the UI.
     * @param url
     *            URL to load
     * @param skipSignIn
     *            whether a sign-in page should be skipped
     * @return true if a sign-in page was skipped and the return-to URL loaded,
     *         false otherwise
     */
    public static final boolean handleAuthentication(WebView webView, String url, boolean skipSignIn) {
        // A null WebView throws, while any failure in parsing the url below is swallowed and
        // reported as false.
        if (webView == null) {
            throw new IllegalArgumentException("WebView must not be null");
        }
        
        Map<String, Object> params;
        URL_TYPE urlType;
        // Any failure here makes this return false so the WebView keeps loading the page as is.
        // Examples are a null or unparsable url, or a host without ".amazon.".
        try {
            String userAgent = webView.getSettings().getUserAgentString();
            params = getParams(url, userAgent);
            urlType  = getUrlType(url, params);
        } catch (Exception dpse) {
            return false;
        }

        logger.i("URL TYPE: " + urlType.toString());

        // Only a plain sign-in page is skipped. Confirm credential pages are never skipped, even
        // when skipSignIn is true.
        if (urlType == URL_TYPE.SIGNIN && skipSignIn) {
            String returnToURL = (String) params.get("return_to");
            if (returnToURL == null) {
                return false;
            }
            try {
                getCookieDomainFromUrl(returnToURL);
            } catch (IdentityException e) {
                return false;
            }
            // The sign-in page load is stopped before the return-to URL is loaded in its place.
            webView.stopLoading();
            logger.i("Sign-In URL seen");
            logger.i("Loading ReturnToUrl returnToUrl=" + returnToURL);
            webView.loadUrl(returnToURL);
            return true;
        } else if (urlType == URL_TYPE.CONFIRM_CREDENTIAL) {
            logger.i("Confirm Credential URL seen");
        }
        return false;
    }

    /**
     * @param url
     *            URL to get the type from
     * @param params
     *            parsed parameters from the URL.
     * @return CONFIRM_CREDENTIAL for sign-in pages that are confirm credential
     *         requests, SIGNIN for other sign-in pages, REGULAR otherwise
     */
    public static final URL_TYPE getUrlType(final String url, final Map <String,Object> params) {
        URL_TYPE urlType;
        // An empty url is REGULAR without reading params, so params may be null only in that case.
        // "/ap/signin" may match anywhere in the url, query included.
        if (TextUtils.isEmpty(url)) {
            urlType = URL_TYPE.REGULAR;
        } else if (url.contains("/ap/signin")) {
            // Check for the confirm credential request:
            if (isConfirmCredentialRequest(params)) {
                logger.i("URL type set to confirm credential");
                urlType = URL_TYPE.CONFIRM_CREDENTIAL;
            } else {
                urlType = URL_TYPE.SIGNIN;
            }
        } else {
            urlType = URL_TYPE.REGULAR;
        }
        return urlType;
    }

    /**
     * Gets a boolean indicating whether the request is a true
     * confirm credential request, i.e. claimed_id and identity are
     * equal and name the confirm credentials spec or an /ap/id/ path.
     * 
     * @param params parameters to check
     * 
     * @return boolean indicating whether the current page is actually a confirm 
     *         credential page
     */
    public static final boolean isConfirmCredentialRequest(Map<String,Object> params) {
        // params must not be null. A missing or empty id means this is not a confirm credential
        // request.
        final String claimed_id = (String) params.get( "com.amazon.identity.ap.claimed_id");
        final String identity = (String) params.get( "com.amazon.identity.ap.identity");
         
        if (   TextUtils.isEmpty(claimed_id)
             || TextUtils.isEmpty(identity)
         ) {
            return false;
        }
         
        if (claimed_id.equals(identity) 
             && (claimed_id.equals("http://www.amazon.com/ap/specs/auth/confirm_credentials") || claimed_id.contains("/ap/id/"))) {
             return true;
        }
         
        return false;
    }

    /**
     * @param userAgent
     *            User Agent of the Mobile device
     * @return Parameters required for authentication
     */
    public static final Map<String, Object> getParams(String url, String userAgent)
            throws IdentityException {

        // URL names are stored under the keys read elsewhere; for example, openid.claimed_id
        // becomes com.amazon.identity.ap.claimed_id. A later duplicate name overwrites an earlier
        // one.
        final Map <String,Object> params = new HashMap<String,Object>();
        // A null url or bad URI syntax throws an unchecked exception here, which is not wrapped in
        // IdentityException.
        final List <NameValuePair> pairs = URLEncodedUtils.parse(
                URI.create(url), (String) null);

        for (final NameValuePair pair : pairs) {
            String nvPairName = pair.getName();
            String nvPairValue = pair.getValue();
            // Pairs with an empty name or value are dropped, so no key is stored with an empty
            // value. Names match case-insensitively after trimming.
            if (!TextUtils.isEmpty(nvPairName) && !TextUtils.isEmpty(nvPairValue)) {
                nvPairName = nvPairName.trim();
                nvPairValue = nvPairValue.trim();
                if (nvPairName.equalsIgnoreCase("openid.return_to")) {
                    if (TextUtils.isEmpty(nvPairValue)) {
                        throw new IllegalArgumentException("No Return to url in the main url");
                    }
                    params.put("return_to", nvPairValue);
                } else if (nvPairName.equalsIgnoreCase("siteState")) {
                    params.put("siteState", nvPairValue);                               
                } else if (nvPairName.equalsIgnoreCase("openid.claimed_id")) {
                    params.put("com.amazon.identity.ap.claimed_id", nvPairValue);                               
                } else if (nvPairName.equalsIgnoreCase("openid.identity")) {
                    params.put("com.amazon.identity.ap.identity", nvPairValue);                               
                } else if (PARSE_URL && nvPairName.equalsIgnoreCase("openid.assoc_handle")) {
                    params.put("com.amazon.identity.ap.assoc_handle", nvPairValue);                               
                } else if (PARSE_URL && nvPairName.equalsIgnoreCase("pageId")) {
                    params.put("com.amazon.identity.ap.pageid", nvPairValue);                               
                } else if (PARSE_URL && nvPairName.equalsIgnoreCase("clientContext")) {
                    params.put("com.amazon.identity.ap.clientContext", nvPairValue);                               
                }
            }
        }
        // This is computed after the query is parsed. It throws IdentityException unless the host
        // contains ".amazon.".
        final String domain = getCookieDomainFromUrl(url);
        logger.i("Domain used for parameters : "+domain);
        params.put("com.amazon.identity.ap.domain", domain);
        // These entries are set whatever the query held, and requestType is always SIGN_IN.
        params.put("clearCookies", false);
        params.put("url", url);
        // Pass the calling application's options through
        if( CallingApplicationInfo.getOptions() != null ) {
            params.put("Options", CallingApplicationInfo.getOptions());
        }
        params.put("user_agent", userAgent);
        
        params.put("requestType", OpenIdRequest.REQUEST_TYPE.SIGN_IN);
        return params;
    }


    /**
     * @param urlToExtract
     *            URL from which the cookie domain needs to be extracted
     * @return Cookie domain for the url
     * @throws IdentityException
     *             throw exception if the URL is malformed or NULL
     */
    public static final String getCookieDomainFromUrl(final String urlToExtract)
            throws IdentityException {
        URL localUrl = null;
        try {
            localUrl = new URL(urlToExtract);
        } catch (final MalformedURLException mue) {
            logger.e("Error parsing out cookie domain:", mue);
            throw new IdentityException("Malformed URL", mue);
        }

        final String host = localUrl.getHost();
        final int location = host.indexOf(".amazon.");
        if (location < 0) {
            logger.e(".amazon. is not in the urlurl=" + urlToExtract);
            throw new IdentityException("Malformed URL: .amazon. is not in the url");
        }
        return host.substring(location).trim();
    }

    public enum URL_TYPE {
        REGULAR, SIGNIN, CONFIRM_CREDENTIAL
    }

}
