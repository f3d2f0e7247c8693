/*
 * Maps native integer codes to Java constants. `AF_NONE` is pinned to 0, and each constant without
 * an explicit value takes the next counter value, giving `AF_LOCK` 1 and `AF_UNLOCK` 2.
 */
package com.a9.vs.mobile.library.impl.jni;

public enum AutofocusSuggestion {
  AF_NONE(0),
  AF_LOCK,
  AF_UNLOCK;

  public final int swigValue() {
    return swigValue;
  }

  /**
   * Tries the value as an array index first, then scans. For example, 2 hits `swigValues[2]` =
   * `AF_UNLOCK` directly, while 7 finds no match and throws.
   */
  public static AutofocusSuggestion swigToEnum(int swigValue) {
    AutofocusSuggestion[] swigValues = AutofocusSuggestion.class.getEnumConstants();
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (AutofocusSuggestion swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + AutofocusSuggestion.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private AutofocusSuggestion() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private AutofocusSuggestion(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private AutofocusSuggestion(AutofocusSuggestion swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  /**
   * The counter sits in a nested class because Java enum constructors may not read the enum's own
   * non-constant static fields.
   */
  private static class SwigNext {
    private static int next = 0;
  }
}
