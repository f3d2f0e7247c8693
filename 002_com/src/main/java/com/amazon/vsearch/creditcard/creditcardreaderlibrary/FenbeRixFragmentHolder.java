package com.amazon.vsearch.creditcard.creditcardreaderlibrary;

import android.graphics.PointF;
import android.util.Pair;
import android.view.View;

import com.a9.cameralibrary.CameraErrorReason;
import com.a9.mobile.api.auth.ClientAccountInfo;

import java.util.List;

/**
 * Interface for a credit card reader fragment host
 */
public interface FenbeRixFragmentHolder {
	/**
	 * Get View acts as overlay added to camera feed
	 * @return a list of views re drawn on screen as layer on camera Activity 
	 */
	public List<View> getCameraOverlayViews();
	/**
	 * Initialize the detection region of credit card in order to draw the common detection region
	 * @param corners corner points of the detection region
	 */
	public void initCreditCardDetectionRegion(List<PointF> corners);
	/**
	 * triggered when credit card's recognition is stablized
	 */
	public void onCreditCardRecognitionStablized();
	
	/**
	 * credit card is isPromising triggered when credit card's produce correctly recognized results consistently 
	 * but system currently can not extract all information or confidence is relatively low
	 */
	public void onCreditCardIsPromising();

	/**
	 * credit card capture low light
	 */
	public void onCreditCardLowLightDetected();

	/**
	 * credit card capture black screen
	 */
	public void onCreditCardBlackScreenDetected();

	/**
	 * triggered when good edges of credit card are detected
	 * @param goodSides detected edges as pairs of end points
	 */
	public void onCreditCardGoodEdgesDetected(List<Pair<PointF, PointF>> goodSides);

	
	/**
	 * a callback to receive result of credit card reader 
	 */
	public void onCreditCardRecognized(CreditCardResult result);
	/**
	 * callback to notify dev of credit card reader initialization error 
	 */
	public void onFenbeRixInitError(String msg);

	/**
	 * Camera errors received by the fragment are forwarded here unchanged, along with their reason
	 * and info text.
	 */
	public void onCreditCardCameraError(CameraErrorReason reason, String info);

    /**
     * Callback that is called to notify the calling app if they have consented to the credit
     * card image upload server
     *
     * @return boolean that calling app uses to indicate if they have consented
     */
    public boolean isCreditCardImageUploadEnabled();

    /**
     * Callback that asks the calling app for the credit card image upload server
     *
     * @return the credit card image upload server
     */
    public String getCreditCardImageUploadServer();

    /**
     * Callback that is called to have the calling app pass marketplace
     * to the credit card reading library.
     *
     * @return currently active marketplace stored as a string
     */
    public String getMarketPlace();

    /**
     * Calling app must provide account info which is used to initialize
     * the credit card image upload.
     * @return account info of the calling app
     */
    public ClientAccountInfo getClientAccountInfo();
}
