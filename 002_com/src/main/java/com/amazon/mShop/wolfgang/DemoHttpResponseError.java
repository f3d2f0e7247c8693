/*
 * Holds the details of a failed HTTP response in a keyed error-field store and copies them onto a
 * metrics AppErrorEvent in append. Instances come only from the nested Builder, which wraps one
 * error object and writes each with-call into it under a fixed key. build fills in a default for
 * isMainFrame, validates the manually set fields, and then derives the legacy code from whatever
 * fields are present. All with-calls must therefore come before build. A builder used again after
 * build keeps changing the object it already returned.
 */
package com.amazon.mShop.wolfgang;

import com.amazon.mobile.error.log.AppError;
import com.amazon.mobile.error.log.AppErrorClass;
import com.amazon.mobile.error.log.AppErrorLogException;
import com.amazon.mShop.error.LegacyCode;

import java.util.Map;

import javax.annotation.Nonnull;

import mShop.metrics.AppErrorEvent;

@AppErrorClass
@Deprecated
public final class DemoHttpResponseError extends AppError {

    @Override
    public void append(final AppErrorEvent event) {
        // requestedUrl is read without a null check, so it must have been set through
        // withRequestedUrl before append runs.
        event.setRequestUrl(getErrorField("requestedUrl").toString());
        // The cast to Boolean relies on build having stored a Boolean default when withIsMainFrame
        // was never called.
        event.setIsMainFrame((Boolean) getErrorField("isMainFrame"));
        // Optional fields are copied only when present, so unset values leave the event's fields
        // untouched.
        if (getErrorField("mimeType") != null) {
            event.setMimeType(getErrorField("mimeType").toString());
        }
        if (getErrorField("headers") != null) {
            // Headers are stored as a Map and reach the event as that map's toString form.
            event.setHeaders(getErrorField("headers").toString());
        }
        if (getErrorField("legacyCode") != null) {
            // legacyCode is never set by a with-method; only build writes it.
            event.setLegacyCode(getErrorField("legacyCode").toString());
        }

        // No with-method in this class writes referrerUrl, requestId or sceneId.
        if (getErrorField("referrerUrl") != null) {
            event.setReferrerUrl(getErrorField("referrerUrl").toString());
        }

        if (getErrorField("requestId") != null) {
            event.setRequestId(getErrorField("requestId").toString());
        }

        if (getErrorField("sceneId") != null) {
            event.setSceneId(getErrorField("sceneId").toString());
        }
    }

    /**
     * The private constructor means instances are created only by the Builder.
     */
    private DemoHttpResponseError() {
    }

    /**
     * Builder for DemoHttpResponseError.
     */
    public static class Builder {
        /**
         * A single instance per builder; every with-method returns this builder, and calling one
         * twice overwrites the earlier value under the same key.
         */
        private DemoHttpResponseError httpResponseError = new DemoHttpResponseError();

        /**
         * @param producerId producer id
         * @return this
         */
        public Builder withProducerId(@Nonnull final String producerId) {
            this.httpResponseError.setErrorField("producerId", producerId);
            return this;
        }


        /**
         * @param requestedUrl requested url
         * @return this
         */
        public Builder withRequestedUrl(@Nonnull final String requestedUrl) {
            this.httpResponseError.setErrorField("requestedUrl", requestedUrl);
            return this;
        }

        /**
         * @param statusCode Status Code
         * @return this
         */
        public Builder withStatusCode(final int statusCode) {
            // Stored under "errorCode", not under a key named after the method; withReasonPhrase
            // likewise uses "errorDescription".
            this.httpResponseError.setErrorField("errorCode", statusCode);
            return this;
        }

        /**
         * @param isMainFrame is this main frame
         * @return this
         */

        public Builder withIsMainFrame(final boolean isMainFrame) {
            this.httpResponseError.setErrorField("isMainFrame", isMainFrame);
            return this;
        }



        /**
         * @param reasonPhrase reason phrase
         * @return this
         */
        public Builder withReasonPhrase(@Nonnull final String reasonPhrase) {
            this.httpResponseError.setErrorField("errorDescription", reasonPhrase);
            return this;
        }

        /**
         * @param className class name of object
         * @return this
         */
        public Builder withClassName(@Nonnull final String className) {
            this.httpResponseError.setErrorField("className", className);
            return this;
        }

        /**
         * @param methodName method name
         * @return this
         */
        public Builder withMethodName(@Nonnull final String methodName) {
            this.httpResponseError.setErrorField("methodName", methodName);
            return this;
        }

        /**
         * @param mimeType mime type
         * @return this
         */
        public Builder withMimeType(@Nonnull final String mimeType) {
            this.httpResponseError.setErrorField("mimeType", mimeType);
            return this;
        }

        /**
         * @param headers headers
         * @return this
         */
        public Builder withHeaders(@Nonnull final Map<String, String> headers) {
            this.httpResponseError.setErrorField("headers", headers);
            return this;
        }

        /**
         * Builds the error class. Validates non-processed fields.
         *
         * @return DemoHttpResponseError
         * @throws com.amazon.mobile.error.log.AppErrorLogException if validation fails for one or more fields
         */
        public DemoHttpResponseError build() throws AppErrorLogException {
            // set defaults
            if (this.httpResponseError.getErrorField("isMainFrame") == null) {
                // Defaulting to false guarantees append a non-null Boolean for isMainFrame.
                withIsMainFrame(false);
            }
            // Validation runs before the legacy code is computed; if it throws
            // AppErrorLogException, no legacy code is set and nothing is returned.
            this.httpResponseError.getDescriptor().validateManualFields();
            // Computed last so the mapping sees every field set so far, including the isMainFrame
            // default.
            this.httpResponseError.setErrorField("legacyCode", LegacyCode.getInstance().mapToLegacyCode(this.httpResponseError, null));
            return this.httpResponseError;
        }
    }
}
