// Stand-in for the AWS SDK's region names (README: Stand-ins): the SDK is the maker's own, and its services can't be
// reached from this machine. It holds the members that the SSNAP Pinpoint metrics sink calls.
package com.amazonaws.regions;

/** The AWS regions, each under the name that configurations give it. */
public enum Regions {
    US_EAST_1("us-east-1"),
    US_EAST_2("us-east-2"),
    US_WEST_1("us-west-1"),
    US_WEST_2("us-west-2"),
    EU_WEST_1("eu-west-1"),
    EU_CENTRAL_1("eu-central-1"),
    AP_NORTHEAST_1("ap-northeast-1"),
    AP_SOUTHEAST_1("ap-southeast-1"),
    AP_SOUTHEAST_2("ap-southeast-2"),
    AP_SOUTH_1("ap-south-1"),
    SA_EAST_1("sa-east-1"),
    CN_NORTH_1("cn-north-1");

    private final String mName;

    Regions(final String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    /**
     * @throws IllegalArgumentException when no region has this name
     */
    public static Regions fromName(final String name) {
        for (final Regions region : values()) {
            if (region.mName.equals(name)) {
                return region;
            }
        }
        throw new IllegalArgumentException("Cannot create enum from " + name + " value!");
    }
}
