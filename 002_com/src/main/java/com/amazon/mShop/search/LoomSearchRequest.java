/*
 * Sends one GET request through OkHttp and streams the JSON response, turning each JSON object it
 * reads into an event for a Dispatcher, along with error and completion events. Events are
 * buffered in a blocking queue and only forwarded while the request is not aborted and has been
 * marked ready to consume, so output produced early is held until setReadyToConsumeEvents flushes
 * it. Timing is recorded in two places: on each event payload, and as named timers on a shared
 * MetricEvent that is logged when the completion event is dispatched. Callers run execute, may
 * call abort, and call setReadyToConsumeEvents once the receiver can take events.
 */
package com.amazon.mShop.search;

import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.util.Log;

import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.amazon.mShop.metrics.MetricsDcmWrapper;
import com.amazon.mShop.util.AppUtils;
import com.amazon.mobile.ssnap.api.Dispatcher;
import com.amazon.retailsearch.metrics.SourceName;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.EventListener;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the per-request state shared by the OkHttp callback thread and the caller: the
 * pending-event queue, the readiness and abort flags, and the timing baselines.
 */
public class LoomSearchRequest {
    private static final String TAG = LoomSearchRequest.class.getSimpleName();

    private final String serviceUrl;
    private final Map<String, String> headers;
    private final String uuid;
    @NonNull private final Dispatcher dispatcher;
    /**
     * Events wait here until consumeEvents is allowed to drain them to the dispatcher.
     */
    @NonNull private final BlockingQueue<Dispatcher.Event> results;
    @NonNull private final OkHttpClient client;
    private boolean readyToConsumeEvents;
    /**
     * Wall-clock baseline set in execute; every timer and nativeStartTime is measured against it.
     */
    private long startTime;
    /**
     * Uptime baseline, only refreshed in debug builds, so elsewhere it keeps the constructor
     * value.
     */
    private long perfStartTime;
    /**
     * Set only by abort when it actually cancels a call; the callback and consumeEvents both go
     * quiet once it is true.
     */
    private boolean aborted;
    @NonNull private final MetricEvent event;
    /**
     * Counts how many times each slot key has been seen, so repeated keys get distinct timer
     * names.
     */
    @NonNull private final Map<String, Integer> slotTracker;
    /**
     * Source of the index field; it is incremented for every created event, errors and completion
     * included.
     */
    @NonNull private AtomicInteger responseObjectCounter;

    LoomSearchRequest(@NonNull String serviceUrl,
                      @NonNull Map<String, String> headers,
                      @NonNull String uuid,
                      boolean readyToConsumeEvents,
                      @NonNull Dispatcher dispatcher) {
        // Both start times begin at zero and are set by execute; a null client makes the other
        // constructor build its own.
        this(serviceUrl, headers, uuid, readyToConsumeEvents, dispatcher,
                new LinkedBlockingQueue<>(), 0L, 0L,
                MetricsDcmWrapper.getInstance().createMetricEvent(SourceName.Search.name()),
                new HashMap<String, Integer>(), new AtomicInteger(0), null);
    }

    @VisibleForTesting
    LoomSearchRequest(@NonNull String serviceUrl, @NonNull Map<String, String> headers,
                      @NonNull String uuid, boolean readyToConsumeEvents,
                      @NonNull Dispatcher dispatcher,
                      @NonNull LinkedBlockingQueue<Dispatcher.Event> events,
                      @NonNull Long startTime,
                      @NonNull Long perfStartTime,
                      @NonNull MetricEvent event, @NonNull Map<String, Integer> slotTracker,
                      @NonNull AtomicInteger responseObjectCounter,
                      @Nullable OkHttpClient client) {
        this.serviceUrl = serviceUrl;
        this.headers = headers;
        this.uuid = uuid;
        this.readyToConsumeEvents = readyToConsumeEvents;
        this.dispatcher = dispatcher;
        this.results = events;
        // The default client carries the logging listener, which adds the first-byte and full-body
        // timers to the metric event.
        this.client = client != null ? client :
                new OkHttpClient.Builder().eventListener(new RequestLoggingListener()).build();
        this.startTime = startTime;
        this.perfStartTime = perfStartTime;
        this.aborted = false;
        this.event = event;
        this.slotTracker = slotTracker;
        this.responseObjectCounter = responseObjectCounter;
    }

