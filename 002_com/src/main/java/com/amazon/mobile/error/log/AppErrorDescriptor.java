package com.amazon.mobile.error.log;

import android.content.Context;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import mShop.metrics.AppErrorEvent;

/**
 * Reads the {@link AppErrorField} constants and the {@link AppErrorClass} annotation of an
 * {@link AppError}, and fills and checks its fields after them:
 * <ol>
 * <li>{@link #validateManualFields()}: the producer has set every required manual field (done by
 * the error's builder);</li>
 * <li>{@link #backfillAutoFields()} and {@link #validateAutoFields()}: the automatic fields are
 * filled by their backfill methods, and the required ones are present;</li>
 * <li>{@link #backfillEnvInfoFields(Context)} and {@link #validateEnvInfoFields(Context)}: the
 * environment information of the class's providers is collected, and its required fields are
 * present.</li>
 * </ol>
 * The error is fully validated once all three steps have passed.
 */
public final class AppErrorDescriptor {

    /**
     * One provider of each class for the whole app, collected once.
     */
    private static final Map<Class<?>, EnvInfoProvider<?>> PROVIDERS = new ConcurrentHashMap<>();

    private final AppError mError;
    private final List<Field> mFields = new ArrayList<>();
    private final AppErrorClassType mType;
    private final Class<? extends EnvInfoProvider>[] mProviderClasses;
    private final List<EnvInfoProvider<?>> mProviders = new ArrayList<>();

    private boolean mManualFieldsValidated;
    private boolean mAutoFieldsValidated;
    private boolean mEnvInfoFieldsValidated;

    @SuppressWarnings("unchecked")
    public AppErrorDescriptor(AppError error) {
        mError = error;
        for (Class<?> cls = error.getClass(); cls != null; cls = cls.getSuperclass()) {
            for (Field field : cls.getDeclaredFields()) {
                if (field.isAnnotationPresent(AppErrorField.class)
                        && Modifier.isStatic(field.getModifiers()) && field.getType() == String.class) {
                    field.setAccessible(true);
                    mFields.add(field);
                }
            }
        }
        AppErrorClass errorClass = error.getClass().getAnnotation(AppErrorClass.class);
        mType = errorClass == null ? AppErrorClassType.ERROR : errorClass.type();
        mProviderClasses = errorClass == null ? new Class[0] : errorClass.backfillBy();
        // Environment information has no providers of its own to wait for.
        mEnvInfoFieldsValidated = mProviderClasses.length == 0;
    }

    /**
     * @return whether the error holds environment information rather than a reported error.
     */
    public boolean isSourceInfoClass() {
        return mType == AppErrorClassType.ENV_INFO;
    }

    public boolean isAllFieldsValidated() {
        return mManualFieldsValidated && mAutoFieldsValidated && mEnvInfoFieldsValidated;
    }

    /**
     * @throws AppErrorLogException when a required manual field is missing.
     */
    public void validateManualFields() throws AppErrorLogException {
        for (Field field : mFields) {
            AppErrorField info = field.getAnnotation(AppErrorField.class);
            if (info.isManual() && info.isRequired() && !info.isNullable()) {
                mError.validateFieldNotNull(nameOf(field));
            }
        }
        mManualFieldsValidated = true;
    }

    /**
     * Sets each automatic field that has a backfill method to that method's result.
     *
     * @throws AppErrorLogException when a backfill method is missing or fails.
     */
    public void backfillAutoFields() throws AppErrorLogException {
        for (Field field : mFields) {
            AppErrorField info = field.getAnnotation(AppErrorField.class);
            if (!info.isManual() && info.isBackfillEnabled() && !info.backfillBy().isEmpty()) {
                mError.setErrorField(nameOf(field), invoke(info.backfillBy()));
            }
        }
    }

    /**
     * @throws AppErrorLogException when a required automatic field is missing.
     */
    public void validateAutoFields() throws AppErrorLogException {
        for (Field field : mFields) {
            AppErrorField info = field.getAnnotation(AppErrorField.class);
            if (!info.isManual() && info.isRequired() && !info.isNullable()) {
                mError.validateFieldNotNull(nameOf(field));
            }
        }
        mAutoFieldsValidated = true;
    }

    /**
     * Collects the environment information of the providers that the error's class names.
     *
     * @throws AppErrorLogException when a provider cannot be made.
     */
    public void backfillEnvInfoFields(Context context) throws AppErrorLogException {
        mProviders.clear();
        for (Class<? extends EnvInfoProvider> providerClass : mProviderClasses) {
            mProviders.add(providerOf(providerClass, context));
        }
    }

    /**
     * @throws AppErrorLogException when a required field of the environment information is missing.
     */
    public void validateEnvInfoFields(Context context) throws AppErrorLogException {
        if (mProviders.size() != mProviderClasses.length) {
            backfillEnvInfoFields(context);
        }
        for (EnvInfoProvider<?> provider : mProviders) {
            AppError envInfo = provider.getEnvInfo();
            AppErrorDescriptor descriptor = envInfo.getDescriptor();
            for (Field field : descriptor.mFields) {
                AppErrorField info = field.getAnnotation(AppErrorField.class);
                if (info.isRequired() && !info.isNullable()) {
                    envInfo.validateFieldNotNull(descriptor.nameOf(field));
                }
            }
        }
        mEnvInfoFieldsValidated = true;
    }

    /**
     * Writes the environment information of the error's providers into the event.
     */
    public void appendEnvInfoFields(Context context, AppErrorEvent event) {
        if (mProviders.size() != mProviderClasses.length) {
            backfillEnvInfoFields(context);
        }
        for (EnvInfoProvider<?> provider : mProviders) {
            provider.append(event);
        }
    }

    private static EnvInfoProvider<?> providerOf(Class<? extends EnvInfoProvider> providerClass, Context context) {
        synchronized (PROVIDERS) {
            EnvInfoProvider<?> provider = PROVIDERS.get(providerClass);
            if (provider == null) {
                try {
                    provider = providerClass.getDeclaredConstructor().newInstance();
                } catch (ReflectiveOperationException e) {
                    throw new AppErrorLogException("Cannot create provider: " + providerClass.getName() + ".", e);
                }
                provider.initialize(context);
                PROVIDERS.put(providerClass, provider);
            }
            return provider;
        }
    }

    private Object invoke(String methodName) throws AppErrorLogException {
        for (Class<?> cls = mError.getClass(); cls != null; cls = cls.getSuperclass()) {
            try {
                Method method = cls.getDeclaredMethod(methodName);
                method.setAccessible(true);
                return method.invoke(mError);
            } catch (NoSuchMethodException e) {
                // look in the superclass
            } catch (IllegalAccessException | InvocationTargetException e) {
                throw new AppErrorLogException("Fail to invoke method: " + methodName + ".", e);
            }
        }
        throw new AppErrorLogException("Cannot find method with name: " + methodName + ".");
    }

    private String nameOf(Field field) {
        try {
            return (String) field.get(null);
        } catch (IllegalAccessException e) {
            throw new AppErrorLogException("Cannot read field: " + field.getName() + ".", e);
        }
    }
}
