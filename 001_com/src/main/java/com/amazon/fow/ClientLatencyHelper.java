/*
 * Static hooks that mark the start and end of a client audio round trip. Each hook signals its UDP
 * event client only when one is set, and always records a LatencyLogger sample under the same
 * metric.
 */
package com.amazon.fow;

import com.amazon.streaming.latency.LatencyLogger;
import com.amazon.streaming.latency.UDPEventClient;
import com.amazon.streaming.util.Log;

public class ClientLatencyHelper
{
	private static boolean s_isTesting = false;
	private static UDPEventClient s_roundTripBeginUDPClient = null;
	private static UDPEventClient s_roundTripEndUDPClient = null;

	/**
	 * Adapter that routes the streaming library's Log.d calls to android.util.Log.d.
	 */
	private static Log logAdapter = new Log()
	{
		@Override
		public void d(String tag, String msg) {
			android.util.Log.d(tag, msg);
		}
	};

	public ClientLatencyHelper()
	{
	}

	public static boolean isTesting()
	{
		return s_isTesting;
	}

	public static void signalRoundTripBegin()
	{
		if (s_roundTripBeginUDPClient != null)
		{
			s_roundTripBeginUDPClient.signal();
		}

		LatencyLogger.beginSample(LatencyLogger.Metric.AUDIO_ROUND_TRIP_CLIENT);
	}

	public static void signalRoundTripEnd()
	{
		if (s_roundTripEndUDPClient != null)
		{
			s_roundTripEndUDPClient.signal();
		}

		LatencyLogger.endSample(LatencyLogger.Metric.AUDIO_ROUND_TRIP_CLIENT);
	}
}
