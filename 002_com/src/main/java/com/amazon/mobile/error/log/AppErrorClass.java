package com.amazon.mobile.error.log;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Describes an {@link AppError} class: what kind of information it holds, and the providers of
 * the environment information logged with it.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface AppErrorClass {

    AppErrorClassType type() default AppErrorClassType.ERROR;

    /**
     * The providers whose environment information is appended to the error when it is logged.
     */
    Class<? extends EnvInfoProvider>[] backfillBy() default {};
}
