/*
 * Builds storage folders and object keys for card-reader diagnostic uploads and hands the bytes to
 * DataUploadManager.doDataUpload. Both public methods share one layout: getParentFolderName picks
 * the release or debug root and appends the UTC day, and getFormattedKeyName puts that day and the
 * session ID in front of the object name. Images get a key suffix from their UploadImageType and
 * an extension and content type from their UploadImageFormat. The metrics path has the facade fill
 * two native maps, sends a session event through MetricsManager, then copies the map entries into
 * a JSON object that is uploaded only when the flag allows. Failures inside the try blocks are
 * logged and not rethrown.
 */
package com.amazon.vsearch.creditcard.creditcardreaderlibrary.util;

import android.util.Log;

import com.a9.mobile.api.DataUploadManager;
import com.a9.vs.mobile.library.impl.jni.ByteArray;
import com.a9.vs.mobile.library.impl.jni.FenbeRixFacade;
import com.a9.vs.mobile.library.impl.jni.MapOfStringToDouble;
import com.a9.vs.mobile.library.impl.jni.MapOfStringToUInt;
import com.a9.vs.mobile.library.impl.jni.UploadImageFormat;
import com.a9.vs.mobile.library.impl.jni.UploadImageType;
import com.a9.vs.mobile.library.impl.jni.VectorOfString;
import com.amazon.mShop.util.BuildUtils;
import com.amazon.vsearch.config.VSearchApp;
import com.amazon.vsearch.creditcard.metrics.utils.MetricsManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.http.entity.ContentType;
import org.json.JSONObject;

/**
 * Uploads credit card images and session metrics through {@link DataUploadManager}.
 */
public class CreditCardMetricsAndImageUploadUtil {

    /**
     * Log tag taken from the class's simple name and used by both error paths.
     */
    private static final String TAG = CreditCardMetricsAndImageUploadUtil.class.getSimpleName();

    /**
     * Root folders for uploads; the debug root is chosen when isDebug is true, so test data lands
     * under a different path from release data.
     */
    private static final String DATA_UPLOAD_FOLDER_NAME = "creditcardimages/android/";
    private static final String DATA_UPLOAD_FOLDER_NAME_DEBUG = "creditcardimages/androidtest/";
    private static final String DATA_UPLOAD_IMAGE_PREFIX = "creditcardimage";
    /**
     * Suffixes chosen by the UploadImageType switch and appended to DATA_UPLOAD_IMAGE_PREFIX; any
     * type without its own case gets _u.
     */
    private static final String DATA_UPLOAD_IMAGE_QUARTER_IMAGE_SUFFIX = "_qr";
    private static final String DATA_UPLOAD_IMAGE_FULL_IMAGE_SUFFIX = "_f";
    private static final String DATA_UPLOAD_IMAGE_LAST_FOUR_DIGIT_SUFFIX = "_n";
    private static final String DATA_UPLOAD_IMAGE_RANDOM_DIGIT_SAMPLE = "_rs";
    private static final String DATA_UPLOAD_IMAGE_LAST_FOUR_DIGIT_CONFIRMED_SUFFIX = "_nc";
    private static final String DATA_UPLOAD_IMAGE_DIGIT_SAMPLES_SUFFIX = "_ds";
    private static final String DATA_UPLOAD_IMAGE_UNKNOWN_SUFFIX = "_u";
    /**
     * Object name for the metrics JSON, placed after the date and session ID in the same way as
     * image names.
     */
    private static final String DATA_UPLOAD_JSON_EXT = "creditcardimage.json";
    /**
     * JSON keys and values written into the metrics report; the card class key is written only for
     * recognized cards.
     */
    private static final String APPLICATION_VERSION = "AppVersion";
    private static final String CREDIT_CARD_CLASS = "CreditCardClass";
    private static final String CREDIT_CARD_EMBOSSED = "Embossed";
    private static final String CREDIT_CARD_NON_EMBOSSED = "NonEmbossed";
    private static final String CREDIT_CARD_SESSION_STATE = "CreditCardSessionState";
    private static final String CREDIT_CARD_RECOGNITION_SUCCESS = "Success";
    private static final String CREDIT_CARD_RECOGNITION_FAILURE = "Failure";

    /**
     * MIME types sent with each upload; the image type follows the UploadImageFormat argument, not
     * the content of the bytes.
     */
    private static final ContentType DATA_UPLOAD_IMAGE_CONTENT_TYPE_JPEG = ContentType.create("image/jpeg");
    private static final ContentType DATA_UPLOAD_IMAGE_CONTENT_TYPE_PNG = ContentType.create("image/png");
    private static final ContentType DATA_UPLOAD_JSON_CONTENT_TYPE = ContentType.create("application/json");

