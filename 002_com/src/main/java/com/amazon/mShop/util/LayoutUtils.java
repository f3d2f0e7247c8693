/*
 * Creates layout params: -1 is MATCH_PARENT and -2 is WRAP_CONTENT in ViewGroup.LayoutParams.
 */
package com.amazon.mShop.util;

import android.view.ViewGroup;

public class LayoutUtils {
	
	public static ViewGroup.LayoutParams fillBoth() {
		return new ViewGroup.LayoutParams(-1, -1);
	}
	
	public static ViewGroup.LayoutParams fillWidthWrapHeight() {
		return new ViewGroup.LayoutParams(-1, -2);
	}
	
}
