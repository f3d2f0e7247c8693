/*
 * Reads and writes the "experiment" cookie for an mShop URL through Android's CookieManager, and
 * converts between its text form and a map. The text form is weblab:treatment pairs joined by "&",
 * for example "A:T1&B:C". Getting and setting are static synchronized, so they share the class
 * lock.
 */
package com.amazon.mShop.weblab;

import android.webkit.CookieManager;

import com.amazon.mShop.util.Util;
import com.google.common.base.Joiner;

import java.util.HashMap;
import java.util.Map;

public class WeblabUtil {

    static synchronized String getWeblabCookie(final String mshopUrl) {

        final CookieManager cm = CookieManager.getInstance();
        final String cookie = cm.getCookie(mshopUrl);

        if (cookie == null) {
            return "";
        }

        // Finds the first "experiment" substring, then takes the text between the next "=" and the
        // next ";". For example, "a=1; experiment=\"X:T1&Y:C\"; b=2" yields "\"X:T1&Y:C\"", which
        // becomes X:T1&Y:C after the trim and quote removal below.
        final int indexStart = cookie.indexOf("experiment");
        if (indexStart != -1) {
            int start = cookie.indexOf("=", indexStart);
            int end = cookie.indexOf(";", indexStart);

            // A last cookie with no trailing ";" runs to the end of the string.
            if (end < 0) {
                end = cookie.length();
            }

            final String weblabCookieString = cookie.substring(start + 1, end);

            if (!Util.isEmpty(weblabCookieString)) {
                return weblabCookieString.trim().replace("\"", "");
            }
        }

        return "";
    }

    static synchronized void setWeblabCookie(final String mshopUrl, final String weblabCookie) {
        final CookieManager cookieManager = CookieManager.getInstance();

        String newWeblabCookie = null;
        // Non-empty values are wrapped in double quotes. A null or empty value sets "experiment="
        // with nothing after it.
        if (weblabCookie != null && !weblabCookie.isEmpty()) {
            newWeblabCookie = "experiment=\"" + weblabCookie + "\"";
        } else {
            newWeblabCookie = "experiment=";
        }

        cookieManager.setCookie(mshopUrl, newWeblabCookie);

        // This is necessary to clear the cookies.
        cookieManager.setCookie(mshopUrl, "session-id=");
        cookieManager.setCookie(mshopUrl, "session-id-time=");
        cookieManager.setCookie(mshopUrl, "ubid-main=");
        cookieManager.setCookie(mshopUrl, "ubid-tacbus=");
    }

    static Map<String, String> parseWeblabCookie(final String weblabCookieString) {
        if (weblabCookieString == null || weblabCookieString.isEmpty()) {
            return new HashMap<String,String>();
        }

        final String[] weblabEntries = weblabCookieString.split("&");
        // Splits on "&" and then ":". Entries without exactly two parts are dropped, so
        // "A:T1&B&C:T2:x" gives {A=T1}. If a name repeats, the later entry wins.
        final Map<String, String> weblabs = new HashMap<String, String>(weblabEntries.length);

        for (String weblabEntry : weblabEntries) {
            final String[] entryInfo = weblabEntry.split(":");
            if (entryInfo.length == 2) {
                weblabs.put(entryInfo[0], entryInfo[1]);
            }
        }

        return weblabs;
    }

    static String createWeblabExperimentCookieValue(Map<String,String> overriddenWeblabs) {
        // A null or empty map gives "", which setWeblabCookie writes as a bare "experiment=".
        if (overriddenWeblabs == null || overriddenWeblabs.isEmpty()) {
            return "";
        }

        final StringBuilder experimentCookieBuilder = new StringBuilder();
        // Produces the same format parseWeblabCookie reads. The pair order follows the map's
        // iteration order, which a HashMap does not fix.
        Joiner.on("&").withKeyValueSeparator(":").appendTo(experimentCookieBuilder, overriddenWeblabs);

        return experimentCookieBuilder.toString();
    }

    /**
     * Checks if the weblab is a Themis weblab.
     *
     * @param treatmentId
     * @return true if it is a Themis weblab, false otherwise
     */
    public static boolean isThemisWeblab(String treatmentId) {
        // Requires uppercase-only words joined by single underscores, with at least one
        // underscore. "ABC_DEF" matches, while "ABC", "abc_def" and "ABC_DEF_123" do not.
        return treatmentId != null && treatmentId.matches("^([A-Z]+_)+[A-Z]+$");
    }
}
