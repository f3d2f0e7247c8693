/*
 * Checked exception carrying only a caller-supplied message, passed to Exception.
 */
package com.amazon.mobile.ssnap.clientstore.abs;

public class CannotFindSegmentException extends Exception {
  public CannotFindSegmentException(final String message) {
    super(message);
  }
}
