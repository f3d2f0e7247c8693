package com.amazon.platform.util;

/**
 * Basic {@link Object} utility methods.
 */
public final class Objects {

   // Never construct
   private Objects() { }

   /**
    * Perform <code>instanceof</code> check on object and return cast object
    *
    * @param clazz to check for.
    * @param obj   to test.
    * @param <T>   The instance.
    * @return      The new instance or <code>null</code> if the obj is not a instance of clazz.
    */
    public static <T> T as(final Class<? super T> clazz, final Object obj) {
       // A null obj gives null, since isInstance(null) is false; only clazz is checked, not T.
       return !clazz.isInstance(obj) ? null : (T) obj;
    }
}
