/*
 * Holds the settings for an app error screen in a string-keyed map that only the nested Builder
 * writes. getBuilder picks a concrete builder by view type, and that builder's constructor creates
 * the configuration. Subclasses fill the map through setErrorConfigField, check it with the
 * validate methods, and return the same instance from build. Getters read values back with typed
 * casts and fall back to a default when a key is absent. The constructor reads the Weblabs
 * treatment once, which fixes areSorryScreenButtonsConfigurable for the life of the instance.
 */
package com.amazon.mobile.error.view;

import com.amazon.mobile.error.R;
import com.amazon.platform.extension.weblab.Weblabs;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;

/**
 * The configuration for the App error view.
 */
public final class AppErrorViewConfiguration {
    /**
     * These are map keys. Text, message and code keys hold String, the *_IS_PRIMARY keys hold
     * Boolean, the CUSTOM_ACTION_* keys hold AppErrorAction, and the layout, root and image keys
     * hold Integer ids. The getters cast to these types, so a value of another type fails with
     * ClassCastException when read.
     */
    static final String CUSTOM_BUTTON_1_TEXT = "customButton1Text";
    static final String CUSTOM_BUTTON_1_IS_PRIMARY = "customButton1IsPrimary";
    static final String CUSTOM_BUTTON_2_TEXT = "customButton2Text";
    static final String CUSTOM_BUTTON_2_IS_PRIMARY = "customButton2IsPrimary";
    static final String CUSTOM_BUTTON_3_TEXT = "customButton3Text";
    static final String CUSTOM_BUTTON_3_IS_PRIMARY = "customButton3IsPrimary";

    static final String CUSTOM_ACTION_1 = "customAction1";
    static final String CUSTOM_ACTION_2 = "customAction2";
    static final String CUSTOM_ACTION_3 = "customAction3";

    static final String ERROR_MESSAGE = "errorMessage";
    static final String PRIMARY_ACTION_TEXT = "primaryActionText";
    static final String LAYOUT_ID = "layoutId";
    static final String ROOT_RESOURCE_ID = "rootResourceId";
    static final String ERROR_IMAGE = "errorImage";
    static final String ERROR_CODE = "errorCode";

    /**
     * Default for the three resource-id getters when no id is stored.
     */
    static final int ERROR_RESOURCE_ID = -1;
    private Map<String, Object> errorConfigs;

    private boolean mConfigurableButtonsWeblab = false;


    /**
     * The type of the App error view, which will refer to a fixed UI design.
     * A different {@link #errorViewType} is corresponding to a different
     * App error view.
     */
    private AppErrorViewType errorViewType;

    private AppErrorViewConfiguration(@Nonnull AppErrorViewType errorViewType) {
        errorConfigs = new HashMap<String, Object>();
        this.errorViewType = errorViewType;
        // Only treatment "T2" sets the flag. Because the literal is the receiver of equals, any
        // other treatment, including null, leaves it false.
        boolean isTreatmentT2 = "T2".equals(Weblabs.getWeblab(
                R.id.CONFIGURABLE_BUTTONS).triggerAndGetTreatment());
        mConfigurableButtonsWeblab = isTreatmentT2;
    }

    /**
     * Get a builder to build a custom app error.
     * Developer should never build {@link AppErrorViewConfiguration} directly.
     *
     * @param errorViewType must be provided to create a configuration builder
     * @return corresponding {@link AppErrorViewConfiguration.Builder}
     */
    public static Builder getBuilder(@Nonnull AppErrorViewType errorViewType) {
        switch (errorViewType) {
            case WHOLE_PAGE_VIEW:
                return new WholePageErrorViewConfigurationBuilder();
            default:
                return new NoneViewBuilder();
        }
    }

    public AppErrorViewType getErrorViewType() {
        return errorViewType;
    }

    public int getErrorViewLayoutId() {
        // Unboxes the stored Integer. The default -1 is boxed on the way in, so a missing id
        // returns -1 rather than throwing.
        return (Integer) getErrorConfigField(LAYOUT_ID, ERROR_RESOURCE_ID);
    }

    public int getErrorViewRootResourceId() {
        return (Integer) getErrorConfigField(ROOT_RESOURCE_ID, ERROR_RESOURCE_ID);
    }

    public int getErrorImageResourceId() {
        return (Integer) getErrorConfigField(ERROR_IMAGE, ERROR_RESOURCE_ID);
    }

    public String getErrorMessage() {
        return (String) getErrorConfigField(ERROR_MESSAGE, null);
    }

    public String getPrimaryActionText() {
        return (String) getErrorConfigField(PRIMARY_ACTION_TEXT, null);
    }

