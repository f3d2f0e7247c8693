/*
 * Groups string constants into two nested interfaces: a prefix for error metric names, and a set
 * of metadata keys plus a NONE placeholder value.
 */
package com.amazon.platform.navigation.metrics;

public interface NavigationMetricsConstants {

  interface MetricName {
    String ERROR_PREFIX = "NAV_ERROR_";
  }

  interface MetaData {
    String NONE = "NONE";
    String NAVIGABLE = "navigable";
    String NAVIGATION_STACK = "navigationStack";
    String NAVIGATION_GROUP = "navigationGroup";
    String NAVIGATION_ORIGIN = "navigationOrigin";
    String EXCEPTION_STACK_TRACE = "ExceptionStackTrace";
    String EXCEPTION_TYPE = "ExceptionType";
  }
}
