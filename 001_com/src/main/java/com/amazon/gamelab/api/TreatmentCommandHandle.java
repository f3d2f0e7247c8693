package com.amazon.gamelab.api;

/**
 * A way for an external requester to obtain {@link Treatment}s for a given experiment.
 *
 */
public interface TreatmentCommandHandle {
	/**
	 * This allows an external user to retrieve the {@link Treatment}
	 * 
	 * @param experimentName
	 *            The name of the experiment to get the {@link Treatment} for
	 * @return The {@link Treatment} for the given experiment
	 */
	Treatment getTreatment(String experimentName);
}
