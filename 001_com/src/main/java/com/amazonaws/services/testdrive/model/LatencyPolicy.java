package com.amazonaws.services.testdrive.model;

import com.amazonaws.util.json.JSONException;
import com.amazonaws.util.json.JSONObject;

/**
 * Holds three optional Integer settings for latency checks. Every field starts null, and no setter
 * checks range or sign, so zero or negative values are stored as given.
 */
public class LatencyPolicy {

	/**
	 * An int represents the maximum number of check result will be keep if a
	 * zero value specified, ServiceParameters server will get choose the default
	 * value.
	 * 
	 */
	private Integer numSamples;

	/**
	 * An int represents the check period.
	 * 
	 */
	private Integer msecStreamingLatencyCheckPeriod;

	/**
	 * An int represents the maximum latency check time in ms
	 */
	private Integer msecLatencyMax;

	/**
	 * @return An int represents the maximum number of check result will be keep
	 *         if a null value or zero value specified, a server default value
	 *         will be used.
	 * 
	 */
	public Integer getNumSamples() {
		return numSamples;
	}

	/**
	 * @param numSamples
	 *            An int represents the maximum number of check result will be
	 *            keep if a zero value or null specified, a server default value
	 *            will be used.
	 */
	public void setNumSamples(Integer numSamples) {
		// The value is stored as passed. Null and zero both remain possible here, and the server
		// default is chosen elsewhere.
		this.numSamples = numSamples;
	}

	/**
	 * @param numSamples
	 *            An int represents the maximum number of check result will be
	 *            keep if a zero value or a null specified, a server default
	 *            value will be used.
	 */
	public LatencyPolicy withNumSamples(Integer numSamples) {
		// Returns this so calls can chain, for example new
		// LatencyPolicy().withNumSamples(5).withMsecLatencyMax(200).
		this.numSamples = numSamples;
		return this;
	}

	/**
	 * @return An int represents the check period. If a null value specified, a
	 *         server default value will be used.
	 * 
	 */
	public Integer getMsecStreamingLatencyCheckPeriod() {
		return msecStreamingLatencyCheckPeriod;
	}

	/**
	 * @param msecStreamingLatencyCheckPeriod
	 *            An int represents the check period. If a null value, a server
	 *            default value will be used.
	 */
	public void setMsecStreamingLatencyCheckPeriod(Integer msecStreamingLatencyCheckPeriod) {
		this.msecStreamingLatencyCheckPeriod = msecStreamingLatencyCheckPeriod;
	}

	/**
	 * @param msecStreamingLatencyCheckPeriod
	 *            An int represents the check period. If a null value, a server
	 *            default value will be used.
	 */
	public LatencyPolicy withMsecStreamingLatencyCheckPeriod(Integer msecStreamingLatencyCheckPeriod) {
		this.msecStreamingLatencyCheckPeriod = msecStreamingLatencyCheckPeriod;
		return this;
	}

	/**
	 * @return An int represents the maximum latency check time in ms If a zero
	 *         value or a null value specified, a server default value will be
	 *         used.
	 * 
	 */
	public Integer getMsecLatencyMax() {
		return msecLatencyMax;
	}

	/**
	 * @param msecLatencyMax
	 *            An int represents the maximum latency check time in ms If a
	 *            zero value or a null value specified, a server default value
	 *            will be used.
	 */
	public void setMsecLatencyMax(Integer msecLatencyMax) {
		this.msecLatencyMax = msecLatencyMax;
	}

	/**
	 * @param msecLatencyMax
	 *            An int represents the maximum latency check time in ms If a
	 *            zero value or a null value specified, a server default value
	 *            will be used.
	 */
	public LatencyPolicy withMsecLatencyMax(Integer msecLatencyMax) {
		this.msecLatencyMax = msecLatencyMax;
		return this;
	}

	/**
	 * Returns a string representation of this object; useful for testing and
	 * debugging.
	 *
	 * @return A string representation of this object.
	 *
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("{");
		sb.append("NumSamples: " + numSamples + ", ");
		sb.append("MsecStreamingLatencyCheckPeriod: " + msecStreamingLatencyCheckPeriod + ", ");
		sb.append("MsecLatencyMax: " + msecLatencyMax + ", ");
		sb.append("}");
		return sb.toString();
	}

	/**
	 * Only boxed Integers are put and nothing is dereferenced, so this runs with any field null.
	 * The keys match the field names and form the JSON that is produced.
	 */
	public JSONObject toJson() {
		JSONObject object = new JSONObject();
		try {
			// A JSONException from a put is dropped. Keys after the failing one are missing, and
			// the partly filled object is still returned.
			object.put("numSamples", numSamples);
			object.put("msecStreamingLatencyCheckPeriod", msecStreamingLatencyCheckPeriod);
			object.put("msecLatencyMax", msecLatencyMax);
		} catch (JSONException e) {
		}
		return object;
	}
}
