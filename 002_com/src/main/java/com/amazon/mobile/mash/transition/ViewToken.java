package com.amazon.mobile.mash.transition;

/**
 * Names a view of a transition across the native and web sides: a page refers to a view by the
 * token's string, which {@link ViewRegistry} gave out.
 */
public final class ViewToken {
    private final String mId;

    private ViewToken(String id) {
        mId = id;
    }

    /**
     * The token a page sent back as a string.
     */
    public static ViewToken create(String id) {
        if (id == null || id.isEmpty()) {
            throw new IllegalArgumentException("A view token needs an id");
        }
        return new ViewToken(id);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ViewToken && mId.equals(((ViewToken) other).mId);
    }

    @Override
    public int hashCode() {
        return mId.hashCode();
    }

    @Override
    public String toString() {
        return mId;
    }
}
