/*
 * Holds one purchase's parameters, built from Intent extras by fromIntent and turned by toJson
 * into the JSON payload that PurchaseService sends. The constructor rejects an empty ASIN, price,
 * version or currency, while session id, search analytics and metadata are optional. A session id
 * or search-analytics string that fails validation is not rejected: recordEvent logs a clickstream
 * metric and processing continues. toJson places the fixed purchase fields on top of any metadata
 * object the caller supplied.
 */
package com.amazon.mas.client.purchaseservice;

import android.content.Intent;
import android.text.TextUtils;

import com.amazon.logging.Logger;
import com.amazon.mcc.record.Record;
import com.amazon.mcc.record.android.DeviceContext;
import com.amazon.mcc.record.android.RecordLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request for a new purchase, read from the extras of an Intent.
 *
 * @see com.amazon.mas.client.purchaseservice.PurchaseService
 * @see PurchaseResponse
 */
public class PurchaseRequest {

    private static final Logger LOG = Logger.getLogger(PurchaseRequest.class);
    private static final String BASE = PurchaseRequest.class.getName();
    public static final String EXTRA_ASIN = BASE + ".asin";
    public static final String EXTRA_PRICE = BASE + ".price";
    public static final String EXTRA_VERSION = BASE + ".version";
    public static final String EXTRA_CURRENCY = BASE + ".currency";
    public static final String EXTRA_METADATA = BASE + ".metadata";

    private final String asin;
    private final String price;
    private final String version;
    private final String currency;
    private final boolean zeroesPaymentActive;
    private final String sessionId;
    private final String searchAnalytics;
    private final String metadata;
    /**
     * Reassigned with a new RecordLogger on each recordEvent call; nothing else in this class
     * reads it.
     */
    private RecordLogger recordLogger;


    public PurchaseRequest(String asin, String price, String version, String currency, boolean zeroesPaymentActive,
                           String sessionId,String searchAnalytics,String metadata) {
        if (TextUtils.isEmpty(asin)) {
            throw new IllegalArgumentException("ASIN must not be empty");
        }
        if (TextUtils.isEmpty(price)) {
            throw new IllegalArgumentException("Price must not be empty");
        }
        if (TextUtils.isEmpty(version)) {
            throw new IllegalArgumentException("Version must not be empty");
        }
        if (TextUtils.isEmpty(currency)) {
            throw new IllegalArgumentException("Currency must not be empty");
        }
        // A null session id is allowed; a non-null one that fails the pattern is still stored and
        // only recorded as a metric.
        if (! (sessionId == null || isValidSessionId(sessionId))) {
            recordEvent(sessionId, "Appstore.Recorder.Metrics.ClickStream.InvalidSessionId", "clickstreamEvent");
        }
        this.asin = asin;
        this.price = price;
        this.version = version;
        this.currency = currency;
        this.zeroesPaymentActive = zeroesPaymentActive;
        this.sessionId = sessionId;
        this.searchAnalytics = searchAnalytics;
        this.metadata = metadata;
    }

    private void recordEvent(String data, String metricName, String mapName) {
        // A fresh logger and DeviceContext are made for each event, so the constructor can record
        // before any fields are set.
        recordLogger = new RecordLogger(new DeviceContext());
        recordLogger.record(Record.build(metricName, mapName).with("data",data).create());
    }

    public String getAsin() {
        return asin;
    }

    public boolean getZeroesPaymentActive() {
        return zeroesPaymentActive;
    }

    public String getSessionId() {return sessionId; }

    /**
     * Create a new PurchaseRequest object from an Intent.
     *
     * @param intent
     */
    protected static PurchaseRequest fromIntent(Intent intent) {
        if (intent == null) {
            throw new IllegalArgumentException("Intent must not be null");
        }
        // Missing required extras come back as null and make the constructor throw
        // IllegalArgumentException. The zeroesPaymentActive, sessionId and searchAnalytics extras
        // use bare keys without the class-name prefix, and zeroesPaymentActive defaults to false.
        return new PurchaseRequest(intent.getStringExtra(EXTRA_ASIN), intent.getStringExtra(EXTRA_PRICE),
            intent.getStringExtra(EXTRA_VERSION), intent.getStringExtra(EXTRA_CURRENCY),
            intent.getBooleanExtra("zeroesPaymentActive", false), intent.getStringExtra("sessionId"),
            intent.getStringExtra("searchAnalytics"), intent.getStringExtra(EXTRA_METADATA));
    }

    protected JSONObject toJson() throws JSONException {
        JSONObject request = new JSONObject();
        JSONObject body = null;
        try {
            // Metadata, when present, becomes the base of the body; metadata that does not parse
            // is logged and dropped, and the body falls back to an empty object.
            if (! TextUtils.isEmpty(metadata)) {
                body = new JSONObject(metadata);
            }
        } catch (JSONException e) {
            LOG.e("Error parsing purchase request metadata");
            LOG.d("JSONException while parsing metadata", e);
        } finally {
            // If body is still null, create a new one here
            if (body == null) {
                body = new JSONObject();
            }
        }

        // These puts replace any keys of the same name from metadata. For example, metadata
        // {"asin":"A","note":1} keeps note, but asin becomes this request's ASIN.
        body.put("asin", asin);
        body.put("currentVersion", version);
        body.put("zeroesPaymentActive", zeroesPaymentActive);
        // Price and currency are nested as currentPrice {"amount": price, "unit": currency}, and
        // the price stays the original string.
        JSONObject currencyJSON = new JSONObject();
        currencyJSON.put("amount", price);
        currencyJSON.put("unit", currency);
        body.put("currentPrice", currencyJSON);
        try {
            // searchAnalytics must be a JSON object string; if parsing fails, the key is left out
            // and the raw string is recorded as a metric instead of failing the request.
            if (searchAnalytics != null) {
                body.put("searchAnalytics", new JSONObject(searchAnalytics));
            }
        } catch (JSONException e) {
            recordEvent(searchAnalytics, "Appstore.Recorder.Metrics.ClickStream.InvalidSearchAnalytics",
                    "clickstreamEvent");
        }
        request.put("body", body);
        if (sessionId != null) {
            request.put("sessionId", sessionId);
        }
        // The top-level shape is {"body": ..., "sessionId": ..., "retries": 0}, and sessionId is
        // added only when it is non-null.
        request.put("retries", 0);
        return request;
    }

    //For Match This sessionID pattern 123-1234123-1232123
    protected boolean isValidSessionId(String sessionID) {
        // String.matches requires the whole string to match, so "123-1234567-1234567" passes while
        // a leading space or an extra digit fails.
        return sessionID.matches("\\d{3}-\\d{7}-\\d{7}");
    }

}
