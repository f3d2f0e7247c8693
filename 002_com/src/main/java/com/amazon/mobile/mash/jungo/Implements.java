package com.amazon.mobile.mash.jungo;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation to indicate which {@link Contract} instances an implementation supports.
 */
@Target(value={ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface Implements {

    /**
     * @return value A {@link Contract} implementation that is supported
     */
    String value ();
}
