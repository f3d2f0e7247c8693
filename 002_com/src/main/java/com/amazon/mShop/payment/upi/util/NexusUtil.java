/*
 * Builds payment telemetry events about a UPI intent and publishes them as JSON through the
 * ShopKit Logger. getNexusEvent starts from the defaults in getBaseNexusEvent, adds transaction
 * fields taken from the intent URI's query, and then adds operation details supplied by the
 * caller. publishNexusMetric serializes the event with Jackson and wraps it in a JsonEvent under a
 * fixed schema ID and alias before logging it. Failures during serialization and in the logger
 * call are written to Log.e rather than thrown.
 */
package com.amazon.mShop.payment.upi.util;

import android.content.Intent;
import android.util.Log;

import com.amazon.mShop.payment.upi.dto.NexusEvent;
import com.amazon.mls.api.events.json.JsonEvent;
import com.amazon.mls.api.loggers.Logger;
import com.amazon.platform.service.ShopKitProvider;
import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class NexusUtil {

    /**
     * FIELD visibility ANY makes Jackson serialize NexusEvent's fields directly, including private
     * ones, without relying on getters.
     */
    private static final ObjectMapper objectMapper = new ObjectMapper().setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY);
    private static final String nexusDataSchemaId =  "mia.IntentData.4";
    private static final String nexusAlias =  "apay_in";
    /**
     * Produces a timestamp with milliseconds and a numeric zone offset such as +0530; Locale.US
     * keeps the digits ASCII.
     */
    private static final DateFormat nexusDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US);
    private static final String LOGGING_TAG = NexusUtil.class.getSimpleName();

    public static void publishNexusMetric(final NexusEvent nexusEvent) {
        // A null event is dropped with no log or metric.
        if (nexusEvent == null) {
            return;
        }

        final JsonEvent nexusJsonEvent = getJsonEvent(nexusEvent);
        logJsonEvent(nexusJsonEvent);
    }

    private static JsonEvent getJsonEvent(final NexusEvent nexusEvent) {
        // Starts empty, so if conversion fails the event is still logged with an empty payload
        // instead of being lost.
        JSONObject jsonObject = new JSONObject();
        try {
            String nexusEventJson = objectMapper.writeValueAsString(nexusEvent);
            // Serialized to a Jackson string and then parsed back with org.json, because JsonEvent
            // takes a JSONObject.
            jsonObject = new JSONObject(nexusEventJson);
        } catch (JsonProcessingException | JSONException exception) {
            Log.e(LOGGING_TAG, "Exception occurred while creating JsonEvent", exception);
        }
        return new JsonEvent(nexusDataSchemaId, nexusAlias, jsonObject);
    }

    private static void logJsonEvent(JsonEvent jsonEvent) {
        // The service lookup sits outside the try, so a failure there reaches the caller; only the
        // log call is guarded.
        Logger nexusLogger = ShopKitProvider.getService(Logger.class);
        try {
            nexusLogger.log(jsonEvent);
        } catch (Exception exception) {
            Log.e(LOGGING_TAG, "Exception occurred while logging JsonEvent", exception);
        }
    }

    public static NexusEvent getNexusEvent(final Intent intent, final String usecase, final String operationName, final String operationAction, final String responseStatus,
                                               final String responseCode, final String stitchingID, final String applicationSource, final String operationLatency){
        String mcc ;
        String amount ;
        String currency ;
        String clientURL ;
        if(Objects.isNull(intent) || Objects.isNull(intent.getData())){
            mcc= amount= currency= clientURL = "unknown";
        }else{
            mcc = intent.getData().getQueryParameter("mc");
            amount = intent.getData().getQueryParameter("am");
            currency = intent.getData().getQueryParameter("cu");
            clientURL = intent.getData().getQueryParameter("url");
        }
        // The base event supplies the timestamp, message ID and defaults for every field that the
        // parameters below do not set.
        final NexusEvent nexusEvent = getBaseNexusEvent();
        nexusEvent.setMerchantCategoryCode(mcc);
        nexusEvent.setTransactionAmount(amount);
        nexusEvent.setTransactionCurrency(currency);
        nexusEvent.setUsecaseName(usecase);
        nexusEvent.setOperationName(operationName);
        nexusEvent.setAction(operationAction);
        nexusEvent.setResponseStatus(responseStatus);
        nexusEvent.setResponseCode(responseCode);
        nexusEvent.setClientURL(clientURL);
        nexusEvent.setStitchingId(stitchingID);
        nexusEvent.setApplicationSource(applicationSource);
        nexusEvent.setOperationLatency(operationLatency);
        return nexusEvent;
    }

    private static NexusEvent getBaseNexusEvent() {
        final NexusEvent nexusEvent = new NexusEvent();
        // The timestamp records when the event was built, not when it is published.
        final String currentTimeStamp = nexusDateFormat.format(new Date());
        nexusEvent.setTimestamp(currentTimeStamp);
        // A random UUID gives each event its own message ID, even when two events are built in the
        // same millisecond.
        nexusEvent.setMessageId(UUID.randomUUID().toString());
        nexusEvent.setRequestId("unknown");
        nexusEvent.setMerchantVPA("unknown");
        nexusEvent.setMerchantId("unknown");
        nexusEvent.setMerchantName("unknown");
        nexusEvent.setMerchantType("unknown");
        nexusEvent.setSubMerchantName("unknown");
        nexusEvent.setCustomerId("unknown");
        nexusEvent.setTransactionId("unknown");
        nexusEvent.setTransactionReferenceId("unknown");
        nexusEvent.setPaymentInstrument("UnifiedPaymentsInterface");
        nexusEvent.setPaymentInstrumentIssuer("unknown");
        nexusEvent.setPaymentInstrumentIssuingNetwork("unknown");
        nexusEvent.setPageType("UPIIntentHandler");
        nexusEvent.setOperationSource("Client");
        nexusEvent.setOperationSourceType("Native");
        nexusEvent.setNetworkType("unknown");
        nexusEvent.setDeviceModel("unknown");
        nexusEvent.setDeviceManufacturer("unknown");
        nexusEvent.setIsDeviceRooted("unknown");
        // Stored as the string "false", matching the other string-typed fields.
        nexusEvent.setIsDebugApp(String.valueOf(false));
        nexusEvent.setAdditionalField1("unknown");
        nexusEvent.setAdditionalField2("unknown");
        nexusEvent.setAdditionalField3("unknown");
        return nexusEvent;
    }
}
