package com.amazon.mobile.error.log;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a constant of an {@link AppError} class as the name of one of its fields, and tells how
 * {@link AppErrorDescriptor} fills and checks that field.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface AppErrorField {

    /**
     * The name of the no-argument method of the error that gives the field's value; empty when
     * none does.
     */
    String backfillBy() default "";

    /**
     * Whether the producer sets the field itself; if not, it is filled automatically.
     */
    boolean isManual() default true;

    /**
     * Whether an automatic field is filled through {@link #backfillBy()}.
     */
    boolean isBackfillEnabled() default true;

    /**
     * Whether the field must be present once the error is validated.
     */
    boolean isRequired() default true;

    /**
     * Whether the field may stay empty.
     */
    boolean isNullable() default false;
}
