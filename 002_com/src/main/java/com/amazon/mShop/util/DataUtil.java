/*
 * Compares a nullable Integer with an int, and a null Integer never counts as equal.
 */
package com.amazon.mShop.util;

public class DataUtil {
	public static boolean isEqual(Integer test, int expected)
	{
		return test != null && expected == test.intValue();
	}
}
