package com.amazon.platform.navigation.util.useraction;

/**
 * Marks an activity that passes a user action on to the screen it starts, so starting it keeps
 * the recorded user action time.
 */
public interface UserActionInterceptor {
}
