package com.amazon.mobile.a11y;

import java.util.List;

/**
 * Tells which accessibility services the device has and which of them are on.
 */
public interface A11yService {
    boolean isServiceEnabled(A11yServiceName serviceName);

    /**
     * @return the names of the known services that are installed
     */
    List<String> getAvailableServices();
}
