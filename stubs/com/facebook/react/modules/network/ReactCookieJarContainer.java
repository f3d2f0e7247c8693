// Stand-in for React Native's ReactCookieJarContainer: no JavaScript engine or renderer runs here (README: Stand-ins);
// it holds the members that the program calls.
package com.facebook.react.modules.network;

import java.util.Collections;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/** A cookie jar that hands on to the jar it holds, and keeps no cookie while it holds none. */
public class ReactCookieJarContainer implements CookieJar {
    private CookieJar mCookieJar;

    public void setCookieJar(CookieJar cookieJar) {
        mCookieJar = cookieJar;
    }

    public void removeCookieJar() {
        mCookieJar = null;
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        if (mCookieJar != null) {
            mCookieJar.saveFromResponse(url, cookies);
        }
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        return mCookieJar == null ? Collections.<Cookie>emptyList() : mCookieJar.loadForRequest(url);
    }
}
