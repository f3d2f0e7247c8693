package com.a9.creditcardreaderlibrary.util;

import android.util.Log;

import com.a9.mobile.api.DataUploadManager;
import com.a9.vs.mobile.library.impl.jni.ByteArray;
import com.a9.vs.mobile.library.impl.jni.FenbeRixFacade;
import com.a9.vs.mobile.library.impl.jni.MapOfStringToDouble;
import com.a9.vs.mobile.library.impl.jni.MapOfStringToUInt;
import com.a9.vs.mobile.library.impl.jni.UploadImageFormat;
import com.a9.vs.mobile.library.impl.jni.UploadImageType;
import com.a9.vs.mobile.library.impl.jni.VectorOfString;
import com.amazon.vsearch.creditcard.metrics.utils.MetricsManager;
import com.amazon.mShop.platform.AndroidPlatform;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.http.entity.ContentType;
import org.json.JSONObject;

/**
 * Class containing Metrics related functions for FenbeRix
 */
public class CreditCardMetricsAndImageUploadUtil {

    /**
     * logging TAG
     */
    private static final String TAG = CreditCardMetricsAndImageUploadUtil.class.getSimpleName();

    /**
     * Content types
     */
    private static final ContentType DATA_UPLOAD_IMAGE_CONTENT_TYPE_JPEG = ContentType.create("image/jpeg");
    /**
     * Only UPLOAD_FORMAT_PNG selects this type. Every other format falls back to JPEG below.
     */
    private static final ContentType DATA_UPLOAD_IMAGE_CONTENT_TYPE_PNG = ContentType.create("image/png");
    private static final ContentType DATA_UPLOAD_JSON_CONTENT_TYPE = ContentType.create("application/json");

    /**
     * Get the date based StringBuilder where files are going to be stored
     *
     * @return Date based file path in String
     */
    private static StringBuilder getParentFolderName(boolean isDebug) {
        // Builds the folder prefix from the UTC day, for example "creditcardimages/android/"
        // followed by the eight yyyyMMdd digits.
        Date date = new Date();
        StringBuilder parentDir = new StringBuilder();
        // Debug builds upload under a separate prefix so their images stay apart from release
        // uploads.
        String dirName = isDebug? "creditcardimages/androidtest/" : "creditcardimages/android/";
        return parentDir.append(dirName).append(getUTCDateFormat("yyyyMMdd").format(date));
    }

    /**
     * Uploads a credit card image
     *
     * @param imageArray          Image in byte array format
     * @param uploadImageType     different type - full frame , digit ,quarter card etc
     * @param uploadImageFormat   PNG or JPEG
     * @param currentSessionId    session id used in the upload key
     * @param isDebug             true - if app is on debug build
     */
    public static void uploadCreditCardImage(final ByteArray imageArray, UploadImageType uploadImageType,
                                             UploadImageFormat uploadImageFormat,
                                             String currentSessionId, boolean isDebug) {
        // "_u" remains for any image type not listed in the switch.
        String imageTypeName = "_u";

        switch (uploadImageType) {
            case DIAGNOSTIC_TYPE_FULL_FRAME:
                imageTypeName = "_f";
                break;
            case DIAGNOSTIC_TYPE_QUARTER_CARD:
                imageTypeName = "_qr";
                break;
            case DIAGNOSTIC_TYPE_DIGIT_SAMPLES:
                imageTypeName = "_ds";
                break;
            case DIAGNOSTIC_TYPE_LAST_FOUR_DIGIT_CONFIRMED:
                imageTypeName = "_nc";
                break;
            case RANDOM_DIGIT_SAMPLE:
                imageTypeName = "_rs";
                break;
            default:
                break;
        }

        ContentType imagesContentType;
        // The content type and the file suffix are chosen together, so the key's extension always
        // matches the uploaded type.
        switch (uploadImageFormat){
            case UPLOAD_FORMAT_PNG:
                imagesContentType = DATA_UPLOAD_IMAGE_CONTENT_TYPE_PNG;
                imageTypeName = String.format("%s%s", imageTypeName, ".png");
                break;
            default:
                imagesContentType = DATA_UPLOAD_IMAGE_CONTENT_TYPE_JPEG;
                imageTypeName = String.format("%s%s", imageTypeName, ".jpeg");
        }
        // A full-frame PNG gives "_f.png", which becomes the keyname "creditcardimage_f.png".
        final String imageTypeNameFinal = imageTypeName;
        DataUploadManager.DataUploadParams params;
        // Any failure, including reading the image bytes, is logged and swallowed. The caller gets
        // no signal.
        try {
            params = new DataUploadManager.DataUploadParams(
                    getParentFolderName(isDebug).toString(),
                    getFormattedKeyName(new Date(), "creditcardimage" + imageTypeNameFinal, currentSessionId),
                    imageArray.getData(),
                    imagesContentType);

            DataUploadManager.doDataUpload(params);
        } catch (Exception e) {
            Log.e(TAG, "Error uploading image", e);
        }
    }

