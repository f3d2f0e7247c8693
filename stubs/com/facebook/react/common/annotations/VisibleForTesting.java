// Stand-in for React Native's VisibleForTesting: no JavaScript engine or renderer runs here (README: Stand-ins);
// it holds the members that the program calls.
package com.facebook.react.common.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Marks a member that is visible only for tests. */
@Retention(RetentionPolicy.CLASS)
public @interface VisibleForTesting {
}
