package com.amazon.mas.dex;

import android.app.Application;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * Initializes the {@link CodeLoader} through reflection, if it provides the
 * expected methods.
 */
@SuppressWarnings("unchecked")
public final class CodeLoaderInitializer {
    /**
     * Holds only a static method and cannot be instantiated.
     */
    private CodeLoaderInitializer() {
    }

    /**
     * Looks up the default CodeLoader and lets it load the dex code for the
     * given application. Lookup and invocation failures are only logged.
     * 
     * @param application
     *            The application to load the dex code for
     */
    public static void initialize(final Application application) {
        try {
            // Resolved by name at runtime, so the methods are only checked when this runs and a
            // missing one is logged instead of failing the build.
            final Class<?> clClazz = Class.forName(
                    "com.amazon.mas.dex.CodeLoader");
            final Method defaultClMethod = clClazz.getDeclaredMethod(
                    "defaultCodeLoader");
            final Method loadData = clClazz.getDeclaredMethod("loadDex",
                    Application.class);

            // defaultCodeLoader is invoked with a null receiver, so it must be static; its result
            // is the receiver of loadDex.
            final Object cl = defaultClMethod.invoke(null);
            loadData.invoke(cl, application);
        } catch (final ClassNotFoundException e) {
            Log.w(CodeLoaderInitializer.class.getSimpleName(),
                    "Nothing to see here.");
        } catch (final RuntimeException e) {
            // Unchecked exceptions from the lookup propagate to the caller. Anything thrown inside
            // defaultCodeLoader or loadDex arrives wrapped in InvocationTargetException and is
            // only logged below.
            throw e;
        } catch (final Exception e) {
            Log.w(CodeLoaderInitializer.class.getSimpleName(),
                    "Nothing to see here.");
        }
    }
}
