package com.lorrerex.giftcard.utils;

import android.content.Intent;

import com.a9.giftcardreaderlibrary.GiftCardResult;

public class GiftCardIntentBuilder {

	/**
	 * Creates a Gift Card intent with appropriate data
	 *
	 * @param result {@link GiftCardResult} with the scanned claim code
	 */
	public Intent buildGCSuccessIntent(GiftCardResult result) {

		Intent successIntent = new Intent();

		// Every intent built here sets CARD_TYPE to 2. The success intent adds the scanned claim
		// code, and result must not be null.
		successIntent.putExtra("CARD_TYPE", 2);
		successIntent.putExtra("CLAIM_CODE", result.getClaimCode());

		return successIntent;
	}

	/**
	 * Returns an intent with data indicating that the camera could not be opened
	 *
	 * @return Intent that indicates the camera could not be opened
	 */
	public Intent buildCameraErrorIntent() {
		return buildGCErrorIntent("CANNOT_OPEN_CAMERA");
	}

	/**
	 * Returns an intent with  data indicating that Gift Card initialization failed
	 *
	 * @return Intent that indicates the Gift Card library could not be initialized
	 */
	public Intent buildGCInitErrorIntent() {
		return buildGCErrorIntent("CANNOT_INIT_CARD_READER");
	}

	/**
	 * Returns an intent with data indicating that the card will be typed in manually
	 *
	 * @return Intent that indicates the claim code is to be typed in
	 */
	public Intent buildGCTypeItInIntent() {
		Intent gcTypeItInIntent = new Intent();

		gcTypeItInIntent.putExtra("CARD_TYPE", 2);
		// Type-in carries no claim code, only this flag.
		gcTypeItInIntent.putExtra("TypeItIn", true);

		return gcTypeItInIntent;
	}

	/**
	 * Creates an intent with a message appropriate for error type
	 *
	 * @return Intent with error message
	 */
	private Intent buildGCErrorIntent(String errorString) {
		Intent gcErrorIntent = new Intent();

		gcErrorIntent.putExtra("CARD_TYPE", 2);
		// The error name is itself the key, with the value true, e.g. CANNOT_OPEN_CAMERA=true.
		gcErrorIntent.putExtra(errorString, true);

		return gcErrorIntent;
	}
}
