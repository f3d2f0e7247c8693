/*
 * build reads the push's expected check from its intent and pairs it with the server's answer, and
 * isValid compares the two. A push whose check is missing or incomplete yields null check data,
 * and isValid is then false.
 */
package com.amazon.traffic.automation.notification.validate;

import android.content.Intent;

import com.amazon.traffic.automation.notification.validate.data.ValidateData;
import com.amazon.traffic.automation.notification.validate.data.ValidateDataBuilder;
import com.amazon.traffic.automation.notification.validate.data.ValidatorResponseData;

/**
 * Holds a check's answer against what the push expects of it.
 */
public final class ValidatorResponseDataProcessorBuilder {
    private ValidatorResponseDataProcessorBuilder() {
    }

    public static Processor build(Intent intent, ValidatorResponseData validatorResponseData) {
        return new Processor(ValidateDataBuilder.build(intent), validatorResponseData);
    }

    public static final class Processor {
        private final ValidateData mValidateData;
        private final ValidatorResponseData mValidatorResponseData;

        Processor(ValidateData validateData, ValidatorResponseData validatorResponseData) {
            mValidateData = validateData;
            mValidatorResponseData = validatorResponseData;
        }

        /**
         * True when the answer holds the expected value under the push's key.
         */
        public boolean isValid() {
            // The comparison is on text, so expected "1" matches a JSON number 1 and expected
            // "true" matches a boolean true.
            return mValidateData != null
                    && mValidateData.getValue().equals(mValidatorResponseData.getValue(mValidateData.getKey()));
        }
    }
}
