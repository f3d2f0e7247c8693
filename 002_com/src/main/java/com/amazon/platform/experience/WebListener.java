/*
 * Records a web view's page load in its pending Interaction when the interaction-metrics weblab is
 * on "T1". Page start and JSR paint are added as timeline events. When JavaScript is ready,
 * completeness requirements are set, a 30-second fallback send is scheduled, and the page-metrics
 * script is injected. When JSR paint arrives and all requirements are met, the interaction is
 * flushed and sent at once instead of waiting for the timeout. All callbacks find the interaction
 * through InteractionMonitor, keyed by the event's view.
 */
package com.amazon.platform.experience;

import android.os.Build;
import android.util.Log;

import androidx.annotation.Keep;

import com.amazon.platform.core.R;
import com.amazon.platform.extension.web.NoOpPageLoadListener;
import com.amazon.platform.extension.web.PageLoadEvent;
import com.amazon.platform.extension.weblab.Weblabs;
import com.amazon.platform.util.Javascript;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class WebListener extends NoOpPageLoadListener {
    static final String JSR_PAINTED = "jsrPainted";
    private static final String TAG = WebListener.class.getSimpleName();
    private static final long TIMEOUT_MS = 30000;

    private final InteractionLogger mLogger;

    public WebListener() {
        this(new InteractionLogger());
    }

    /**
     * Package-private constructor that takes the logger as a parameter; the public one uses a new
     * InteractionLogger.
     */
    WebListener(InteractionLogger logger) {
        mLogger = logger;
    }

    @Override
    public void onPageStarted(PageLoadEvent event) {
        boolean isInteractionMetricsEnabled =
                "T1".equals(Weblabs.getWeblab(R.id.MSHOP_INTERACTION_METRICS).getTreatment());
        if (!isInteractionMetricsEnabled) return;

        // Access the interaction instance via the monitor.
        // If there is no interaction instance for the event view, the monitor will create a new one.
        InteractionMonitor.getInstance().get(event.getView())
                .addEvent("pageStarted");
    }

    @Override
    public void onJavascriptReady(PageLoadEvent event) {
        boolean isInteractionMetricsEnabled =
                "T1".equals(Weblabs.getWeblab(R.id.MSHOP_INTERACTION_METRICS).getTreatment());
        if (!isInteractionMetricsEnabled) return;

        Interaction interaction = InteractionMonitor.getInstance().get(event.getView());
        try {
            interaction.addEvent("javascriptReady");
            JSONObject arguments = new JSONObject();
            try {
                // Do not add "dataSource" here if the interaction already has it
                if (event.hasDataSource() && !interaction.hasTag("dataSource")) {
                    arguments.put("dataSource", event.getDataSource());
                }
            } catch (JSONException e) {
                Log.e(TAG, "Could not initialize arguments", e);
            }
            // Requirements are set before the delayed send is scheduled, so an early flush in
            // onJSRPainted can check them.
            interaction.addRequiredTags("pty");

            // 'jsrPainted' is only required on API Level 23 and upwards.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                interaction.addRequiredEvents(JSR_PAINTED);
            }

            // The fallback send is scheduled before the script runs, so the interaction is logged
            // even when the script fails or never reports back.
            mLogger.logLater(interaction, TIMEOUT_MS);
            Javascript.withAsset("load_page_metrics.js").setArguments(arguments).evaluate(event.getView());
        } catch (IOException e) {
            interaction.addTag("incompleteStatus", "ioException");
            Log.e(TAG, "Failed to evaluate script", e);
        }
    }

    @Override
    public void onJSRPainted(PageLoadEvent event) {
        boolean isInteractionMetricsEnabled =
                "T1".equals(Weblabs.getWeblab(R.id.MSHOP_INTERACTION_METRICS).getTreatment());
        if (!isInteractionMetricsEnabled) return;

        Interaction interaction = InteractionMonitor.getInstance().get(event.getView());
        interaction.addEvent(JSR_PAINTED);
        // When requirements are still missing, the interaction keeps waiting for the delayed send
        // from onJavascriptReady.
        if (interaction.hasRequiredElements()) {
            InteractionMonitor.getInstance().flush(event.getView());
        }
    }


    /**
     * Unlike the other callbacks here, this one runs without the weblab check and adds a reload
     * navigationType tag to the view's interaction.
     */
    @Override
    public void onPageReload(PageLoadEvent event) {
        // Set the navigation type as reload
        InteractionMonitor.getInstance().get(event.getView()).addTag("navigationType", "reload");
    }
}
