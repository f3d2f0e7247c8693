/*
 * A Gson bean for the WidgetConfig object of the ingress configuration, carrying the two entry
 * lists read from its T1 and T2 keys. It exposes only getters.
 */
package com.amazon.vsearch.v2.iss.util;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Bean class that gets the list view items
 */
public class WidgetConfig {

	@Expose
    @SerializedName(value = "T1")
	private List<ISSCameraIngress> T1;

	@Expose
    @SerializedName(value = "T2")
	private List<ISSCameraIngress> T2;

	public List<ISSCameraIngress> getT1() {
		return T1;
	}

	public List<ISSCameraIngress> getT2() {
		return T2;
	}

}
