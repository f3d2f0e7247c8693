/*
 * Read-only holder of four location strings filled from JSON by Jackson; JSON keys with no
 * matching field are skipped instead of failing the whole read.
 */
package com.amazon.mShop.packard.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CustomerIntentModel {
    private String locationType;
    private String zipCode;
    private String addressId;
    private String countryCode;

    public String getLocationType() {
        return locationType;
    }

    public String getZipCode() {
        return zipCode;
    }

    public String getAddressId() {
        return addressId;
    }

    public String getCountryCode() {
        return countryCode;
    }
}
