package com.amazon.platform.navigation.util.useraction;

/**
 * An activity that knows how the app was launched into it (for example a deep link).
 */
public interface LaunchTypeProvider {

    /**
     * @return the launch type, or null when it is not known
     */
    String getLaunchType();
}
