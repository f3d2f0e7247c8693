// Stand-in for React Native's ReactProp: no JavaScript engine or renderer runs here (README: Stand-ins);
// it holds the members that the program calls.
package com.facebook.react.uimanager.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a view manager's setter of a property that JavaScript sets. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ReactProp {
    String name();

    boolean defaultBoolean() default false;
}
