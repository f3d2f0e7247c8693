package com.amazon.alexa.sdk.settings.utils;

import com.amazon.alexa.sdk.utils.Logger;

import java.lang.reflect.Field;
import java.util.Objects;

/**
 * Defines equals and hashcode methods for configuration classes used to map configuration JSONS.
 */
public abstract class AlexaSettingsConfigBase {
    private static final String TAG = AlexaSettingsConfigBase.class.getName();

    /**
     * Checks whether object fields are same with the object fields present as a second parameter.
     * @param o Instance to compare.
     * @return If configs are equal or not.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Requiring the same runtime class guarantees that the other object has every field read
        // below.
        if (o == null || this.getClass() != o.getClass()) {
            return false;
        }
        return AlexaSettingsConfigBase.equals(this, o);
    }

    /**
     * Checks whether first object is same with the second parameter.
     * @param o1 object to be compared.
     * @param o2 object to compare to.
     * @return If objects are equal or not.
     */
    public static boolean equals(Object o1, Object o2) {
        // Only fields declared on the runtime class are compared, not inherited ones, and o2 must
        // be an instance of o1's class.
        for (Field field : o1.getClass().getDeclaredFields()) {
            Object fieldValue;
            field.setAccessible(true);
            try {
                fieldValue = field.get(o1);
                // The identity check covers two nulls and shared references before equals is
                // called.
                if (fieldValue == field.get(o2)
                        || (fieldValue != null && fieldValue.equals(field.get(o2)))) {
                    continue;
                }
                return false;
            } catch (IllegalAccessException ex) {
                Logger.e(TAG, "Exception in parsing the alexa settings constants", ex);
                return false;
            }
        }
        return true;
    }

    /**
     * Calculates hash-code for this instance
     * @return The hash code value.
     */
    @Override
    public int hashCode() {
        return hashCode(this);
    }

    /**
     * Returns a hash code by combining the hashcodes of all of the fields via
     * {@link Objects#hash(Object...)}.
     * @return The hash code value.
     */
    public int hashCode(Object o) {
        // Hashes the same declared fields that equals compares, so equal configs get equal hash
        // codes.
        Field[] fields = ((AlexaSettingsConfigBase) o).getClass().getDeclaredFields();
        Object[] fieldValues = new Object[fields.length];
        for (int i = 0; i < fields.length; i++) {
            try {
                fields[i].setAccessible(true);
                fieldValues[i] = fields[i].get(o);
            } catch (IllegalAccessException ex) {
                // A field that cannot be read hashes as null instead of failing.
                Logger.e(TAG, "Exception in parsing the alexa settings constants", ex);
            }
        }
        return Objects.hash(fieldValues);
    }
}
