/*
 * Defines distinct integer request codes for activity results. Each code is one more than the one
 * above it, so the eighteen codes run from 0 to 17 with no repeats.
 */
package com.amazon.mShop;

/**
 * Class to keep track of activity request codes.
 */
public class RequestCodes {
	
	/**
	 * Start of the chain: every later code is derived from this value, so changing it shifts all
	 * of them.
	 */
	public static final int LOGIN = 0;
	public static final int LOGOUT = LOGIN + 1;
	public static final int PHOTO_CAPTURE = LOGOUT + 1;
	public static final int PHOTO_SUBMIT = PHOTO_CAPTURE + 1;
	public static final int BARCODE_SCAN = PHOTO_SUBMIT + 1;
	public static final int BARCODE_FIRST_TRY = BARCODE_SCAN + 1;
	public static final int CVSD_MAP = BARCODE_FIRST_TRY + 1;
	public static final int CVSD_STORE_DETAIL = CVSD_MAP + 1;
	public static final int CVSD_REFINEMENTS = CVSD_STORE_DETAIL + 1;
	public static final int CVSD_LOCATION_SOURCE_SETTINGS = CVSD_REFINEMENTS + 1;
	/**
	 * Traced from LOGIN at 0 through nine increments, SNAP_IT is 10.
	 */
	public static final int SNAP_IT = CVSD_LOCATION_SOURCE_SETTINGS + 1;
	public static final int SNAP_IT_PHOTO_CAPTURE = SNAP_IT + 1;
	public static final int SNAP_IT_PREVIEW = SNAP_IT_PHOTO_CAPTURE + 1;
	public static final int PARENTAL_CONTROLS_AUTHENTICATE_ACCESS = SNAP_IT_PREVIEW + 1;
	public static final int PARENTAL_CONTROLS_CHECK_ACCESS = PARENTAL_CONTROLS_AUTHENTICATE_ACCESS + 1;
	public static final int SHARE_REQUEST = PARENTAL_CONTROLS_CHECK_ACCESS + 1;
	public static final int SHOW_CONTACT_PICKER = SHARE_REQUEST + 1;
	/**
	 * Last in the chain, with value 17. Chaining a new code from this one keeps it unique.
	 */
	public static final int SHOW_EMBEDDED_BROWSER = SHOW_CONTACT_PICKER + 1;
}
