package com.a9.fez.helpers;

/**
 * The AR experiences, each under the product type that a product's details name it by
 * ("arProductType"), and the two placement modes of the room decorator, which keep their own
 * first-time user state.
 */
public enum ARExperienceType {
    ROOM_DECORATOR_EXPERIENCE("ROOM_DECORATOR", false),
    TV_EXPERIENCE("TV", false),
    VTO_EYEWEAR_EXPERIENCE("VTO_EYEWEAR", true),
    VTO_LIPSTICK_EXPERIENCE("VTO_LIPSTICK", true),
    LANDSCAPE("LANDSCAPE", false),
    WALLMOUNT("WALLMOUNT", false),
    NULL("", false);

    private final String mExperience;
    private final boolean mIsVTO;

    ARExperienceType(String experience, boolean isVTO) {
        mExperience = experience;
        mIsVTO = isVTO;
    }

    public String getExperience() {
        return mExperience;
    }

    /** Whether this is a virtual try-on, which tracks a face through the front camera. */
    public boolean isVTO() {
        return mIsVTO;
    }

    /** The experience of a product type, in any case; NULL for an unknown or empty one. */
    public static ARExperienceType forExperience(String experience) {
        if (experience != null && !experience.isEmpty()) {
            for (ARExperienceType type : values()) {
                if (type.mExperience.equalsIgnoreCase(experience)) {
                    return type;
                }
            }
        }
        return NULL;
    }
}
