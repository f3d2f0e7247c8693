package com.amazon.mShop.util.json;

import com.google.gson.FieldNamingStrategy;

import java.lang.reflect.Field;

/**
 * Names JSON members after Android-style fields without their member prefix: {@code mPageId} is
 * written as {@code pageId}, {@code sCount} as {@code count}. Other names stay as they are.
 */
public class AndroidNamingStrategy implements FieldNamingStrategy {

    @Override
    public String translateName(final Field field) {
        final String name = field.getName();
        if (name.length() > 1 && (name.charAt(0) == 'm' || name.charAt(0) == 's')
                && Character.isUpperCase(name.charAt(1))) {
            return Character.toLowerCase(name.charAt(1)) + name.substring(2);
        }
        return name;
    }
}
