package com.amazon.vsearch.giftcard.reader;

import com.a9.giftcardreaderlibrary.GiftCardResult;
import com.a9.mobile.api.DataUploadManager;
import com.a9.vs.mobile.library.impl.jni.ByteArray;
import com.a9.vs.mobile.library.impl.jni.ClaimCodeLevel;
import com.a9.vs.mobile.library.impl.jni.GiftCardReaderFacade;
import com.a9.vs.mobile.library.impl.jni.GiftCardRecognitionType;
import com.a9.vs.mobile.library.impl.jni.MapOfStringToDouble;
import com.a9.vs.mobile.library.impl.jni.MapOfStringToUInt;
import com.a9.vs.mobile.library.impl.jni.VectorOfString;
import com.amazon.vsearch.giftcard.metrics.MetricsEvent;
import com.amazon.vsearch.giftcard.metrics.utils.MetricsManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helper methods for sending metrics to the {@link MetricsManager} from Android-specific classes.
 */
public class MetricsUtils {

    /**
     * Fetches all of the counters/timing metrics from the C++ gift card library, sends them to the
     * {@link MetricsManager}, and returns that data as a {@link String}.
     *
     * @return A {@link String} containing all of the metrics sent to the {@link MetricsManager}.
     */
    public static String getGiftCardEngineMetrics(GiftCardReaderFacade giftCardReader, String
            currentSessionId) {
        String string = null;
        // Returns null for a null reader. doMetricsUpload then uploads only the image.
        if (giftCardReader == null) {
            return string;
        }

        MapOfStringToUInt mapOfStringToUInt = new MapOfStringToUInt();
        MapOfStringToDouble mapOfStringToDouble = new MapOfStringToDouble();

        // Fills both maps in place; they are read back below.
        giftCardReader.generateReportAndClear(mapOfStringToUInt, mapOfStringToDouble);

        // Main metric JSONOBject
        JSONObject metrics = new JSONObject();
        try {
            // counters metrics JSONObject
            VectorOfString intMapMetricsNames = MapOfStringToUInt.getKeysForIntMap
                    (mapOfStringToUInt);
            JSONObject counters = new JSONObject();
            for (int i = 0; i < intMapMetricsNames.size(); i++) {
                String key = intMapMetricsNames.get(i);
                // Casting to int turns values above 2,147,483,647 negative.
                int value = (int) mapOfStringToUInt.get(key);
                MetricsManager.setCounterMetric(key, value);
                counters.put(key, value);
            }
            // Update the metric JSONObject
            metrics.put("counters", counters);

            // timing metrics JSONObject
            VectorOfString doubleMapMetricsNames = MapOfStringToDouble.getKeysForDoubleMap
                    (mapOfStringToDouble);
            JSONObject timing = new JSONObject();
            for (int i = 0; i < doubleMapMetricsNames.size(); i++) {
                String key = doubleMapMetricsNames.get(i);
                double value = mapOfStringToDouble.get(key);
                MetricsManager.setTimingMetric(key, value);
                timing.put(key, value);
            }
            // Update the metric JSONObject
            metrics.put("timing", timing);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Tracked even when the JSON step failed.
        MetricsManager.trackEvent("GiftCardSessionId", currentSessionId);
        // Shape: {"counters":{name:int,...},"timing":{name:double,...}}; an empty report gives
        // {"counters":{},"timing":{}}.
        string = metrics.toString();
        return string;
    }

    /**
     * Uploads gift card image data to the server as well as corresponding metrics data.
     *
     * @param giftCardImageData The gift card image byte[]
     * @param metrics           The gift card metrics info
     */
    public static void doMetricsUpload(ByteArray giftCardImageData, String metrics, String
            currentSessionId, boolean isDebug) {
        try {
            String fileName = "giftcard.jpg";
            String extension = "metadata.json";
            // One Date for the folder and both keys, so the image and metadata share a folder and
            // timestamp even across midnight UTC.
            Date date = new Date();
            StringBuilder folderName = new StringBuilder();

            // Debug builds upload to a separate folder.
            if (isDebug) {
                folderName.append("giftcardimages/androidtest/");
            } else {
                folderName.append("giftcardimages/android/");
            }
            // The folder becomes, for example, giftcardimages/android/ followed by the yyyyMMdd
            // UTC date.
            folderName.append(getUTCDateFormat("yyyyMMdd").format(date));

            // image upload
            DataUploadManager.DataUploadParams imageUploadParams = new DataUploadManager
                    .DataUploadParams(folderName.toString(), getFormattedKeyName(date, fileName,
                    currentSessionId), giftCardImageData.getData(), GiftCardConstants
                    .DATA_UPLOAD_IMAGE_CONTENT_TYPE);

            DataUploadManager.doDataUpload(imageUploadParams);

            // metrics data upload
            if (metrics != null) {
                // Metrics are sent as UTF-8 bytes. With null metrics only the image is uploaded.
                DataUploadManager.DataUploadParams metricsUploadParams = new DataUploadManager
                        .DataUploadParams(folderName.toString(), getFormattedKeyName(date,
                        extension, currentSessionId), metrics.getBytes("UTF-8"), GiftCardConstants
                        .DATA_UPLOAD_JSON_CONTENT_TYPE);

                DataUploadManager.doDataUpload(metricsUploadParams);
            }

        } catch (Exception e) {
            // Any failure, including one in the image upload, skips the rest and is only printed.
            e.printStackTrace();
        }
    }

    // Generate key for data upload
    private static String getFormattedKeyName(Date date, String extension, String
            giftCardSessionId) {
        // Key shape: <yyyyMMdd-HH-mm-ss>_<session id>_<extension>, for example ..._giftcard.jpg
        // and ..._metadata.json.
        return String.format("%s_%s_%s", getUTCDateFormat("yyyyMMdd-HH-mm-ss")
                .format(date), giftCardSessionId, extension);
    }

    // Date format for the given template in the UTC time zone
    private static DateFormat getUTCDateFormat(String template) {
        // Locale.US keeps digits and separators fixed across locales. UTC makes names independent
        // of the device's time zone. Each call builds a new formatter, so none is shared.
        DateFormat dateFormat = new SimpleDateFormat(template, Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return dateFormat;
    }

    /**
     * Returns the {@link String} representation of the level that the engine has decoded
     *
     * @param level The {@link ClaimCodeLevel} that the engine was last at when decoding
     * @return The String representation of the value. If it can't be matched, the metric name
     * of {@link MetricsEvent#NO_RESULT_NO_CHARACTER_BLOBS_DETECTED} is returned
     */
    public static String getHighestClaimCodeLevel(ClaimCodeLevel level) {
        // A null level throws NullPointerException here. Values not listed fall through to the
        // default below.
        switch (level) {
            case NO_RESULT_NO_CHARACTER_BLOBS_DETECTED:
                return MetricsEvent.NO_RESULT_NO_CHARACTER_BLOBS_DETECTED.getMetricName();
            case NO_RESULT_CHARACTER_BLOBS_DETECTED_NO_CLASSIFIED_GROUPS:
                return MetricsEvent.NO_RESULT_CHARACTER_BLOBS_DETECTED_NO_CLASSIFIED_GROUPS
                        .getMetricName();
            case NO_RESULT_CHARACTER_GROUPS_DETECTED_AND_CLASSIFIED:
                return MetricsEvent.NO_RESULT_CHARACTER_GROUPS_DETECTED_AND_CLASSIFIED
                        .getMetricName();
            case SUCCESSFUL_RESULT_CLAIM_CODE_DECODED:
                return MetricsEvent.SUCCESSFUL_RESULT_CLAIM_CODE_DECODED.getMetricName();
        }
        // Default
        return MetricsEvent.NO_RESULT_NO_CHARACTER_BLOBS_DETECTED.getMetricName();
    }

    public static MetricsEvent getSuccessType(GiftCardResult result) {
        // Every recognition type other than QRCODE_RECOGNITION counts as a claim-code success.
        return result.getGiftCardRecognitionType() == GiftCardRecognitionType.QRCODE_RECOGNITION ?
                MetricsEvent.SUCCESS_QRCODE : MetricsEvent.SUCCESS_CLAIMCODE;
    }
}