    /**
     * Generate a file name based on the given date and session id
     *
     * @param date    The current date
     * @param keyname The keyname
     * @return Name of the image based on time stamp
     */
    private static String getFormattedKeyName(Date date, String keyname, String currentSessionId) {
        // The key uses a dashed date, while the folder uses the compact yyyyMMdd form.
        DateFormat df = getUTCDateFormat("yyyy-MM-dd");
        // Gives "<yyyy-MM-dd>_<sessionId>_<keyname>". A null session id is formatted as the text
        // "null".
        return String.format("%s_%s_%s", df.format(date), currentSessionId, keyname);
    }

    /**
     * Returns UTC format
     *
     * @param dateFormat Format of data needed
     * @return Date Format in UTC
     */
    private static DateFormat getUTCDateFormat(String dateFormat) {
        // Locale.US keeps the date digits independent of the device locale, and UTC keeps every
        // device on the same day boundary. Each call makes a new formatter, so no SimpleDateFormat
        // instance is shared between threads.
        SimpleDateFormat toDestDF = new SimpleDateFormat(dateFormat, Locale.US);
        toDestDF.setTimeZone(TimeZone.getTimeZone("UTC"));
        return toDestDF;
    }

    /**
     * Sends Credit Card Scanning Logs to Metrics pipeline.
     *
     * @param reader credit card reader facade
     * @param isMetricsAndCreditImageUploadEnabled metrics and credit image upload enabled flag
     * @param currentSessionId sessionid for this instance.
     * @param isDebug bool to separate metrics by debug and release
     */
    public static void sendCreditCardRecognitionMetrics(FenbeRixFacade reader,
                                                         boolean isMetricsAndCreditImageUploadEnabled,
                                                         String currentSessionId,
                                                         boolean isDebug,
                                                         boolean recognitionSuccess,
                                                         boolean isCardEmbossed) {

        MapOfStringToUInt intMap = new MapOfStringToUInt();
        MapOfStringToDouble doubleMap = new MapOfStringToDouble();
        // The two maps are output arguments that the reader fills.
        reader.generateReportAndClear(intMap, doubleMap);

        VectorOfString intKeys = MapOfStringToUInt.getKeysForIntMap(intMap);
        VectorOfString doubleKeys = MapOfStringToDouble.getKeysForDoubleMap(doubleMap);

        JSONObject jsonObject=null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("AppVersion", AndroidPlatform.getInstance().getApplicationVersion());
            // CreditCardClass is recorded only for successful sessions. Failures carry just the
            // session state.
            if (recognitionSuccess) {
                if (isCardEmbossed){
                    jsonObject.put("CreditCardClass", "Embossed");
                } else {
                    jsonObject.put("CreditCardClass", "NonEmbossed");
                }
                jsonObject.put("CreditCardSessionState", "Success");
            } else {
                jsonObject.put("CreditCardSessionState", "Failure");
            }

            // Metrics are tagged with the session id and sent whether or not upload is enabled, so
            // they line up with the JSON key of the same session.
            MetricsManager.trackEvent("creditCardSessionId", currentSessionId);
            MetricsManager.sendMetrics();


            // The reader's counts and timings go into the uploaded JSON under their own keys.
            for (int i = 0; i < intKeys.size(); i++) {
                jsonObject.put(intKeys.get(i), intMap.get(intKeys.get(i)));
            }
            for (int i = 0; i < doubleKeys.size(); i++) {
                jsonObject.put(doubleKeys.get(i), doubleMap.get(doubleKeys.get(i)));
            }

            // The JSON upload happens only when the flag is enabled.
            if(jsonObject != null && isMetricsAndCreditImageUploadEnabled) {
                DataUploadManager.DataUploadParams params;
                params = new DataUploadManager.DataUploadParams(
                        getParentFolderName(isDebug).toString(),
                        getFormattedKeyName(new Date(), "creditcardimage.json", currentSessionId),
                        jsonObject.toString().getBytes("UTF-8"),
                        DATA_UPLOAD_JSON_CONTENT_TYPE);
                DataUploadManager.doDataUpload(params);
            }
        } catch (Exception e) {
            // Failures here are logged only at debug level.
            Log.d(TAG, "Error in CredCardImage metrics", e);
        }
    }
}
