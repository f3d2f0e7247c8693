/*
 * Maps six client kinds to lowercase wire strings and back: toString returns the string given to
 * each constant, and fromValue turns that string into the constant again, so each constant
 * round-trips through the pair.
 */
package com.amazonaws.services.testdrive.model;

/**
 * The client's type.
 * 
 */
public enum ClientType {
    AndroidTablet("android-tablet"),
    AndroidPhone("android-phone"),
    RetailWeb("retail-web"),
    Tate("tate"),
    Otter2("otter2"),
    Jem("jem");
    
    private String value;
    
    private ClientType(String value) {
        this.value = value;
    }
    
    @Override
    public String toString() {
        return this.value;
    }
    
    /**
     * Use this in place of valueOf.
     * 
     * @param value
     *     real value
     * @return ClientType corresponding to the value
     */
    public static ClientType fromValue(String value) {
        // Null or empty input fails before any match. Matching is exact and case-sensitive, so
        // "tate" gives Tate but "Tate" throws.
        if (value == null || "".equals(value)) {
            throw new IllegalArgumentException("Value cannot be null or empty!");
            
        } else if ("android-tablet".equals(value)) {
            return AndroidTablet;
        } else if ("android-phone".equals(value)) {
            return AndroidPhone;
        } else if ("retail-web".equals(value)) {
            return RetailWeb;
        } else if ("tate".equals(value)) {
            return Tate;
        } else if ("otter2".equals(value)) {
            return Otter2;
        } else if ("jem".equals(value)) {
            return Jem;
        } else {
            // An unknown string throws instead of returning null, so callers never receive a null
            // constant.
            throw new IllegalArgumentException("Cannot create enum from " + value + " value!");
        }
    }
    
}
