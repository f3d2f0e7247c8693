/*
 * Models a failure to load a web resource as a key-value set of error fields filled through a
 * Builder. It mirrors HttpResponseError but adds an optional context for legacy-code mapping and a
 * service-worker navigation-preload flag. The class has no headers or request id. build defaults
 * isMainFrame, validates the manual fields and then derives the legacy code. append copies the
 * URL, frame flag and optional fields onto an AppErrorEvent.
 */
package com.amazon.mShop.error;

import android.content.Context;

import com.amazon.mobile.error.log.AppError;
import com.amazon.mobile.error.log.AppErrorClass;
import com.amazon.mobile.error.log.AppErrorField;
import com.amazon.mobile.error.log.AppErrorLogException;

import javax.annotation.Nonnull;

import mShop.metrics.AppErrorEvent;

/**
 * Lists DeviceInfoProvider and AppInfoProvider as backfill sources, as HttpResponseError does.
 */
@AppErrorClass(backfillBy = {DeviceInfoProvider.class, AppInfoProvider.class})
public final class LoadingWebResourceError extends AppError {

    // Mutates one LoadingWebResourceError and returns itself from each with* call; build returns
    // that same instance.
    public static class Builder {
        private LoadingWebResourceError loadingWebResourceError;
        /**
         * Passed to LegacyCode.mapToLegacyCode in build; the no-argument constructor leaves it
         * null.
         */
        private Context context;
        public Builder(Context context) {
            this.context = context;
            loadingWebResourceError = new LoadingWebResourceError();
        }

        public Builder() {
            loadingWebResourceError = new LoadingWebResourceError();
        }

        public Builder withProducerId(@Nonnull String producerId) {
            loadingWebResourceError.setErrorField("producerId", producerId);
            return this;
        }

        public Builder withRequestedUrl(@Nonnull String requestedUrl) {
            loadingWebResourceError.setErrorField(LoadingWebResourceError.REQUESTED_URL, requestedUrl);
            return this;
        }

        /**
         * The web-view error code is stored as an Integer under "errorCode";
         * LoadingWebResourceErrorViewRule reads it back and casts it to int.
         */
        public Builder withErrorCode(int errorCode) {
            loadingWebResourceError.setErrorField("errorCode", errorCode);
            return this;
        }

        public Builder withIsMainFrame(boolean isMainFrame) {
            loadingWebResourceError.setErrorField(IS_MAIN_FRAME, isMainFrame);
            return this;
        }

        /**
         * Not copied onto the event by append; LoadingWebResourceErrorViewRule reads it, and when
         * it is absent that rule treats it as false.
         */
        public Builder withIsSwNavPreload(boolean isSwNavPreload) {
            loadingWebResourceError.setErrorField(IS_SW_NAV_PRELOAD, isSwNavPreload);
            return this;
        }

        /**
         * LoadingWebResourceErrorViewRule compares this description with "net::ERR_FAILED" for
         * unknown error codes.
         */
        public Builder withErrorDescription(@Nonnull String errorDescription) {
            loadingWebResourceError.setErrorField("errorDescription", errorDescription);
            return this;
        }

        public Builder withClassName(@Nonnull String className) {
            loadingWebResourceError.setErrorField("className", className);
            return this;
        }

        public Builder withMethodName(@Nonnull String methodName) {
            loadingWebResourceError.setErrorField("methodName", methodName);
            return this;
        }

        public Builder withMimeType(String mimeType) {
            loadingWebResourceError.setErrorField(LoadingWebResourceError.MIME_TYPE, mimeType);
            return this;
        }

        public Builder withReferrerUrl(@Nonnull String referrerUrl) {
            loadingWebResourceError.setErrorField(LoadingWebResourceError.REFERRER_URL, referrerUrl);
            return this;
        }

        /**
         * set web view scene id, ignored when null
         */
        public Builder withSceneId(String sceneId) {
            // A null scene id leaves the field unset, so a value from an earlier call is kept.
            if (sceneId != null) {
                loadingWebResourceError.setErrorField(SCENE_ID, sceneId);
            }
            return this;
        }

        /**
         * The order of steps matters. isMainFrame defaults to false, so
         * LoadingWebResourceErrorViewRule can cast it to boolean without a null check.
         * validateManualFields may then throw AppErrorLogException. The legacy code is mapped
         * last, using this builder's context.
         */
        public LoadingWebResourceError build() throws AppErrorLogException {
            if (loadingWebResourceError.getErrorField(IS_MAIN_FRAME) == null) {
                withIsMainFrame(false);
            }
            loadingWebResourceError.getDescriptor().validateManualFields();
            loadingWebResourceError.setErrorField(LEGACY_CODE, LegacyCode.getInstance().mapToLegacyCode(loadingWebResourceError, this.context));
            return loadingWebResourceError;
        }
    }

    private LoadingWebResourceError() {
        // only to be instantiated using the builder
    }

    @Override
    public void append(AppErrorEvent appErrorEvent) {
        // Dereferences the requested URL directly, so withRequestedUrl must have been called;
        // isMainFrame is always set by build.
        appErrorEvent.setRequestUrl(getErrorField(REQUESTED_URL).toString());
        appErrorEvent.setIsMainFrame((Boolean) getErrorField(IS_MAIN_FRAME));

        // Optional fields are copied only when present; isSwNavPreload is never placed on the
        // event.
        Object mimeType = getErrorField(MIME_TYPE);
        if (mimeType != null) {
            appErrorEvent.setMimeType(mimeType.toString());
        }

        Object legacyCode = getErrorField(LEGACY_CODE);
        if (legacyCode != null) {
            appErrorEvent.setLegacyCode(legacyCode.toString());
        }

        Object referrerUrl = getErrorField(REFERRER_URL);
        if (referrerUrl != null) {
            appErrorEvent.setReferrerUrl(referrerUrl.toString());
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

    @AppErrorField(isRequired = false)
    public static final String IS_SW_NAV_PRELOAD = "isSwNavPreload";

    @AppErrorField
    public static final String REQUESTED_URL = "requestedUrl";

    @AppErrorField(isRequired = false)
    public static final String MIME_TYPE = "mimeType";

    // Filled by build after validation rather than by a with* method, which is why isManual is
    // false.
    @AppErrorField(isBackfillEnabled = false,
            isManual = false)
    public static final String LEGACY_CODE = "legacyCode";

    @AppErrorField(isRequired = false)
    public static final String REFERRER_URL = "referrerUrl";

    /**
     * loaded web view scene id
     */
    @AppErrorField(isRequired = false)
    public static final String SCENE_ID = "sceneId";
}