    public String getPrimaryButtonText() {
        return (String) getErrorConfigField(CUSTOM_BUTTON_1_TEXT, null);
    }

    public String getCustomButtonText(String custmButtonKey) {
        return (String) getErrorConfigField(custmButtonKey, null);
    }

    /**
     * Returns false when the key is absent or holds null, as withCustomButton stores when given a
     * null isPrimary.
     */
    public Boolean getCustomIsPrimary(String isPrimaryKey) {
        return (Boolean) getErrorConfigField(isPrimaryKey, false);
    }

    public AppErrorAction getAction(String actionKey) {
        if (actionKey != null) {
            return (AppErrorAction) getErrorConfigField(actionKey, null);
        } else {
            return null;
        }
    }

    // Return the first custom action as the primary action
    public AppErrorAction getPrimaryAction() {
        return (AppErrorAction) getErrorConfigField(CUSTOM_ACTION_1, null);
    }

    public String getErrorCode() {
        return (String) getErrorConfigField(ERROR_CODE, null);
    }

    public boolean areSorryScreenButtonsConfigurable() {
        return mConfigurableButtonsWeblab;
    }

    /**
     * A key stored with a null value reads the same as a missing key: both give defaultValue.
     */
    private Object getErrorConfigField(String key, Object defaultValue) {
        Object result = errorConfigs.get(key);
        if (result != null) {
            return result;
        } else {
            return defaultValue;
        }
    }

    /**
     * A builder to build customized {@link AppErrorViewConfiguration}.
     */
    public static abstract class Builder {

        /**
         * This is the one configuration the builder fills. build returns this same object, so
         * setter calls after build still change it.
         */
        private AppErrorViewConfiguration appErrorViewConfiguration;

        @SuppressWarnings("unused")
        // Must have a public constructor, for the subclass creator to pass
        // AppErrorViewType to super {@link AppErrorViewConfiguration.Builder(AppErrorViewType)}
        public Builder(AppErrorViewType errorViewType) {
            appErrorViewConfiguration = new AppErrorViewConfiguration(errorViewType);
        }

        protected void setErrorConfigField(
                @Nonnull String key,
                Object resourceId
        ) {
            // Overwrites any earlier value, so calling the same with* method twice keeps the last
            // value.
            this.appErrorViewConfiguration.errorConfigs.put(key, resourceId);
        }

        protected void validateFieldNotEmpty(String fieldName) throws AppErrorViewException {
            // Assumes a String value under fieldName; a value of another type throws
            // ClassCastException here.
            String field = (String) appErrorViewConfiguration.errorConfigs.get(fieldName);
            if (field == null || "".equals(field)) {
                // Message example: "Empty or null inputs: errorMessage."
                throw new AppErrorViewException(
                        String.format(
                                "%s: %s.",
                                NullOrEmpty_EXCEPTION,
                                fieldName
                        )
                );
            }
        }

        protected void validateFieldNotNull(String fieldName) throws AppErrorViewException {
            Object field = appErrorViewConfiguration.errorConfigs.get(fieldName);
            if (field == null) {
                throw new AppErrorViewException(
                        String.format(
                                "%s: %s.",
                                Null_EXCEPTION,
                                fieldName
                        )
                );
            }
        }

        /**
         * Counts how many of the three flags are true; null and false do not count. For example,
         * flags true, null, true give a count of 2 and throw, while true, false, null pass.
         */
        protected void validatePrimaryButtonLimit(String button1, String button2, String button3) throws AppErrorViewException {
            Boolean b1 = (Boolean) appErrorViewConfiguration.errorConfigs.get(button1);
            Boolean b2 = (Boolean) appErrorViewConfiguration.errorConfigs.get(button2);
            Boolean b3 = (Boolean) appErrorViewConfiguration.errorConfigs.get(button3);
            int count = 0;
            // The pre-increment raises count and the assignment stores that new value; a false
            // condition reassigns count unchanged.
            count = (b1 != null && b1.equals(true)) ? ++count : count;
            count = (b2 != null && b2.equals(true)) ? ++count : count;
            count = (b3 != null && b3.equals(true)) ? ++count : count;
            if (count > 1) {
                throw new AppErrorViewException("Cannot have 2 or more primary buttons.");
            }
        }

        /**
         * To build an instance of {@link AppErrorViewConfiguration}.
         *
         * @throws AppErrorViewException if any necessary configuration field is missing.
         */
        public abstract AppErrorViewConfiguration build();

        protected AppErrorViewConfiguration getAppErrorViewConfiguration() {
            return appErrorViewConfiguration;
        }
    }

    private static final String NullOrEmpty_EXCEPTION = "Empty or null inputs";
    private static final String Null_EXCEPTION = "Null inputs";
}
