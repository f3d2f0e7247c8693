package com.a9.creditcardreaderlibrary;

import android.graphics.PointF;
import android.util.Pair;
import android.view.View;

import com.a9.cameralibrary.CameraErrorReason;
import com.a9.mobile.api.auth.ClientAccountInfo;
import com.amazon.vsearch.creditcard.creditcardreaderlibrary.CreditCardResult;

import java.util.List;

/**
 * Implemented by the activity hosting FenbeRixFragment. Detection region corners arrive as
 * top-left, top-right, bottom-left, bottom-right. Each detected edge arrives as a pair of those
 * corners.
 */
public interface FenbeRixFragmentHolder {

    /**
     * Null means no overlays. Returned views are made non-interactive and placed over the camera
     * view.
     */
    List<View> getCameraOverlayViews();

    ClientAccountInfo getClientAccountInfo();

    /**
     * Set on MetricsManager at each onStart, before the metrics session begins.
     */
    String getMarketPlace();

    // Called with the corners of the region where a credit card is expected, in camera coordinates.
    void initCreditCardDetectionRegion(List<PointF> detectedEdgeCorners);

    // A credit card has been successfully recognized
    void onCreditCardRecognized(CreditCardResult creditCardResult);

    // Called with the edges of the card that have been detected
    void onCreditCardGoodEdgesDetected(List<Pair<PointF, PointF>> lines);

    // There's a good chance a credit card is in the camera's view
    void onCreditCardIsPromising();

    // credit card recognition process has stabilized
    void onCreditCardRecognitionStablized();

    // The image frames being processed are too black
    void onCreditCardBlackScreenDetected();

    // The image frames being processed are too dark
    void onCreditCardLowLightDetected();

    // Whether to upload credit card images or not.
    boolean isCreditCardImageUploadEnabled();

    // The server to upload credit card images to.
    String getCreditCardImageUploadServer();

    // The camera reported an error
    void onCreditCardCameraError(CameraErrorReason reason, String errorMessage);

    // If we failed to initialize the credit card reader
    void onFenbeRixInitError(String errorMessage);
}
