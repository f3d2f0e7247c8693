/*
 * Gathers the gift card engine's counter and timing metrics and uploads a scanned image with its
 * metrics. The metrics are forwarded one by one to MetricsManager and also packed into a JSON
 * string. That string is the metricsJSONString that doMetricsUpload sends next to the image.
 * Uploads are filed under a UTC day folder, and each object key starts with a UTC timestamp and
 * the session id.
 */
package com.a9.giftcardreaderlibrary;

import com.a9.mobile.api.DataUploadManager;
import com.a9.vs.mobile.library.impl.jni.ByteArray;
import com.a9.vs.mobile.library.impl.jni.GiftCardReaderFacade;
import com.a9.vs.mobile.library.impl.jni.MapOfStringToDouble;
import com.a9.vs.mobile.library.impl.jni.MapOfStringToUInt;
import com.a9.vs.mobile.library.impl.jni.VectorOfString;
import com.amazon.vsearch.giftcard.metrics.utils.MetricsManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class MetricsUtils {

    /**
     * Returns null when the engine is null. Otherwise it returns a string of the form
     * {"counters":{name:int,...},"timing":{name:double,...}}, and the session id is tracked as a
     * "GiftCardSessionId" event either way once the engine is present.
     */
    public static String getGiftCardEngineMetrics(GiftCardReaderFacade giftCardEngine, String currentSessionId) {
        String metricString = null;

        if (giftCardEngine != null) {
            // Get metrics from the gift card engine
            MapOfStringToUInt intMap = new MapOfStringToUInt();
            MapOfStringToDouble doubleMap = new MapOfStringToDouble();
            // The engine writes its report into the two empty maps. Their keys are then fetched as
            // a VectorOfString and walked by index, because the map wrappers are read through
            // these static key helpers.
            giftCardEngine.generateReportAndClear(intMap, doubleMap);

            JSONObject metricsJSON = new JSONObject();

            try {
                VectorOfString vecString = MapOfStringToUInt.getKeysForIntMap(intMap);

                JSONObject countersJSON = new JSONObject();
                for (int i = 0; i < vecString.size(); i++) {
                    final String key = vecString.get(i);
                    // The cast narrows the stored value to int, and that same int goes to both
                    // MetricsManager and the JSON, so the two always agree.
                    final int value = (int) intMap.get(key);
                    MetricsManager.setCounterMetric(key, value);
                    countersJSON.put(key, value);
                }
                // Put only after every counter is added, so a JSONException inside the loop leaves
                // "counters" out of the result entirely.
                metricsJSON.put("counters", countersJSON);

                vecString = MapOfStringToDouble.getKeysForDoubleMap(doubleMap);

                JSONObject timingJSON = new JSONObject();
                for (int i = 0; i < vecString.size(); i++) {
                    final String key = vecString.get(i);
                    final double value = doubleMap.get(key);
                    MetricsManager.setTimingMetric(key, value);
                    timingJSON.put(key, value);
                }
                metricsJSON.put("timing", timingJSON);

            } catch (JSONException e) {
                // The exception is only printed; whatever was already put into metricsJSON is
                // still returned, so callers may get a partial object such as one with counters
                // but no timing.
                e.printStackTrace();
            }

            // Runs even when the JSON building above failed, so the session event is still sent.
            MetricsManager.trackEvent("GiftCardSessionId", currentSessionId);

            metricString = metricsJSON.toString();
        }

        return metricString;
    }

    /**
     * Uploads an image and, if present, its metrics JSON through DataUploadManager.
     *
     * @param imageBytes - image to be uploaded
     * @param metricsJSONString - JSON String of metrics to be uploaded
     * @param currentSessionId - sessionId for the current giftcard engine session
     * @param isDevelopmentBuild - whether it is development build or not
     */

    public static void doMetricsUpload(final ByteArray imageBytes, String metricsJSONString, String currentSessionId,
                                       boolean isDevelopmentBuild) {
        // A single Date is used for the folder and both keys, so the image and its metadata share
        // a day folder and timestamp even when the call spans midnight.
        try {
            final Date currentTime = new Date();
            StringBuilder folderNameBuilder = new StringBuilder();
            // Development builds go under "androidtest" so their uploads stay apart from release
            // uploads. The day is then appended as yyyyMMdd in UTC.
            folderNameBuilder.append(isDevelopmentBuild ? "giftcardimages/androidtest/" : "giftcardimages/android/");
            folderNameBuilder.append(getUTCDateFormat("yyyyMMdd").format(currentTime));
            DataUploadManager.doDataUpload(
                    new DataUploadManager.DataUploadParams(
                            folderNameBuilder.toString(),
                            getFormattedKeyName(currentTime, "giftcard.jpg", currentSessionId),
                            imageBytes.getData(),
                            GiftCardConstants.DATA_UPLOAD_IMAGE_CONTENT_TYPE
                    )
            );

            // The image is always uploaded first; if that call throws, the catch below skips the
            // metadata upload as well.
            if (metricsJSONString != null) {
                DataUploadManager.doDataUpload(
                        new DataUploadManager.DataUploadParams(
                                folderNameBuilder.toString(),
                                getFormattedKeyName(currentTime, "metadata.json", currentSessionId),
                                metricsJSONString.getBytes("UTF-8"),
                                GiftCardConstants.DATA_UPLOAD_JSON_CONTENT_TYPE
                        )
                );
            }
        } catch (Exception e) {
            // No error reaches the caller; a failed upload is only printed.
            e.printStackTrace();
        }
    }

    /**
     * Builds keys shaped as "yyyyMMdd-HH-mm-ss_<sessionId>_<fileName>" in UTC, so the image and
     * metadata of one upload differ only in the trailing file name.
     */
    private static String getFormattedKeyName(Date currentTime, String fileName, String currentSessionId) {
        DateFormat dateFormat = getUTCDateFormat("yyyyMMdd-HH-mm-ss");
        return String.format(
                "%s_%s_%s",
                dateFormat.format(currentTime),
                currentSessionId,
                fileName
        );
    }

    /**
     * A fresh SimpleDateFormat is made on each call because that class is not thread-safe.
     * Locale.US keeps the digits ASCII, and UTC makes names independent of the device time zone.
     */
    private static DateFormat getUTCDateFormat(final String template) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(template, Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return dateFormat;
    }

}
