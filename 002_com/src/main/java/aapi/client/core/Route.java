package aapi.client.core;

import java.util.Collections;
import java.util.Map;

/**
 * A request path matched against the contract's resources: the values of its path variables by name.
 */
public final class Route {

    private final Map<String, String> params;

    public Route(Map<String, String> params) {
        this.params = Collections.unmodifiableMap(params);
    }

    @Override
    public String toString() {
        return "Route" + params;
    }
}
