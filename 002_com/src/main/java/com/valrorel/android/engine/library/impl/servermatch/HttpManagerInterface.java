package com.valrorel.android.engine.library.impl.servermatch;

import com.a9.vs.mobile.library.impl.jni.ServerResponse;

/**
 * Implementers receive text-match and image-match results through separate callbacks, but both
 * carry the same FlowServerResponse holder.
 */
public interface HttpManagerInterface {
	public void didReceiveTextMatchResponse( FlowServerResponse response );
	public void didReceiveImageMatchResponse( FlowServerResponse response );	
	
	/**
	 * Represents a response from a server.
	 */
	public static class FlowServerResponse {
		/**
		 * No field is set at construction and the setters accept null without checks, so getters
		 * can return null, or 0.0 for the time, until set.
		 */
		private String mResponse;
		private ServerResponse.Type mResponseType;
		/**
		 * Fractional seconds, so 250 ms is stored as 0.25.
		 */
		private double mRoundTripTimeInSeconds;
		/**
		 * Nothing here checks that ids are unique.
		 */
		private String mId;

		/**
		 * Returns the response data.
		 * @return The data as a string.
		 */
		public String getResponse() {
			return mResponse;
		}
		/**
		 * Sets the response data.
		 * @param response The data as a string.
		 */
		public void setResponse(String response) {
			this.mResponse = response;
		}
		/**
		 * Returns the response type.
		 * @return The type of data in the response.
		 */
		public ServerResponse.Type getResponseType() {
			return mResponseType;
		}
		/**
		 * Sets the response type.
		 * @param responseType The type of data in the response.
		 */
		public void setResponseType(ServerResponse.Type responseType) {
			this.mResponseType = responseType;
		}
		/**
		 * The time taken to make the round trip in seconds.
		 * @return The time taken as a double.
		 */
		public double getRoundTripTimeInSeconds() {
			return mRoundTripTimeInSeconds;
		}
		/**
		 * The time taken to make the round trip in seconds.
		 * @param roundTripTimeInSeconds The time taken as a double.
		 */
		public void setRoundTripTimeInSeconds(double roundTripTimeInSeconds) {
			this.mRoundTripTimeInSeconds = roundTripTimeInSeconds;
		}
		/**
		 * The ID for calling associated response with request.
		 * @return The ID.
		 */
		public String getId() {
			return mId;
		}
		/**
		 * The ID for calling associated response with request.
		 * @param id The request ID.
		 */
		public void setId(String id) {
			mId = id;
		}
	}
}
