package com.amazon.platform.extension.weblab;

/**
 * A weblab that knows its name and default treatment; subclasses tell its treatment.
 */
public abstract class AbstractWeblab implements Weblab {

    private final String mName;
    private final String mDefaultTreatment;

    protected AbstractWeblab(String name, String defaultTreatment) {
        mName = name;
        mDefaultTreatment = defaultTreatment;
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public String getDefaultTreatment() {
        return mDefaultTreatment;
    }

    /**
     * Records that the customer met the weblab.
     */
    @Override
    public void trigger() {
        triggerAndGetTreatment();
    }

    @Override
    public String toString() {
        return mName + "(" + mDefaultTreatment + ")";
    }
}
