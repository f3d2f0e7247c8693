/*
 * Models an HTTP response error as a key-value set of error fields filled through a Builder. The
 * constructor is private, so every instance comes from Builder.build. Fields marked with
 * AppErrorField describe the error's schema, and the class annotation names the device and app
 * providers that supply extra context. build defaults isMainFrame, validates the manual fields,
 * then derives the legacy code. append copies the HTTP-specific fields onto an AppErrorEvent.
 */
package com.amazon.mShop.error;

import com.amazon.mobile.error.log.AppError;
import com.amazon.mobile.error.log.AppErrorClass;
import com.amazon.mobile.error.log.AppErrorField;
import com.amazon.mobile.error.log.AppErrorLogException;

import java.util.Map;

import javax.annotation.Nonnull;

import mShop.metrics.AppErrorEvent;

/**
 * Lists DeviceInfoProvider and AppInfoProvider as the backfill sources for this error class.
 */
@AppErrorClass(backfillBy = {DeviceInfoProvider.class, AppInfoProvider.class})
public final class HttpResponseError extends AppError {

    // Mutates a single HttpResponseError created in the constructor, and each with* call returns
    // this builder for chaining. Setting the same key twice keeps the last value. build returns
    // that same instance, so calls made after build still change it.
    public static class Builder {
        private HttpResponseError httpResponseError;

        public Builder() {
            httpResponseError = new HttpResponseError();
        }

        /**
         * producerId, errorCode, errorDescription, className and methodName use literal keys that
         * are not declared as AppErrorField constants in this class.
         */
        public Builder withProducerId(@Nonnull String producerId) {
            httpResponseError.setErrorField("producerId", producerId);
            return this;
        }

        public Builder withRequestedUrl(@Nonnull String requestedUrl) {
            httpResponseError.setErrorField(HttpResponseError.REQUESTED_URL, requestedUrl);
            return this;
        }

        /**
         * The HTTP status is stored under the generic "errorCode" key as an autoboxed Integer.
         */
        public Builder withStatusCode(int statusCode) {
            httpResponseError.setErrorField("errorCode", statusCode);
            return this;
        }

        public Builder withIsMainFrame(boolean isMainFrame) {
            httpResponseError.setErrorField(IS_MAIN_FRAME, isMainFrame);
            return this;
        }

        /**
         * The reason phrase is stored under the generic "errorDescription" key.
         */
        public Builder withReasonPhrase(@Nonnull String reasonPhrase) {
            httpResponseError.setErrorField("errorDescription", reasonPhrase);
            return this;
        }

        public Builder withClassName(@Nonnull String className) {
            httpResponseError.setErrorField("className", className);
            return this;
        }

        public Builder withMethodName(@Nonnull String methodName) {
            httpResponseError.setErrorField("methodName", methodName);
            return this;
        }

        public Builder withMimeType(@Nonnull String mimeType) {
            httpResponseError.setErrorField(HttpResponseError.MIME_TYPE, mimeType);
            return this;
        }

        /**
         * Stores the map itself; append renders it with toString, so a map holding one header
         * Content-Type with value text/html is sent as {Content-Type=text/html}.
         */
        public Builder withHeaders(@Nonnull Map<String, String> headers) {
            httpResponseError.setErrorField(HttpResponseError.HEADERS, headers);
            return this;
        }

        public Builder withReferrerUrl(@Nonnull String referrerUrl) {
            httpResponseError.setErrorField(HttpResponseError.REFERRER_URL, referrerUrl);
            return this;
        }

        public Builder withRequestId(String requestId) {
            httpResponseError.setErrorField(HttpResponseError.REQUEST_ID, requestId);
            return this;
        }

        public Builder withSceneId(String sceneId) {
            httpResponseError.setErrorField(HttpResponseError.SCENE_ID, sceneId);
            return this;
        }

        /**
         * The order of steps matters. isMainFrame is defaulted first so that the field is present
         * before validation. validateManualFields runs next and can end build with
         * AppErrorLogException. The legacy code is computed last, from the fully filled error and
         * a null context.
         */
        public HttpResponseError build() throws AppErrorLogException {
            if (httpResponseError.getErrorField(IS_MAIN_FRAME) == null) {
                withIsMainFrame(false);
            }
            httpResponseError.getDescriptor().validateManualFields();
            httpResponseError.setErrorField(LEGACY_CODE, LegacyCode.getInstance().mapToLegacyCode(httpResponseError, null));
            return httpResponseError;
        }
    }

    private HttpResponseError() {
        // only to be instantiated using the builder
    }

    @Override
    public void append(AppErrorEvent appErrorEvent) {
        // The requested URL is dereferenced and isMainFrame is cast without a null check; build
        // always sets isMainFrame, while the URL must come from withRequestedUrl.
        appErrorEvent.setRequestUrl(getErrorField(REQUESTED_URL).toString());
        appErrorEvent.setIsMainFrame((Boolean) getErrorField(IS_MAIN_FRAME));

        Object mimeType = getErrorField(MIME_TYPE);
        if (mimeType != null) {
            appErrorEvent.setMimeType(mimeType.toString());
        }

        // The headers map is flattened to its toString form before it is placed in the event.
        Object headers = getErrorField(HEADERS);
        if (headers != null) {
            appErrorEvent.setHeaders(headers.toString());
        }

        // Optional fields from here on are copied only when present.
        Object legacyCode = getErrorField(LEGACY_CODE);
        if (legacyCode != null) {
            appErrorEvent.setLegacyCode(legacyCode.toString());
        }

        Object referrerUrl = getErrorField(REFERRER_URL);
        if (referrerUrl != null) {
            appErrorEvent.setReferrerUrl(referrerUrl.toString());
        }

        Object requestId = getErrorField(REQUEST_ID);
        if (requestId != null) {
            appErrorEvent.setRequestId(requestId.toString());
        }

        Object sceneId = getErrorField(SCENE_ID);
        if (sceneId != null) {
            appErrorEvent.setSceneId(sceneId.toString());
        }
    }

    // IS_MAIN_FRAME and REQUESTED_URL use the annotation defaults, unlike the fields marked
    // isRequired = false.
    @AppErrorField
    public static final String IS_MAIN_FRAME = "isMainFrame";

    @AppErrorField
    public static final String REQUESTED_URL = "requestedUrl";

    @AppErrorField(isRequired = false)
    public static final String MIME_TYPE = "mimeType";

    @AppErrorField(isRequired = false)
    public static final String HEADERS = "headers";

    // isManual = false marks this as a field no with* method sets; build fills it itself after
    // validateManualFields.
    @AppErrorField(isBackfillEnabled = false,
            isManual = false)
    public static final String LEGACY_CODE = "legacyCode";

    @AppErrorField(isRequired = false)
    public static final String REFERRER_URL = "referrerUrl";

    @AppErrorField(isRequired = false)
    public static final String REQUEST_ID = "requestId";

    /**
     * web view scene id
     */
    @AppErrorField(isRequired = false)
    public static final String SCENE_ID = "sceneId";
}
