/*
 * Checked exception that only code in this package can construct.
 */
package com.amazon.platform.util;

public class UnknownProcessNameException extends Exception {
   UnknownProcessNameException(String s) {
      super(s);
   }
}
