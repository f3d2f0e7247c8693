package com.amazon.mobile.mash.mshop;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;

import com.amazon.mobile.mash.MASHApplicationFactory;
import com.amazon.mobile.mash.metrics.MetricSender;
import com.amazon.mobile.mash.metrics.MetricSenderProvider;
import com.amazon.mobile.mash.urlrules.NavigationRequest;
import com.amazon.mobile.mash.urlrules.NavigationRequestHandler;

import java.net.URISyntaxException;

/**
 * Launches an implicit intent specified in an embedded URL. 
 */
public class IntentHandler implements NavigationRequestHandler {
    /**
     * Flags passed when resolving the activity for the intent.
     */
    private static final int INTENT_FILTER_EXPORTED_DEFAULT_VALUE = 0x10000;

    @Override
    public boolean handle(NavigationRequest request) {
        try {
            // The URI is expected in the intent: scheme form. Any other string makes parseUri
            // throw, and the request is reported as unhandled.
            Intent intent = Intent.parseUri(request.getUri().toString(), Intent.URI_INTENT_SCHEME);
            // Dropping the component and the selector (next line) leaves only intent-filter
            // matching, so the URL cannot name a specific activity or reroute resolution.
            intent.setComponent(null);
            intent.setSelector(null);
            // Strips every URI-grant flag, so the started activity gets no URI permission from
            // this app.
            intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                    | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
            Context ctx = request.getContext();
            ActivityInfo activityInfo = intent.resolveActivityInfo(ctx.getPackageManager(),
                    INTENT_FILTER_EXPORTED_DEFAULT_VALUE);

            // Only exported activities are started. A resolved activity that is not exported is
            // logged and the request falls through as unhandled.
            if (activityInfo != null && activityInfo.exported) {
                /*
                 * Intents may need either a ClipData or a Type. Rather than set a type, that may
                 * interfere with the functionality of the Intent, add in an empty ClipData.
                 */
                intent.setClipData(ClipData.newPlainText(null, null));
                ctx.startActivity(intent);
                return true;
            } else if (activityInfo != null) {
                logMetricsForUnexportedActivities(request.getUri(), activityInfo.name);
            }
        } catch (URISyntaxException e) {
            /* ignore exception */
        }

        // Reached on a parse failure, when nothing resolves, or when the target is not exported.
        return false;
    }

    /**
     * Metrics are best effort. Any exception is swallowed so that logging never affects
     * navigation.
     */
    private void logMetricsForUnexportedActivities(Uri uri, String activityName) {
        try {
            // sending this metric to understand how many unexported activities are being invoked
            Context context = MASHApplicationFactory.getInstance().getApplicationContext();
            MetricSender metricSender = new MetricSenderProvider().get(context);
            metricSender.sendEvent(metricSender.obtainEvent(uri).setServiceName("MASHIntentHandler")
                    .addMetadata("Activity", activityName).setMetricValue("UnexportedActivities"));
        } catch (Exception e) {
            // ignore any exceptions from metrics
        }
    }
}
