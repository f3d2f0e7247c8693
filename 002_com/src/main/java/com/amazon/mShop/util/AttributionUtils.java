package com.amazon.mShop.util;

import android.content.Context;
import android.content.res.Resources;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The attribution the app was built with, such as the associate tag of the partner that distributes it.
 */
public final class AttributionUtils {

    private AttributionUtils() {
    }

    /**
     * @return the associate tag of the build, from its "associate_tag" raw resource; null when the build has none
     */
    public static String getAssociatesTag(final Context context) {
        final int resId = context.getResources().getIdentifier("associate_tag", "raw", context.getPackageName());
        if (resId == 0) {
            return null;
        }
        final String tag = readStringFromRawResourceFile(context, resId);
        return tag == null || tag.trim().isEmpty() ? null : tag.trim();
    }

    /**
     * @return the raw resource as UTF-8 text, or null when it cannot be read
     */
    public static String readStringFromRawResourceFile(final Context context, final int rawResId) {
        try (InputStream in = context.getResources().openRawResource(rawResId)) {
            final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            final byte[] buffer = new byte[1024];
            int count;
            while ((count = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
            return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException | Resources.NotFoundException e) {
            return null;
        }
    }
}
