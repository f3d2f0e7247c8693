package com.amazon.mShop.menu.rdc.model;

import com.amazon.core.services.applicationinformation.AppInfoNotFoundException;
import com.amazon.core.services.applicationinformation.ApplicationInformation;
import com.amazon.platform.service.ShopKitProvider;

/**
 * A dotted version number such as "24.3.0.100", compared part by part; a missing part counts as 0,
 * so "1.2" equals "1.2.0".
 */
public final class VersionNumber implements Comparable<VersionNumber> {

    private final int[] mParts;

    private VersionNumber(final int[] parts) {
        mParts = parts;
    }

    /**
     * @throws IllegalArgumentException when the text is not numbers separated by dots
     */
    public static VersionNumber parse(final String version) {
        if (version == null || !version.trim().matches("\\d+(\\.\\d+)*")) {
            throw new IllegalArgumentException("Not a version number: " + version);
        }
        final String[] texts = version.trim().split("\\.");
        final int[] parts = new int[texts.length];
        for (int i = 0; i < texts.length; i++) {
            parts[i] = Integer.parseInt(texts[i]);
        }
        return new VersionNumber(parts);
    }

    /**
     * @return the app's version, or 0 when the app information cannot give a version number
     */
    public static VersionNumber createWithAppVersion() {
        try {
            return parse(ShopKitProvider.getService(ApplicationInformation.class).getVersionName());
        } catch (AppInfoNotFoundException | IllegalArgumentException e) {
            return new VersionNumber(new int[] {0});
        }
    }

    @Override
    public int compareTo(final VersionNumber other) {
        final int length = Math.max(mParts.length, other.mParts.length);
        for (int i = 0; i < length; i++) {
            final int difference = Integer.compare(part(i), other.part(i));
            if (difference != 0) {
                return difference;
            }
        }
        return 0;
    }

    private int part(final int index) {
        return index < mParts.length ? mParts[index] : 0;
    }
}
