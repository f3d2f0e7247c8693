package com.amazon.client.metrics.nexus;

import android.content.Context;
import android.util.Log;

import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;

/**
 * Constants for the {@link NexusEventRecorder} implementation.
 */
class Constants {

    // The tag to use in logging statements.
    public static String TAG = "DCMNexus:???";

    // The charset used for persisting event information.
    public static final Charset UTF8 = Charset.forName("UTF-8");

    // The ARN app ID for the app configuration.
    public static final String ARCUS_APP_ID =
            "arn:aws:remote-config:us-west-2:000000000000:appConfig:PLACEHOLDER";

    // The default Arcus config file, which holds default configurations
    public static final String ARCUS_DEFAULT_CONFIG_FILE = "default-nexus-arcus-config.json";

    // Default upload interval of 8 hours.
    public static final long DEFAULT_UPLOAD_INTERVAL_MILLIS =
            TimeUnit.MILLISECONDS.convert(8, TimeUnit.HOURS);

    /**
     * Initializes the tag used in log messages.
     *
     * @param context the application context
     */
    public static void initTag(Context context) {
        // Any failure, such as a missing label, is only logged, and TAG keeps its previous value.
        try {
            // Use the application label as the tag, removing whitespace.
            String title = context.getApplicationInfo().
                    loadLabel(context.getPackageManager()).
                    toString();
            // \s matches every whitespace character, so spaces inside the label are removed as
            // well as those at the ends.
            String tag = "Nexus:" + title.trim().replaceAll("\\s", "");
            // Android log tags are limited to 23 characters on older releases. "Nexus:" uses 6 of
            // them, leaving 17 for the label; "My Sample App" becomes "Nexus:MySampleApp", exactly
            // 17 characters, kept whole.
            TAG = tag.substring(0, Math.min(tag.length(), 23));
        }
        catch(Throwable t) {
            Log.w(TAG, "Problem configuring log TAG", t);
        }
    }
}
