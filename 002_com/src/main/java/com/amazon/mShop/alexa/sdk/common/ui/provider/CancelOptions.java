/*
 * Carries why an Alexa interaction was cancelled, so that UI providers can choose their display in
 * the onCancel callback. Instances come only from Builder, because the constructor is private.
 * Builder sets only cancelType, so muteEarcons keeps its default of false.
 */
package com.amazon.mShop.alexa.sdk.common.ui.provider;

import java.util.Objects;

/**
 * Provides the information necessary for UI providers to update their display upon onCancel callback
 * Currently supports an enum to decide which UI to display
 */
public class CancelOptions {

    private final boolean muteEarcons;
    private final CancelType cancelType;

    private CancelOptions(Builder builder) {
        this.muteEarcons = builder.muteEarcons;
        this.cancelType = builder.cancelType;
    }

    public static class Builder {
        private boolean muteEarcons;
        private CancelType cancelType;

        /**
         * If this is not called, cancelType stays null. equals and hashCode both accept null.
         */
        public Builder cancelType(CancelType cancelType) {
            this.cancelType = cancelType;
            return this;
        }

        public CancelOptions build() {
            return new CancelOptions(this);
        }
    }

    /**
     * Enum with the different cancel options
     */
    public enum CancelType {
        TEXT_INGRESS("text_ingress"),
        TOUCH("touch"),
        STOP_CAPTURE("stop_capture"),
        CANCEL_SPEAKING("cancel_speaking"),
        BACKGROUND("background"),
        BACK_PRESS("back_press"),
        WAKEWORD("wakeword"),
        SIMPLE_SEARCH_CANCEL("simple_search_cancel"),
        SIMPLE_SEARCH_SOFT_CANCEL("simple_search_soft_cancel");

        private final String name;

        CancelType(String name) {
            this.name = name;
        }

    }

    public CancelType getCancelType() {
        return cancelType;
    }

    /**
     * Two options are equal when muteEarcons and cancelType both match. The enum is compared with
     * ==, which also treats two null values as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        CancelOptions that = (CancelOptions) o;

        if (muteEarcons != that.muteEarcons) {
            return false;
        }

        return cancelType == that.cancelType;
    }

    /**
     * Hashes the same two fields that equals compares, which keeps equal objects at equal hash
     * codes.
     */
    @Override
    public int hashCode() {
        return Objects.hash(muteEarcons, cancelType);
    }
}
