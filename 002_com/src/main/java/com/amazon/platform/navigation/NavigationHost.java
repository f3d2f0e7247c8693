package com.amazon.platform.navigation;

/**
 * What a navigation happened in, such as a web view.
 */
public interface NavigationHost {

    /**
     * @return the object that interactions of this host are tracked under
     */
    Object getMonitor();
}
