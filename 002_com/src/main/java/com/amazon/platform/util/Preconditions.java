package com.amazon.platform.util;

/**
 * Utility for simple precondition style checks.
 */
public final class Preconditions {

   //Never construct
   private Preconditions() { }

   /**
    * Fail by throwing an exception.
    *
    * @param message to use
    * @throws IllegalArgumentException every time this is called, on purpose
    */
   public static void fail(final String message) throws IllegalArgumentException {
      throw new IllegalArgumentException(message);
   }

   /**
    * Fail if given object is null.
    *
    * @param elem the object to check
    * @param name the name of value
    * @throws IllegalArgumentException if the object is {@code null}
    */
   public static void notNull(final Object elem, final String name) throws IllegalArgumentException {
      if (elem == null) {
         // The message is the name plus a fixed suffix, e.g. notNull(null, "callback") throws
         // "callback: Parameter unspecified".
         fail(name + ": Parameter unspecified");
      }
   }
}
