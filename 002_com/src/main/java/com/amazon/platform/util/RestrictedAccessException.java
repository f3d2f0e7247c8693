/*
 * Unchecked exception holding only a message, so callers need not declare it.
 */
package com.amazon.platform.util;

public class RestrictedAccessException extends RuntimeException {

   public RestrictedAccessException(String format) {
      super(format);
   }
}