    private static final String JPEG_EXTENSION = ".jpeg";
    private static final String PNG_EXTENSION = ".png";
    /**
     * Event name under which the session ID is tracked by MetricsManager.
     */
    private static final String CREDIT_CARD_SESSION_ID = "creditCardSessionId";

    /**
     * Returns the root followed by the UTC day in yyyy-MM-dd form, for example
     * creditcardimages/android/ then the day text; both callers turn the builder into a String.
     */
    private static StringBuilder getParentFolderName(boolean isDebug) {
        final Date timestamp = new Date();

        StringBuilder parentFolderName = new StringBuilder();
        parentFolderName.append(isDebug ? DATA_UPLOAD_FOLDER_NAME_DEBUG : DATA_UPLOAD_FOLDER_NAME);
        parentFolderName.append(getUTCDateFormat("yyyy-MM-dd").format(timestamp));
        return parentFolderName;
    }

    /**
     * Uploads a Credit Card image. The image is stored in the folder
     * {@link #DATA_UPLOAD_FOLDER_NAME} (or {@link #DATA_UPLOAD_FOLDER_NAME_DEBUG}) plus the UTC date,
     * under the key date_sessionId_{@link #DATA_UPLOAD_IMAGE_PREFIX}, followed by the type suffix and extension.
     * @param data Array of bytes for the image.
     * @param uploadImageType Image type is used to append appropriate suffix in the image key
     * @param uploadImageFormat {@link UploadImageFormat}
     * @param currentSessionId Session ID included in the image key
     * @param isDebug Whether to upload into the debug folder
     */
    public static void uploadCreditCardImage(final ByteArray data,
                                             final UploadImageType uploadImageType,
                                             final UploadImageFormat uploadImageFormat,
                                             final String currentSessionId,
                                             final boolean isDebug) {
        String extension = PNG_EXTENSION;
        String uploadImageTypePrefix;
        // Maps the image kind to a key suffix; the default branch catches any type without its own
        // case, so such images still upload, under the _u suffix.
        switch(uploadImageType) {
            case DIAGNOSTIC_TYPE_QUARTER_CARD:
                uploadImageTypePrefix = DATA_UPLOAD_IMAGE_QUARTER_IMAGE_SUFFIX;
                break;
            case DIAGNOSTIC_TYPE_FULL_FRAME:
                uploadImageTypePrefix = DATA_UPLOAD_IMAGE_FULL_IMAGE_SUFFIX;
                break;
            case DIAGNOSTIC_TYPE_LAST_FOUR_DIGIT_CONFIRMED:
                uploadImageTypePrefix = DATA_UPLOAD_IMAGE_LAST_FOUR_DIGIT_CONFIRMED_SUFFIX;
                break;
            case DIAGNOSTIC_TYPE_DIGIT_SAMPLES:
                uploadImageTypePrefix = DATA_UPLOAD_IMAGE_DIGIT_SAMPLES_SUFFIX;
                break;
            case RANDOM_DIGIT_SAMPLE:
                uploadImageTypePrefix = DATA_UPLOAD_IMAGE_RANDOM_DIGIT_SAMPLE;
                break;
            default:
                uploadImageTypePrefix = DATA_UPLOAD_IMAGE_UNKNOWN_SUFFIX;
        }
        ContentType contentType;
        // PNG gets the .png extension and image/png type; every other format falls to the JPEG
        // branch. The extension is joined onto the suffix, so a quarter card in JPEG gives
        // _qr.jpeg.
        switch (uploadImageFormat) {
            case UPLOAD_FORMAT_PNG:
                contentType = DATA_UPLOAD_IMAGE_CONTENT_TYPE_PNG;
                extension = PNG_EXTENSION;
                uploadImageTypePrefix = String.format("%s%s", uploadImageTypePrefix, extension);
                break;
            default:
                contentType = DATA_UPLOAD_IMAGE_CONTENT_TYPE_JPEG;
                extension = JPEG_EXTENSION;
                uploadImageTypePrefix = String.format("%s%s", uploadImageTypePrefix, extension);
        }

        // Worked key for session abc and a quarter card in JPEG: the folder is
        // creditcardimages/android/ plus the UTC day, and the name is the UTC day, then _abc_,
        // then creditcardimage_qr.jpeg.
        try {
            final DataUploadManager.DataUploadParams params = new DataUploadManager.DataUploadParams(
                    getParentFolderName(isDebug).toString(),
                    getFormattedKeyName(new Date(),
                            DATA_UPLOAD_IMAGE_PREFIX + uploadImageTypePrefix, currentSessionId),
                    data.getData(),
                    contentType);
            // Any exception from building the params or from the upload is logged and swallowed,
            // so the caller gets no signal that the image was not stored.
            DataUploadManager.doDataUpload(params);
        } catch(final Exception e) {
            Log.e(TAG, "Error uploading image", e);
        }
    }