    @VisibleForTesting
    Callback getResponseCallback() {
        return new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                // Cancelling a call through abort also ends up here as an IOException, so failures
                // after abort are dropped silently.
                if (!aborted) {
                    if (e instanceof SocketTimeoutException) {
                        queueEvent("com.amazon.search.request.requestTimeout",
                                e.getMessage());
                    } else {
                        queueEvent("com.amazon.search.request.networkError",
                                e.getMessage());
                    }
                }
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response)
                    throws IOException {
                // Closing the response still releases its connection even though the body is
                // ignored.
                if (aborted) {
                    response.close();
                    return;
                }
                // A non-2xx status is reported as a network error with the status code, and the
                // body is never parsed.
                if (!response.isSuccessful()) {
                    queueEvent("com.amazon.search.request.networkError",
                            "HTTP error response", response.code());
                    response.close();
                    return;
                }

                final ObjectMapper mapper = new ObjectMapper();
                final JsonFactory factory = new JsonFactory();
                try (final InputStream stream = response.body().byteStream()) {
                    JsonParser parser = factory.createParser(stream);
                    try {
                        JsonToken token = parser.nextToken();
                        // readTree consumes a whole object, nested arrays included, so the
                        // END_ARRAY that stops the loop is the outer one; for example
                        // [{"a":1},{"b":[2]}] yields two events and then stops, and null ends the
                        // loop at end of input.
                        while (token != null && token != JsonToken.END_ARRAY){
                            if (parser.getCurrentToken() == JsonToken.START_OBJECT) {
                                final JsonNode node = mapper.readTree(parser);
                                String slotKey = slotKeyForNode(node);
                                logTimeForSlotKey(slotKey);
                                queueEvent("com.amazon.search.request.newResponseObject",
                                        node.toString(), null, slotKey);
                            }
                            token = parser.nextToken();
                        }
                        // Queued only when parsing finished without an exception; after an error
                        // no completion event is sent, so the metric event is never logged.
                        queueEvent("com.amazon.search.nativeSearchRequestCompleted");
                    } catch (JsonProcessingException parseError) {
                        queueEvent("com.amazon.search.request.parseError",
                                parseError.getMessage(), response.code());
                    } catch (SocketTimeoutException e) {
                        queueEvent("com.amazon.search.request.requestTimeout",
                                e.getMessage());
                    } catch (IOException e) {
                        queueEvent("com.amazon.search.request.networkError",
                                e.getMessage(), response.code());
                    }
                    finally {
                        stream.close();
                        response.close();
                    }
                }
            }
        };
    }

    /*
        Executes the search request asynchronously
     */
    public void execute() {
        // Calling execute again resets the baseline, so later timers measure from the newest call.
        startTime = System.currentTimeMillis();
        if (AppUtils.DEBUG) {
            perfStartTime = SystemClock.uptimeMillis();
        }

        Request request = buildNewRequest(serviceUrl, headers);
        client.newCall(request).enqueue(getResponseCallback());
    }

    static Request buildNewRequest(final String serviceUrl, final Map<String, String> headers) {
        // HttpUrl.parse returns null for a string it cannot parse as an http or https URL; that
        // case is only logged here.
        HttpUrl url = HttpUrl.parse(serviceUrl);
        if (url == null) {
           Log.e(TAG, "parsing serviceUrl resulted in null url: " + serviceUrl);
        }
        Request.Builder requestBuilder = new Request.Builder().get().url(url);
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            requestBuilder.addHeader(entry.getKey(), entry.getValue());
        }
        return requestBuilder.build();
    }

    // Uses the slot id if present, otherwise the type id, so the subscriber knows which slot it has received
    @NonNull private static String slotKeyForNode(JsonNode node) {
        // findPath searches the node and its descendants for the first matching field and yields a
        // missing node whose text is empty when none exists; for
        // {"@typeId":"X","metaData":{"slotId":"S"}} the key is "S", without metaData it is "X",
        // and with neither it is empty.
        String typeId = node.findPath("@typeId").asText();
        String slotId = node.findPath("metaData").findPath("slotId").asText();
        String slotKey = "";
        if (slotId != null && !slotId.equals("")) {
            slotKey = slotId;
        } else if (typeId != null && !typeId.equals("")) {
            slotKey = typeId;
        }
        return slotKey;
    }

    // Records the elapsed time for each occurrence of a slot key
    private void logTimeForSlotKey(String slotKey) {
        // The first "S" gives timer name "S:1" and the next gives "S:2"; an empty key gives ":1".
        Integer slotCounter = slotTracker.get(slotKey);
        if (slotCounter == null) {
            slotCounter = 1;
        } else {
            slotCounter = slotCounter + 1;
        }
        slotTracker.put(slotKey, slotCounter);
        event.addTimer(slotKey+":"+slotCounter,System.currentTimeMillis() - startTime);
    }

    /*
        aborts all searches initiated by okHttpClient
     */
    public boolean abort() {
        // This local shadows the field and tells the caller whether any running call on this
        // client's dispatcher was cancelled; with nothing running, the field stays false and
        // events keep flowing.
        boolean aborted = false;
        Iterator<Call> iter = this.client.dispatcher().runningCalls().iterator();
        while (iter.hasNext()) {
            iter.next().cancel();
            aborted = true;
            this.aborted = true;
        }
        return aborted;
    }

    /**
     * The shorter overloads fill the missing message, status code and slot id with null, which
     * createEvent leaves out of the payload.
     */
    private void queueEvent(final String eventName) {
        queueEvent(eventName, null, null);
    }

    private void queueEvent(final String eventName, String message) {
        queueEvent(eventName, message, null);
    }

    private void queueEvent(final String eventName, String message, Integer statusCode) {
        queueEvent(eventName, message, statusCode, null);
    }

    private void queueEvent(final String eventName, String message, Integer statusCode, String slotId) {
        try {
            Dispatcher.Event event = createEvent(eventName, message, statusCode, slotId);
            // The event is queued first and then a drain is attempted, so while the request is not
            // ready it simply stays queued.
            results.add(event);
            consumeEvents();
        } catch (JSONException e) {
            // If building the payload fails, the event is dropped and only logged.
            Log.e(TAG, "Failed to enqueue event.", e);
        }
    }

    /**
     * nativeResponseTime is stamped when the event is created, so it marks when the object was
     * read, not when it was dispatched; index numbers events 1, 2, 3 in creation order.
     */
    private Dispatcher.Event createEvent(final String eventName, final String message,
                                         final Integer statusCode, final String slotId)
            throws JSONException {
        final JSONObject payload = new JSONObject();
        payload.put("uuid", uuid);
        if (message != null) {
            payload.put("message", message);
        }
        if (statusCode != null) {
            payload.put("code", statusCode);
        }
        if (slotId != null) {
            payload.put("slotId", slotId);
        }
        if (AppUtils.DEBUG) {
            payload.put("nativePerfStartTime", perfStartTime);
            payload.put("nativePerfResponseTime", SystemClock.uptimeMillis());
        }
        payload.put("nativeStartTime", startTime);
        payload.put("nativeResponseTime", System.currentTimeMillis());
        payload.put("index", responseObjectCounter.incrementAndGet());
        return new Dispatcher.Event() {

            @Override
            public String getName() {
                return eventName;
            }

            @Override
            public JSONObject getData() {
                return payload;
            }
        };
    }

    private void consumeEvents() {
        // Both gates are needed: aborted stops delivery for good, while readiness only defers it
        // until setReadyToConsumeEvents drains the backlog.
        if (aborted || !readyToConsumeEvents) {
            return;
        }
        while (results.size() != 0) {
            try {
                Dispatcher.Event searchEvent = results.take();
                // Log metrics once the search completes
                if (searchEvent.getName().equals("com.amazon.search.nativeSearchRequestCompleted")) {
                    MetricsDcmWrapper.getInstance().logMetricEvent(event);
                }
                // The dispatcher receives the wrapped event carrying the dispatch timestamp, not
                // the queued original.
                dispatcher.dispatchEvent(addTimingDataToEvent(searchEvent));
            } catch (InterruptedException e) {
                Log.e(TAG, "Failed to dispatch event.", e);
            } catch (JSONException e) {
                Log.e(TAG, "Failed to add timing data to dispatched event.", e);
            }
        }
    }

    /**
     * The dispatch time is written into the queued payload itself before wrapping it.
     */
    private Dispatcher.Event addTimingDataToEvent(final Dispatcher.Event event) throws JSONException {
        final String eventName = event.getName();
        final JSONObject payload = event.getData();
        if (AppUtils.DEBUG) {
            payload.put("nativePerfDispatchTime", SystemClock.uptimeMillis());
        }
        payload.put("nativeDispatchTime", System.currentTimeMillis());
        return new Dispatcher.Event() {

            @Override
            public String getName() {
                return eventName;
            }

            @Override
            public JSONObject getData() {
                // Each call returns a fresh copy, so a receiver that edits the data cannot change
                // the shared payload; if copying fails, null is returned.
                JSONObject copy = null;
                try {
                    copy = new JSONObject(payload.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return copy;
            }
        };
    }

    /**
     * Reports whether queued events may currently be dispatched.
     */
    boolean isReadyToConsumeEvents() {
        return readyToConsumeEvents;
    }

    void setReadyToConsumeEvents() {
        // Measures how long passed between execute and the receiver becoming ready, then flushes
        // everything queued so far.
        event.addTimer("nativeStartupTimeSaved", System.currentTimeMillis() - startTime);
        readyToConsumeEvents = true;
        consumeEvents();
    }

    /**
     * The listener is an inner class so it writes into this request's metric event against the
     * same startTime baseline.
     */
    class RequestLoggingListener extends EventListener {
        @Override public void responseBodyStart(Call call) {
            super.responseBodyStart(call);
            // Recorded when the response body starts arriving, measured from execute.
            event.addTimer("nativeFirstByte", System.currentTimeMillis() - startTime);
        }

        @Override public void responseBodyEnd(Call call, long byteCount) {
            super.responseBodyEnd(call, byteCount);
            // Recorded once the body has been read to the end, which happens while the parse loop
            // consumes the stream.
            event.addTimer("nativeRequestTime", System.currentTimeMillis() - startTime);
        }
    }
}
