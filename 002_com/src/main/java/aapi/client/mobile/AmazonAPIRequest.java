package aapi.client.mobile;

import aapi.client.mobile.framework.AmazonAPIRequestBuilder;

import android.content.Context;

import java.net.URL;
import java.util.List;
import java.util.Map;

/*
* The request used by all APIs from AmazonAPI.
* Developers are able to add extra HTTP header, extra encoded paths and extra query parameters if
* they need to unsigned attributes to the request.
*/
public interface AmazonAPIRequest {
    static AmazonAPIRequestBuilder builder() {
        return AmazonAPIRequestBuilder.instance();
    }

    Context getContext();

    URL getUrl();


    /**
     * Becomes the type parameter of the Accept media type.
     */
    String getRequestType();

    String getLanguage();

    //Version ("W.X.Y") and build ("Z") are parsed from a version string of the form "W.X.Y.Z", all parts numeric
    String getVersion();

    String getBuild();

    String getVerb();

    //User Identifiers
    String getDeviceId();

    String getSessionId();

    String getSlateToken();

    String getUbid();

    /**
     * Each entry is appended to the Accept value as "; entry", not sent as a separate header.
     */
    List<String> getExtraHTTPHeader();

    /**
     * When non-null, sent as the type of Content-Type. Null means no Content-Type header.
     */
    String getContentType();

    Map getBody();
}
