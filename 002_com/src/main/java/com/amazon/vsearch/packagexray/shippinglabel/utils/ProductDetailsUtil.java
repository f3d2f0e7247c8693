/*
 * Builds a ProductController for an ASIN. When a click-stream origin is given, the controller's
 * click-stream tag is set to a new tag object that copies that origin's tag value.
 */
package com.amazon.vsearch.packagexray.shippinglabel.utils;

import android.content.Context;

import com.amazon.mShop.control.item.ClickStreamTag;
import com.amazon.mShop.control.item.ProductController;

public class ProductDetailsUtil {

	private ProductDetailsUtil() {
	}

	/**
	 * Creates and returns a {@link ProductController} for the given asin value.
	 */
	public static ProductController getProductControllerForAsin(final Context context, final String asin,
			final ClickStreamTag clickStreamOrigin) {
		final ProductController productController = new ProductController(asin, clickStreamOrigin);
		// With a null origin, the controller keeps whatever tag its constructor set. Otherwise a
		// fresh ClickStreamTag with the same tag string replaces it.
		if (clickStreamOrigin != null) {
			final ClickStreamTag clickStreamOriginWithSuffix = new ClickStreamTag(clickStreamOrigin.getTag());
			productController.setClickStreamTag(clickStreamOriginWithSuffix);
		}
		return productController;
	}
}
