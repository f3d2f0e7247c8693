package com.amazon.mShop.metrics.location;

/**
 *
 * See this url for documentation on these fields:
 * https://developer.android.com/reference/android/telephony/CellLocation.html
 *
 */
public enum LocationStateMetricName {
    /**
     * toString returns this string, not the constant name. So name() on AREA_CODE gives
     * "AREA_CODE", but toString gives "lac".
     */
    LATITUDE("latitude"),                                 //latitude of a known network location
    LONGITUDE("longitude"),                                //longitude of a known network location
    ALTITUDE("altitude"),                                 //altitude of a known network location
    ACCURACY("accuracy"),                                 //known location accuracy
    CELL_TOWER_ID("cell_tower_id"),                                 //cell tower ID
    MOBILE_NETWORK_CODE("mnc"),                                  //mobile network code
    MOBILE_COUNTRY_CODE("mcc"),                                  //mobile country code
    AREA_CODE("lac"),                                        //location area code
    NETWORK_CARRIER("carrier"),                              //Network Operator name
    RADIO_TYPE("radio_type"),                               //Radio type
    AGE("age");                                             //age of the location info

    /**
     * Changing any of these strings changes what toString returns wherever the enum is used as a
     * field name.
     */
    private final String mMetricName;

    /**
     * @param metricName pre-defined name for metric field
     */
    private LocationStateMetricName(final String metricName) {
        this.mMetricName = metricName;
    }

    /**
     * This method returns the human readable string
     * Example "cell_tower_id" will be returned in this example:
     * String var = LocationStateMetricName.CELL_TOWER_ID.toString();
     */
    @Override
    public String toString() {
        return this.mMetricName;
    }

}
