package com.amazon.mas.client.metrics.clickstream;

import android.net.Uri;

import com.amazon.logging.Logger;
import com.amazon.mas.client.account.summary.AccountSummary;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.common.app.ApplicationHelper;
import com.amazon.mas.client.common.devicestate.PreferredMarketPlace;
import com.amazon.mas.client.device.DeviceInspector;
import com.amazon.mas.client.http.AbstractWebRequest;
import com.amazon.mas.client.http.WebHttpClient;
import com.amazon.mas.client.http.WebHttpException;
import com.amazon.mas.client.http.WebRequestFactory;
import com.amazon.mas.client.http.WebResponse;
import com.amazon.mas.client.serviceconfig.ServiceConfig;

import java.net.URI;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.json.JSONException;
import org.json.JSONObject;

public final class ClickStreamLogger {

    private static final Logger LOG = Logger.getLogger(ClickStreamLogger.class);
    /**
     * Replaced by setSessionId whenever a logging response carries a session-id cookie.
     */
    private static String sessionId = "000-0000000-0000000";

    /**
     * Log a clickstream metric.  Simply call this method with the correct arguments
     * to log metrics in different categories.
     * 
     * @param reftag the ref-suffix of the event
     * @param pageType the page type of the event
     */
    public static void logClickStreamMetric(String reftag, String pageType) {
        ClickStreamEvent event = new ClickStreamEvent(reftag, pageType);
        // Only queues the event. The HTTP request runs later on the logging executor.
        logMetric(event.toAttributesJSON());
    }

    /**
     * Log a clickstream metric using a ClickStreamEvent builder
     */
    public static void logClickStreamMetric(ClickStreamEvent css) {
        logMetric(css.toAttributesJSON());
    }

    /**
     * Do the actual work of logging a pageview event to the clickstream service.
     */
    private static void logMetric(JSONObject urlParams) {
        try {
            // Any failure to get the executor or to submit, such as a rejected task, is logged and
            // the event is dropped. Callers never see it.
            ExecutorService metricsService = InstanceContainer.getInstance().getLogger();
            metricsService.submit(new LoggerTask(urlParams));
        } catch(Exception ex) {
            LOG.e("Exception:: while submitting clickstream metric! "+ex);
        }
    }

    /**
     * Set the clickstream "session id", which is extracted from the 'set-cookie' header on a 
     * server response to our log request.
     */
    protected synchronized static void setSessionId(WebResponse response) {
        Header[] headers = response.getResponse().getHeaders("Set-Cookie");
        // With no Set-Cookie header the loop does nothing and the previous id stays.
        for (Header header : headers) {
            for (HeaderElement element : header.getElements()) {
                if (element.getName().equals("session-id")) {
                    sessionId = element.getValue();
                    LOG.d("Setting sessionId to be " + sessionId);
                    // The break leaves only the inner loop. A later Set-Cookie header with its own
                    // session-id still overwrites the value, so the last one wins.
                    break;
                }
            }
        }
    }

    // LoggerTask, submitted to the logging service
    static class LoggerTask implements Runnable {

        private JSONObject urlParams;

        @Override
        public void run() {
            try {
                LOG.d("Initiating ClickStream logging...");
                WebRequestFactory requestFactory = InstanceContainer.getInstance().getWebRequestFactory();
                // The request object is built on the worker thread, so config, device and account
                // lookups happen off the caller's thread.
                AbstractWebRequest request = requestFactory.fromJSON(getRequestObject(urlParams));

                // Perform HTTP Request using WebHttpClient 
                WebHttpClient client = InstanceContainer.getInstance().getHttpClient();
                WebResponse response = client.invoke(request);
                boolean success = response.wasSuccessful();
                if(!success) {
                    LOG.e("Error submitting ClickStream metric. Did not get a 2xx response.");
                } else {
                    LOG.d("ClickStream metric recorded successfully.");
                }
                // This also runs after a non-2xx reply, so a failed response can still update the
                // session id.
                setSessionId(response);
            } catch(WebHttpException ex) {
                LOG.e("WebHttpException:: while submitting clickstream metric! "+ex);
            } catch(JSONException ex) {
                LOG.e("JSONException:: Error trying to construct request object. "+ex);
            } catch(Exception e) {
                // Catches everything so no error escapes into the executor. The event is dropped,
                // and nothing here resubmits it.
                LOG.e("Exception:: Exception while submitting clickstream metric!"+e);
            }
        }

        LoggerTask(JSONObject urlParams) {
            this.urlParams = urlParams;
        }
    }

    /**
     * Builds the request object for a clickstream log request.
     */
    private static JSONObject getRequestObject(JSONObject urlParams) throws JSONException {

        JSONObject requestObj = new JSONObject();

        ServiceConfig config = InstanceContainer.getInstance().getServiceConfigLocator().getServiceDefaults("ssr");
        URI uri = config.getServiceURI();
        long timeout = config.getTimeoutMillis();

        DeviceInspector deviceInspector = InstanceContainer.getInstance().getDeviceInspector();

        Uri endpoint = Uri.parse((uri.toString()) + "/gp/masclient/metrics");
        Uri.Builder endpointBuilder = endpoint.buildUpon();
        // Each event attribute becomes a query parameter. deviceType is appended after them.
        addQueryParams(endpointBuilder, urlParams);
        endpointBuilder.appendQueryParameter("deviceType", deviceInspector.getDeviceType());

        requestObj.put("endpoint", endpointBuilder.build().toString());
        requestObj.put("method", "POST");
        // Retries and timeout are passed as data to the request factory. This method performs no
        // retries itself.
        requestObj.put("retries", 3);
        requestObj.put("timeout", timeout);


        JSONObject headers = new JSONObject();
        headers.put("User-Agent", ApplicationHelper.getUserAgentHeaderValue(InstanceContainer.getInstance().getContext()));
        AccountSummaryProvider asp = InstanceContainer.getInstance().getAccountSummaryProvider();
        // Without a ready account the headers hold only User-Agent.
        if (asp.isAccountReady()) {
            // Identify the customer through the marketplace's x-main cookie
            AccountSummary accountSummary = asp.getAccountSummary();
            PreferredMarketPlace pfm = PreferredMarketPlace.fromEMID(accountSummary.getPreferredMarketplace());
            headers.put("Cookie", pfm.getXMainKey()+"="+accountSummary.getIdentityTokenXMain());
        } 
        requestObj.put("headers", headers);

        JSONObject body = new JSONObject();
        body.put("deviceInfo", new JSONObject(deviceInspector.getSimpleDeviceInfo()));
        requestObj.put("body", body);

        // The headers carry the identity token, so only the endpoint is logged
        LOG.d("requestObj endpoint=%s", requestObj.optString("endpoint"));
        return requestObj;
    }

    /**
     * Add a JSON object's attributes to our URI builder
     */
    private static void addQueryParams(Uri.Builder endpoint, JSONObject urlParams) throws JSONException {
        Iterator<?> keys = urlParams.keys();
        while(keys.hasNext()) {
            String key = (String)keys.next();
            // Each value is flattened with toString, so a nested object is sent as its JSON text.
            endpoint.appendQueryParameter(key, urlParams.get(key).toString());
        }
    }

    /**
     * Private constructor, static utility class
     */
    private ClickStreamLogger() {
    }
}
