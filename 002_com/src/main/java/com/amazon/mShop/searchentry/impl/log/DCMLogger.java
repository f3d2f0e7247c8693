/*
 * Reports errors as metric events. error builds an event under a fixed program name and the Search
 * source, attaches the message and throwable, and records a counter of 1 under the metric name
 * chosen for that throwable.
 */
package com.amazon.mShop.searchentry.impl.log;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.amazon.mShop.searchentry.impl.log.api.Logger;
import com.amazon.search.resources.debug.SearchMode;
import com.amazon.search.resources.log.BaseAbstractDCMLogger;
import com.amazon.search.resources.log.LogSettings;

@SuppressLint({"DefaultLocale"})
public class DCMLogger extends BaseAbstractDCMLogger implements Logger<MetricEvent> {
  private static String PROGRAM_NAME = "TorriFenSearch";
  
  public DCMLogger(Context context, LogSettings settings) {
    super(context, settings);
  }
  
  // The source's enum constant name, such as "Search", becomes the event's source string.
  private MetricEvent getMetricEvent(SourceName sourceName) {
    return getMetricEvent(PROGRAM_NAME, sourceName.name());
  }
  
  @Override
  public void error(String message, Throwable throwable) {
    try {
      MetricEvent metricEvent = getMetricEvent(SourceName.Search);
      addEventInfo(metricEvent, message, throwable);
      recordCounter(metricEvent, getErrorMetric(throwable), 1);
      return;
    } catch (Throwable loggingError) {
      if (SearchMode.debugEnabled())
        Log.e(TAG, "Error", loggingError); 
      return;
    } 
  }
  
  enum MetricName {
    Error
  }
  
  public enum SourceName {
    Search
  }
}
