/*
 * Maps result-code strings to enum constants that each carry the same text as their name; toString
 * returns that text and fromValue turns it back into a constant.
 */
package com.amazonaws.services.testdrive.model;

/**
 * <p>
 * LaunchTestDrive result code enumeration.
 * </p>
 *
 */
public enum ResultCode {

	OK("OK"), REGION_NOT_SUPPORTED("REGION_NOT_SUPPORTED"), TEMPORARY_AT_CAPACITY(
			"TEMPORARY_AT_CAPACITY"), SIGNIN_REQUIRED("SIGNIN_REQUIRED"), LATENCY_TOO_HIGH(
					"LATENCY_TOO_HIGH"), LATENCY_INFO_MISSING("LATENCY_INFO_MISSING"), APP_DISABLED("APP_DISABLED");

	/**
	 * Wire text for the constant; each literal tested in fromValue must match it, so that
	 * fromValue(x.toString()) returns x.
	 */
	private String value;

	private ResultCode(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return this.value;
	}

	/**
	 * Use this in place of valueOf.
	 *
	 * @param value
	 *            real value
	 * @return ResultCode corresponding to the value
	 */
	public static ResultCode fromValue(String value) {
		ResultCode enumVal;

		// Null or empty input throws before any comparison. Matching is case-sensitive, so
		// fromValue("ok") reaches the final branch and throws.
		if (value == null || "".equals(value)) {
			throw new IllegalArgumentException("Value cannot be null or empty!");

		} else if ("OK".equals(value)) {
			enumVal = OK;

		} else if ("REGION_NOT_SUPPORTED".equals(value)) {
			enumVal = REGION_NOT_SUPPORTED;

		} else if ("TEMPORARY_AT_CAPACITY".equals(value)) {
			enumVal = TEMPORARY_AT_CAPACITY;

		} else if ("SIGNIN_REQUIRED".equals(value)) {
			enumVal = SIGNIN_REQUIRED;

		} 
		else if ("LATENCY_TOO_HIGH".equals(value)) {
			enumVal = LATENCY_TOO_HIGH;

		} 
		else if ("LATENCY_INFO_MISSING".equals(value)) {
			enumVal = LATENCY_INFO_MISSING;
		} 

		else if ("APP_DISABLED".equals(value)) {
			enumVal = APP_DISABLED;

		} else {
			// Any unmatched string throws instead of returning null, including the text of a
			// constant added above but not given a branch here.
			throw new IllegalArgumentException("Cannot create enum from " + value + " value!");
		}
		return enumVal;
	}

}
