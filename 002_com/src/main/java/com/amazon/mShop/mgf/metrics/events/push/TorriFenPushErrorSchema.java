/*
 * Records a push-error metric event that pairs an error name with a group name, both taken from
 * fixed enums. Callers use only the static recordError. The private constructor creates the event,
 * the two private setters write the enums' display strings, and the inherited record sends it.
 * build adds a count of 1 and the app version, and getPredefinedKeys names four device and app
 * keys to attach. The telemetry weblab check sits outside the try, so only failures while building
 * or recording are caught and written to the debug log.
 */
package com.amazon.mShop.mgf.metrics.events.push;

import androidx.annotation.Keep;

import com.amazon.mShop.mgf.metrics.events.MinervaMGFMetricEventBase;
import com.amazon.mShop.mgf.metrics.util.TelemetryWeblabs;
import com.amazon.mShop.mgf.metrics.util.Util;
import com.amazon.mShop.minerva.api.MinervaWrapperPredefinedKeys;
import com.amazon.platform.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * TorriFenPushErrorSchema - general push error recording schema
 */
@Keep
public final class TorriFenPushErrorSchema extends MinervaMGFMetricEventBase {

    /**
     * Log tag used when recordError reports a failure.
     */
    private static final String TAG = "TorriFenPushErrorSchema";

    /**
     * Field keys written into the event: the setters fill ERROR_NAME and GROUP_NAME, and build
     * fills APP_VERSION and Count.
     */
    private static final String ERROR_NAME = "errorName";
    private static final String APP_VERSION = "appVersion";
    private static final String GROUP_NAME = "groupName";
    private static final String Count = "count";
    /**
     * Each constant carries the string that is actually recorded, and toString returns it. The
     * constant name itself is never sent, so renaming a constant leaves recorded data unchanged,
     * while editing its string changes what is recorded.
     */
    public enum ErrorNames {
        DEBUG_TEST("DebugTest"),
        PUSH_SUBSCRIPTION_CLIENT_ERROR("PushSubscriptionClientError"),
        PUSH_PAYLOAD_DATA_MISSING("PushPayloadDataMissing"),
        PUSH_FCM_TOKEN_FETCH_FAILURE("PushFcmTokenFetchFailure"),
        PUSH_FCM_TOKEN_FETCH_UNINITIALIZED("PushFcmTokenFetchUninitialized"),
        PUSH_FCM_TOKEN_FETCH_GENERAL_EXCEPTION("PushFcmTokenFetchGeneralException"),
        PUSH_FCM_TOKEN_REGISTRATION_FAILURE("PushFcmTokenRegistrationFailure"),
        PUSH_REPORTING_REPORT_EVENT_ERROR("PushReportingReportEventError"),
        PUSH_RENDERING_SEND_NOTIFICATION_ERROR("PushRenderingSendNotificationError"),
        PUSH_RENDERING_NOTIFICATION_SCHEDULE_ERROR("PushRenderingNotificationScheduleError"),
        PUSH_RENDERING_NOTIFICATION_VALIDATION_ERROR("PushRenderingNotificationValidationError"),
        PUSH_RENDERING_NOTIFICATION_VIEW_NOT_INITIALIZED_ERROR("PushRenderingNotificationViewNotInitializedError"),
        PUSH_RENDERING_NOTIFICATION_DATA_NOT_INITIALIZED_ERROR("PushRenderingNotificationDataNotInitializedError"),
        PUSH_RENDERING_IMAGE_FETCHER_EXECUTION_ERROR("PushRenderingImageFetcherExecutionError"),
        PUSH_RENDERING_PUSH_NOTIFICATION_TO_DEVICE_ERROR("PushRenderingPushNotificationToDeviceError"),
        PUSH_RENDERING_CREATE_PENDING_INTENT_ERROR("PushRenderingCreatePendingIntentError"),
        PUSH_RENDERING_FAILED_AND_RICH_ONLY_ERROR("PushRenderingFailedAndRichOnlyError"),
        PUSH_PFE_TRANSMISSION_FAILED("PushPfeTransmissionFailed");
        private final String name;
        ErrorNames(String s) {
            name = s;
        }
        @Override
        public String toString() {
            return this.name;
        }
    }

    /**
     * The recorded string can differ from the constant name: PUSH_FCM_TOKEN_FETCH records
     * "PushTokenFetch", not "PushFcmTokenFetch".
     */
    public enum GroupNames {
        DEBUG_TEST("DebugTest"),
        PUSH_SUBSCRIPTION("PushSubscription"),
        PUSH_REPORTING("PushReporting"),
        PUSH_PAYLOAD_FROM_SERVER("PushPayloadFromServer"),
        PUSH_FCM_TOKEN_FETCH("PushTokenFetch"),
        PUSH_TOKEN_REGISTRATION("PushTokenRegistration"),
        PUSH_RENDERING("PushRendering"),
        PUSH_PFE_TRANSMISSION("PushPfeTransmission");
        private final String name;
        GroupNames(String s) {
            name = s;
        }
        @Override
        public String toString() {
            return this.name;
        }
    }

    private TorriFenPushErrorSchema() {
        minervaWrapperMetricEvent = createMetricEvent();
    }

    @Override
    protected List<MinervaWrapperPredefinedKeys> getPredefinedKeys() {
        return new ArrayList<MinervaWrapperPredefinedKeys>() {
            {
                add(MinervaWrapperPredefinedKeys.APP_FLAVOR);
                add(MinervaWrapperPredefinedKeys.APP_BUILD_TYPE);
                add(MinervaWrapperPredefinedKeys.MARKETPLACE_ID);
                add(MinervaWrapperPredefinedKeys.OS_VERSION);
            }
        };
    }

    @Override
    protected void build() {
        minervaWrapperMetricEvent.addLong(Count, 1L);
        minervaWrapperMetricEvent.addString(APP_VERSION, Util.getMShopVersion());
    }

    @Override
    protected String getGroupId() {
        return "sbdgyigr";
    }

    @Override
    protected String getSchemaId() {
        return "x78h/2/01330400";
    }

    /**
     * Add ErrorName - a specific error name
     * 
     * @param errorName
     * A specific error name
     */
    private TorriFenPushErrorSchema addErrorName(final ErrorNames errorName) {
        // A null errorName throws here when toString is called. recordError catches it, so no
        // event is sent.
        minervaWrapperMetricEvent.addString(ERROR_NAME, errorName.toString());
        return this;
    }

    /**
     * Add GroupName - A group's name, used to group together error types
     * 
     * @param groupName
     * A group's name, used to group together error types
     */
    private TorriFenPushErrorSchema addGroupName(final GroupNames groupName) {
        minervaWrapperMetricEvent.addString(GROUP_NAME, groupName.toString());
        return this;
    }

    /**
     * Create and Fire Minerva Event
     */
    public static void recordError(final GroupNames gName, final ErrorNames eName) {
        if (TelemetryWeblabs.isMinervaEnabled()) {
            try {
                // The two setters write distinct keys, so their order does not matter, but record
                // must come last so that both fields are present.
                new TorriFenPushErrorSchema().addErrorName(eName).addGroupName(gName).record();
            } catch (Exception e) {
                // String.valueOf turns a null exception message into the text "null" instead of
                // passing null to the logger.
                Log.d(TAG, String.valueOf(e.getMessage()));
            }
        }
    }
}
