package com.amazon.vsearch.v2.iss.util;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Bean class that represents the configuration containing the in-app ISS experience
 */
public class ISSCameraIngressConfigParser {

	/**
	 * Filled from the top-level "WidgetConfig" key. It is null if that key is absent.
	 */
	@Expose
    @SerializedName(value = "WidgetConfig")
	private WidgetConfig widgetConfig;

	public WidgetConfig getWidgetConfig() {
		return widgetConfig;
	}

}
