package com.amazon.mShop.location;

/**
 * Contains constants for location widget minerva metrics
 */
public final class MinervaMetricsConstants {

  // Schema information
  public static final String COUNT_SCHEMA_ID = "theo/2/04330400";
  /**
   * Count metrics pair COUNT_SCHEMA_ID with KEY_COUNT and KEY_COUNTER_NAME. Timer metrics pair
   * this schema with KEY_TIMER and KEY_TIMER_NAME.
   */
  public static final String TIMER_SCHEMA_ID = "ogtn/2/08330400";

  // Minerva group ID for the location widget
  public static final String GROUP_ID = "t0qlonlg";

  // Key literals for the count and timer schemas
  public static final String KEY_COUNT = "Count";
  public static final String KEY_COUNTER_NAME = "CounterName";
  /**
   * Its value is one of the DEVICE_TYPE_* strings below.
   */
  public static final String KEY_DEVICE_TYPE_ENUM = "DeviceTypeEnum";
  public static final String KEY_TIMER = "Timer";
  public static final String KEY_TIMER_NAME = "TimerName";

  // Device Type Enums
  public static final String DEVICE_TYPE_MOBILE = "mobile";
  public static final String DEVICE_TYPE_TABLET = "tablet";
  public static final String DEVICE_TYPE_UNKNOWN = "unknown";

  // Disallows instantiation. Use static references.
  private MinervaMetricsConstants(){};
}
