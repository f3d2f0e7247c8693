package com.amazon.android.dagger;

import java.lang.reflect.Field;

/**
 * DaggerAndroid keeps the first graph it builds for the whole process, on the context of the
 * application that was running then, and tests share a process: a test whose singletons must
 * read its own application's data starts from a new graph through here.
 */
public final class ProcessGraphs {

    private ProcessGraphs() {
    }

    public static void reset() {
        try {
            final Field field = DaggerAndroid.class.getDeclaredField("objectGraph");
            field.setAccessible(true);
            field.set(null, null);
        } catch (final ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