    /**
     * Joins the UTC day, the session ID and the given name with underscores; a null session ID is
     * formatted by String.format as the text null.
     */
    private static String getFormattedKeyName(final Date timestamp,
                                              final String prefix,
                                              final String currentSessionId) {
        return String.format("%s_%s_%s",
                getUTCDateFormat("yyyy-MM-dd").format(timestamp),
                currentSessionId,
                prefix);
    }

    /**
     * A new SimpleDateFormat is built on each call, so no instance is shared between threads.
     * Locale.US keeps the digits ASCII, and UTC makes the day independent of the device time zone.
     */
    private static DateFormat getUTCDateFormat(final String template) {
        DateFormat dateFormat = new SimpleDateFormat(template, Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return dateFormat;
    }

    /**
     * Sends the session metrics and, if enabled, uploads them as JSON.
     * @param fenbeRixFacade Facade whose report is generated and cleared
     * @param isMetricsAndCreditImageUploadEnabled Whether the metrics JSON is uploaded
     * @param currentSessionId Session ID tracked and included in the upload key
     * @param isDebug Whether to upload into the debug folder
     * @param isCardRecognized Boolean value indicating whether Credit Card was recognized successfully
     * @param isEmbossed Boolean value indicating whether a card is embossed or not
     */
    public static void sendCreditCardRecognitionMetrics(final FenbeRixFacade fenbeRixFacade,
                                                        final boolean isMetricsAndCreditImageUploadEnabled,
                                                        final String currentSessionId,
                                                        final boolean isDebug,
                                                        final boolean isCardRecognized,
                                                        final boolean isEmbossed) {
        // Both native maps start empty and are passed to the facade to be filled.
        final MapOfStringToUInt mapOfStringToUInt = new MapOfStringToUInt();
        final MapOfStringToDouble mapOfStringToDouble = new MapOfStringToDouble();
        // This call sits outside the try, so an exception from it reaches the caller and nothing
        // is tracked or uploaded.
        fenbeRixFacade.generateReportAndClear(mapOfStringToUInt, mapOfStringToDouble);

        try {
            final JSONObject json = new JSONObject();
            // The version name is read through the context held by the VSearchApp instance.
            json.put(APPLICATION_VERSION, BuildUtils.getVersionName(VSearchApp.getInstance().getContext()));
            // The card class is written only on success; a failed session carries just the Failure
            // state.
            if(isCardRecognized) {
                if (isEmbossed) {
                    json.put(CREDIT_CARD_CLASS, CREDIT_CARD_EMBOSSED);
                } else {
                    json.put(CREDIT_CARD_CLASS, CREDIT_CARD_NON_EMBOSSED);
                }
                json.put(CREDIT_CARD_SESSION_STATE, CREDIT_CARD_RECOGNITION_SUCCESS);
            } else {
                json.put(CREDIT_CARD_SESSION_STATE, CREDIT_CARD_RECOGNITION_FAILURE);
            }
            // Track the credit card session ID
            MetricsManager.trackEvent(CREDIT_CARD_SESSION_ID, currentSessionId);
            // Metrics are sent before the map entries are merged and whatever the upload flag is,
            // so they go out even when uploads are off or a later JSON step fails.
            MetricsManager.sendMetrics();

            // The reader's counts and timings go into the uploaded JSON under their own keys.
            final VectorOfString intKeys = MapOfStringToUInt.getKeysForIntMap(mapOfStringToUInt);
            // Each count is put under its own key; a key equal to one of the fixed keys above
            // replaces that value, because JSONObject.put overwrites.
            for (int i = 0; i < intKeys.size(); i++) {
                json.put(intKeys.get(i), mapOfStringToUInt.get(intKeys.get(i)));
            }
            final VectorOfString doubleKeys = MapOfStringToDouble.getKeysForDoubleMap(mapOfStringToDouble);
            for (int i = 0; i < doubleKeys.size(); i++) {
                // JSONObject.put throws a JSONException for NaN or infinite doubles, which skips
                // the upload and ends in the catch below.
                json.put(doubleKeys.get(i), mapOfStringToDouble.get(doubleKeys.get(i)));
            }

            // The JSON upload reuses the image folder and key layout, for example the UTC day,
            // then _abc_, then creditcardimage.json for session abc, encoded as UTF-8 bytes.
            if (json!= null &&  isMetricsAndCreditImageUploadEnabled) {
                final DataUploadManager.DataUploadParams jsonParams =
                        new DataUploadManager.DataUploadParams(getParentFolderName(isDebug).toString(),
                                getFormattedKeyName(new Date(), DATA_UPLOAD_JSON_EXT, currentSessionId),
                                json.toString().getBytes("UTF-8"),
                                DATA_UPLOAD_JSON_CONTENT_TYPE);
                DataUploadManager.doDataUpload(jsonParams);
            }
        } catch (final Exception e) {
            Log.d(TAG, "Error in CredCardImage metrics", e);
        }
    }
}
