package com.amazon.platform.navigation.api.state;

/**
 * An interface representing a location visited through navigation
 */
public interface NavigationLocation {
}
