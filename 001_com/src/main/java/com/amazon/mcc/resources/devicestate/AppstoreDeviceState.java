/*
 * Holds eight optional device properties, all fixed at construction. getProperties gathers the
 * non-null ones into a new unmodifiable list. Equality and hashing both go through that list, so
 * two states compare by their known properties in getter order.
 */
package com.amazon.mcc.resources.devicestate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The device's properties at one moment; a property the device can't tell is null. Two states are
 * equal when all their properties are.
 */
public final class AppstoreDeviceState {

    private final DeviceMarketPlace marketplace;
    private final DeviceCountryOfResidence countryOfResidence;
    private final DeviceScreenSize screenSize;
    private final DeviceScreenDensity screenDensity;
    private final DeviceOrientation orientation;
    private final DeviceFamily family;
    private final DeviceLanguage language;
    private final DeviceRegion region;

    public AppstoreDeviceState(final DeviceMarketPlace marketplace, final DeviceCountryOfResidence countryOfResidence,
            final DeviceScreenSize screenSize, final DeviceScreenDensity screenDensity,
            final DeviceOrientation orientation, final DeviceFamily family, final DeviceLanguage language,
            final DeviceRegion region) {
        this.marketplace = marketplace;
        this.countryOfResidence = countryOfResidence;
        this.screenSize = screenSize;
        this.screenDensity = screenDensity;
        this.orientation = orientation;
        this.family = family;
        this.language = language;
        this.region = region;
    }

    public DeviceMarketPlace getMarketplace() {
        return marketplace;
    }

    public DeviceCountryOfResidence getCountryOfResidence() {
        return countryOfResidence;
    }

    public DeviceScreenSize getScreenSize() {
        return screenSize;
    }

    public DeviceScreenDensity getScreenDensity() {
        return screenDensity;
    }

    public DeviceOrientation getOrientation() {
        return orientation;
    }

    public DeviceFamily getFamily() {
        return family;
    }

    public DeviceLanguage getLanguage() {
        return language;
    }

    public DeviceRegion getRegion() {
        return region;
    }

    /**
     * @return the properties that are known, in the order of the getters
     */
    public List<DeviceProperty> getProperties() {
        // A capacity of eight fits every property, so the list never has to grow.
        final List<DeviceProperty> properties = new ArrayList<DeviceProperty>(8);
        // The array fixes the order from marketplace to region; equals compares the lists element
        // by element, so both sides depend on this order.
        for (final DeviceProperty property : new DeviceProperty[] {marketplace, countryOfResidence, screenSize,
                screenDensity, orientation, family, language, region}) {
            // Because nulls are dropped, a position no longer marks which kind of property it
            // holds: a state that knows only its language and one that knows only its region
            // compare that language with that region.
            if (property != null) {
                properties.add(property);
            }
        }
        return Collections.unmodifiableList(properties);
    }

    @Override
    public boolean equals(final Object other) {
        // instanceof also rejects null; each call rebuilds both lists.
        return other instanceof AppstoreDeviceState
                && getProperties().equals(((AppstoreDeviceState) other).getProperties());
    }

    @Override
    public int hashCode() {
        // Built from the same list as equals, so equal states hash alike; List.hashCode combines
        // the element hashes in order.
        return getProperties().hashCode();
    }
}
