package com.amazon.mShop.aiv;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.amazon.mShop.util.Util;

/**
 * Handles AIV(Amazon Instant Video) scheme.
 */
public class AIVSchemeHandler {
    private static final String TAG = AIVSchemeHandler.class.getSimpleName();

    // mShop reference tag.
    private static final String REF_MARKER = "mShop";
    
    // aiv scheme
    private static final String AIV_SCHEME = "aiv";
    // aiv host
    private static final String AIV_HOST = "aiv";
    
    // aiv actions
    private static final String ACTION_PLAY = "/play";
    private static final String ACTION_RESUME = "/resume";
    private static final String ACTION_PREFETCH = "/prefetch";

    /**
     * Handles AIV(Amazon Instant Video) scheme. 
     * Valid AIV scheme is "aiv://aiv/<action>?<param>=<value>&<param>=<value>...".
     * 
     * Supported actions are play, resume and prefetch. The query parameters
     * asin, type and timeString are read from the uri.
     *
     * @return true if the uri is an AIV uri with a supported action
     */
    public static boolean handleAIVUriScheme(final Context context, final Uri data) {
        if (isAIVScheme(data)) {
            final String asin = getAsin(data);
            final String type = getType(data);
            final long startTime = getTime(data);
            
            // Player
            if (ACTION_PLAY.equalsIgnoreCase(data.getPath())) {
                Log.d(TAG, "AIV play");
                
            // Resume
            } else if (ACTION_RESUME.equalsIgnoreCase(data.getPath())) {
                Log.d(TAG, "AIV resume");
            
            // Pre-fetch
            } else if (ACTION_PREFETCH.equals(data.getPath())) {
                Log.d(TAG, "AIV prefetch");
            } else {
                return false;
            }
            
            // True only for the three known actions. An unknown path returns false even for a
            // valid aiv host.
            return true;
        }

        return false;
    }
    
    // Checks if the scheme matches with aiv scheme or not.
    private static boolean isAIVScheme(Uri data) {
        return AIV_SCHEME.equalsIgnoreCase(data.getScheme()) 
                && AIV_HOST.equalsIgnoreCase(data.getHost());
    }
    
    // Extract asin.
    private static String getAsin(Uri data) {
        String asin = data.getQueryParameter("asin");
        // Null when missing, empty, or holding any non-alphanumeric character; for example, B00-1
        // gives null.
        if (Util.isEmpty(asin) || !asin.matches("[a-zA-Z0-9]+")) {
            asin = null;
        }

        return asin;
    }

    // Extract type.
    private static String getType(Uri data) {
        String type = data.getQueryParameter("type");
        // Letters only; for example, hd2 gives null.
        if (Util.isEmpty(type) || !type.matches("[a-zA-Z]+")) {
            type = null;
        }
        
        return type;
    }

    // Extract time.
    private static long getTime(Uri data) {
        String timeString = data.getQueryParameter("timeString");
        // Digits only, so signs and negative values are rejected and give 0.
        if (!Util.isEmpty(timeString) && timeString.matches("[0-9]+")) {
            try {
                // Digit-only strings can still overflow a long, such as 20 nines, and are caught
                // below.
                return Long.parseLong(timeString);
            } catch (NumberFormatException e) {
                Log.d(TAG, "Invalid time : " + timeString);
            }
        }
        
        return 0L;
    }
}
