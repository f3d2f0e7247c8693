/*
 * Builds payment telemetry events and sends them to the ShopKit logging service. Callers first
 * build a NexusEvent with getNexusEvent, then pass it to publishNexusMetric. getNexusEvent starts
 * from a template of fixed and unknown fields, then adds the caller's values and some query
 * parameters of an optional intent. publishNexusMetric turns the DTO into JSON through a shared
 * Jackson mapper, wraps it in a JsonEvent with a fixed schema and producer name, and logs it.
 * Serialisation and logging errors go to Logcat instead of being thrown.
 */
package com.amazon.mShop.kuber.util

import android.content.Intent
import android.util.Log
import com.amazon.mShop.kuber.dto.NexusEvent
import com.amazon.mls.api.events.json.JsonEvent
import com.amazon.mls.api.loggers.Logger
import com.amazon.platform.service.ShopKitProvider
import com.fasterxml.jackson.annotation.JsonAutoDetect
import com.fasterxml.jackson.annotation.PropertyAccessor
import com.fasterxml.jackson.core.JsonProcessingException
import com.fasterxml.jackson.databind.ObjectMapper
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import org.json.JSONException
import org.json.JSONObject

open class NexusUtil {

    companion object {
        /**
         * Field visibility ANY lets Jackson serialise every field of NexusEvent, private ones
         * included, without needing getters.
         */
        private val objectMapper =
            ObjectMapper().setVisibility(
                PropertyAccessor.FIELD,
                JsonAutoDetect.Visibility.ANY
            )
        /**
         * SimpleDateFormat isn't thread-safe, so every use locks on this shared instance. Z prints
         * the zone as an offset such as +0530, and Locale.US keeps the digits ASCII whatever the
         * device locale.
         */
        private val nexusDateFormat: DateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US)
        private val LOGGING_TAG = NexusUtil::class.java.simpleName

        /**
         * A null event is dropped silently.
         */
        fun publishNexusMetric(event: NexusEvent?) {
            if (event == null) {
                return
            }
            logJsonEvent(getJsonEvent(event))
        }

        private fun getJsonEvent(event: NexusEvent): JsonEvent {
            // Starts empty so that, if serialisation or parsing fails, an empty payload is still
            // wrapped and logged.
            var jsonObject = JSONObject()
            try {
                jsonObject = JSONObject(objectMapper.writeValueAsString(event))
            } catch (ex: JsonProcessingException) {
                Log.e(LOGGING_TAG, "Exception occurred while creating JsonEvent", ex)
            } catch (ex: JSONException) {
                Log.e(LOGGING_TAG, "Exception occurred while creating JsonEvent", ex)
            }
            return JsonEvent("mia.IntentData.4", "apay_in", jsonObject)
        }

        private fun logJsonEvent(event: JsonEvent) {
            val mlsLoggerService = ShopKitProvider.getService(Logger::class.java)
            // Only the log call is guarded; a failure there goes to Logcat and doesn't reach the
            // code that emitted the metric.
            try {
                mlsLoggerService.log(event)
            } catch (ex: Exception) {
                Log.e(LOGGING_TAG, "Exception occurred while logging JsonEvent", ex)
            }
        }

        fun getNexusEvent(
            intent: Intent?,
            usecaseName: String?,
            pageType: String?,
            operationName: String?,
            action: String?,
            responseStatus: String?,
            responseCode: String?,
            stitchingId: String?,
            applicationSource: String?,
            operationLatency: String?
        ): NexusEvent {
            // Values come from the query of the intent's data URI. A null intent, an intent
            // without data or a missing key leaves the field null. For a URI ending in
            // ?am=10&cu=XYZ, transactionAmount is "10" and transactionCurrency is "XYZ".
            val merchantCategoryCode = intent?.data?.getQueryParameter("mc")
            val transactionAmount = intent?.data?.getQueryParameter("am")
            val transactionCurrency = intent?.data?.getQueryParameter("cu")
            val clientUrl = intent?.data?.getQueryParameter("url")
            // Every call starts from a new template, so each event gets its own messageId and
            // current timestamp before the caller's values overwrite the per-call fields.
            val baseNexusEvent = getBaseNexusEvent()
            baseNexusEvent.merchantCategoryCode = merchantCategoryCode
            baseNexusEvent.transactionAmount = transactionAmount
            baseNexusEvent.transactionCurrency = transactionCurrency
            baseNexusEvent.usecaseName = usecaseName
            baseNexusEvent.pageType = pageType
            baseNexusEvent.operationName = operationName
            baseNexusEvent.action = action
            baseNexusEvent.responseStatus = responseStatus
            baseNexusEvent.responseCode = responseCode
            baseNexusEvent.clientURL = clientUrl
            baseNexusEvent.stitchingId = stitchingId
            baseNexusEvent.applicationSource = applicationSource
            baseNexusEvent.operationLatency = operationLatency
            return baseNexusEvent
        }

        /**
         * Fields the client can't fill are set to the string unknown, not null. The payment
         * instrument, operation source and source type get fixed values.
         */
        private fun getBaseNexusEvent(): NexusEvent {
            val baseNexusEvent = NexusEvent()
            baseNexusEvent.timestamp = synchronized(nexusDateFormat) { nexusDateFormat.format(Date()) }
            baseNexusEvent.messageId = UUID.randomUUID().toString()
            baseNexusEvent.requestId = "unknown"
            baseNexusEvent.merchantVPA = "unknown"
            baseNexusEvent.merchantId = "unknown"
            baseNexusEvent.merchantName = "unknown"
            baseNexusEvent.merchantType = "unknown"
            baseNexusEvent.subMerchantName = "unknown"
            baseNexusEvent.customerId = "unknown"
            baseNexusEvent.transactionId = "unknown"
            baseNexusEvent.transactionReferenceId = "unknown"
            baseNexusEvent.paymentInstrument = "UnifiedPaymentsInterface"
            baseNexusEvent.paymentInstrumentIssuer = "unknown"
            baseNexusEvent.paymentInstrumentIssuingNetwork = "unknown"
            baseNexusEvent.operationSource = "Client"
            baseNexusEvent.operationSourceType = "Native"
            baseNexusEvent.networkType = "unknown"
            baseNexusEvent.deviceModel = "unknown"
            baseNexusEvent.deviceManufacturer = "unknown"
            baseNexusEvent.isDeviceRooted = "unknown"
            // Build type of this build is "release"
            baseNexusEvent.isDebugApp = ("release" == "debug").toString()
            baseNexusEvent.additionalField1 = "unknown"
            baseNexusEvent.additionalField2 = "unknown"
            baseNexusEvent.additionalField3 = "unknown"
            return baseNexusEvent
        }
    }
}
