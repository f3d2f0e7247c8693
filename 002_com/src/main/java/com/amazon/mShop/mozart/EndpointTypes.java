/*
 * Lists the endpoint choices for the debug settings; each ordinal doubles as the stored integer
 * and the spinner position, and toString supplies the spinner's display label.
 */
package com.amazon.mShop.mozart;

public enum EndpointTypes {
    PROD("Prod (amazon.xx)"),
    GAMMA("Gamma (pre-prod.amazon.xx)"),
    BETA("Beta (development.amazon.xx)"),
    CUSTOM("Custom");

    private final String label;
    
    private EndpointTypes(String label) {
        this.label = label;
    }

    public static EndpointTypes fromInt(int i) {
        EndpointTypes[] endpointTypes = EndpointTypes.values();
        // Out-of-range indices such as -1 or 4 fall back to PROD.
        if(i < 0 || i >= endpointTypes.length) {
            return PROD;
        }
        return endpointTypes[i];
    }

    @Override
    public String toString() {
        return label;
    }
}
