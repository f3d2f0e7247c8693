/*
 * Holds one shared logger that takes the gift card reader's counters and timings and passes each
 * to the shared metrics helper. logEngineMetrics asks the reader to fill two new maps, reads their
 * keys and logs every counter as a count metric and every timing as a timer metric. Nothing is
 * logged unless some key exists and the helper has a current metrics event.
 */
package com.amazon.vsearch.giftcard.metrics;

import com.a9.metrics.A9VSMetricEvent;
import com.a9.vs.mobile.library.impl.jni.GiftCardReaderFacade;
import com.a9.vs.mobile.library.impl.jni.MapOfStringToDouble;
import com.a9.vs.mobile.library.impl.jni.MapOfStringToUInt;
import com.a9.vs.mobile.library.impl.jni.VectorOfString;
import com.amazon.vsearch.modes.metrics.A9VSMetricsHelper;

public class GiftCardEngineMetricsLogger {
    /**
     * Static, and set by the private constructor, so it is assigned when getInstance first builds
     * the instance.
     */
    private static A9VSMetricsHelper mA9VSMetricsHelper;
    private static GiftCardEngineMetricsLogger mInstance = null;
	
    private GiftCardEngineMetricsLogger(){
        mA9VSMetricsHelper = A9VSMetricsHelper.getInstance();
    }
    
	/**
	 * Returns the instance of this singleton object.
	 * 
	 * @return the instance
	 */
	public static synchronized GiftCardEngineMetricsLogger getInstance(){
		// The method is synchronized, so two threads cannot both find null here and build two
		// instances.
		if (mInstance == null){
			mInstance = new GiftCardEngineMetricsLogger();
		}
		return mInstance;
	}


	/**
	 * Log engine metrics
	 * @param giftCardReader
	 */
	public void logEngineMetrics(GiftCardReaderFacade giftCardReader) {
	    
		if (giftCardReader != null) {
		    // Create the report and get the results of the last run of the engine
	        MapOfStringToUInt counterMap = new MapOfStringToUInt(); 
	        MapOfStringToDouble timingMap = new MapOfStringToDouble();
		    // Both maps start empty, so the keys read below are only the ones this call put in.
		    giftCardReader.generateReportAndClear(counterMap, timingMap);
		    
		    VectorOfString counterKeys = counterMap.getKeysForIntMap(counterMap);
		    VectorOfString timingKeys  = timingMap.getKeysForDoubleMap(timingMap);
		    
	        if (counterKeys.size() > 0 || timingKeys.size() > 0) {
	        	// If there is no current metrics event, the counters and timings just read are not
	        	// logged.
	        	if (mA9VSMetricsHelper.getInstance().getMetricsEvent() != null) {
	        		
	                // Add all Counters to the metrics event
	                for (int ii = 0; ii< counterKeys.size(); ii++) {
	                    String key = counterKeys.get(ii);
	                    A9VSMetricEvent metricEvent = mA9VSMetricsHelper.getInstance().getA9VSMetricEvent(key,  "",  true);
	                    mA9VSMetricsHelper.getInstance().logEngineCountMetric(metricEvent, (int)counterMap.get(key));
	                }
	                
	                // Add all Timers to the metrics event
	                for (int ii = 0; ii< timingKeys.size(); ii++) {
	                    String key = timingKeys.get(ii);
	                    
	                    A9VSMetricEvent metricEvent = mA9VSMetricsHelper.getInstance().getA9VSMetricEvent(key,"",true);  
	                    // Each timing key gets its own metric event and is logged as a timer, as
	                    // the counters above are logged as counts.
	                    mA9VSMetricsHelper.getInstance().logTimerMetricToPMET(metricEvent, timingMap.get(key));
	                }
	            }
	        }
		}
	}
}
