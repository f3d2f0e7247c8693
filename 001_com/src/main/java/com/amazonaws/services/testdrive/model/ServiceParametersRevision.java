package com.amazonaws.services.testdrive.model;

import com.amazonaws.util.json.JSONException;
import com.amazonaws.util.json.JSONObject;

/**
 * Pair of nullable Integers. No range check is made on version or state, and this class never
 * compares two revisions.
 */
public class ServiceParametersRevision {
	/**
	 * An integer version.
	 * 
	 */
	private Integer version;

	/**
	 * A PersistentState indicating whether a configuration database is
	 * available.
	 * 
	 */
	private Integer state;

	/**
	 * @return An integer version.
	 * 
	 */
	public Integer getVersion() {
		return version;
	}

	/**
	 * @param version
	 *            An integer version.
	 */
	public void setVersion(Integer version) {
		this.version = version;
	}

	/**
	 * @param version
	 *            An integer version.
	 */
	public ServiceParametersRevision withVersion(Integer version) {
		this.version = version;
		return this;
	}

	/**
	 * @return A PersistentState indicating whether a configuration database is
	 *         available.
	 * 
	 */
	public Integer getState() {
		return state;
	}

	/**
	 * @param state
	 *            A PersistentState indicating whether a configuration database
	 *            is available.
	 */
	public void setState(Integer state) {
		this.state = state;
	}

	/**
	 * @param state
	 *            A PersistentState indicating whether a configuration database
	 *            is available.
	 */
	public ServiceParametersRevision withState(Integer state) {
		this.state = state;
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
		sb.append("Version: " + version + ", ");
		sb.append("State: " + state + ", ");
		sb.append("}");
		return sb.toString();
	}

	/**
	 * Only boxed Integers are put, so this runs with either field null. A JSONException leaves out
	 * the keys after the failing put.
	 */
	public JSONObject toJson() {
		JSONObject object = new JSONObject();
		try {
			object.put("version", version);
			object.put("state", state);
		} catch (JSONException e) {
		}
		return object;
	}
}
