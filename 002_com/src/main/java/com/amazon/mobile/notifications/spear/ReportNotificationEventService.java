/*
 * Builds push-notification lifecycle events (received, clicked, dismissed, feedback) from an
 * Intent and reports each one over two independent channels. A report method parses the "meta"
 * string extra into a JSON map, asks the policy extractor for a reporting policy, fills an event
 * from metadata getters plus a fresh id and timestamp, and hands it to reportEvent. reportEvent
 * sends a request to the reporting service only when the policy lists that event's identifier.
 * Separately, it records an interaction metric whenever the telemetry weblab enables it. Instances
 * are created only through Builder, which wires the OAuth manager into the reporting service.
 */
package com.amazon.mobile.notifications.spear;

import android.content.Intent;
import android.util.Log;

import com.amazon.mShop.mgf.metrics.events.push.TorriFenPushErrorSchema;
import com.amazon.mShop.mgf.metrics.events.push.TorriFenPushNotificationInteractionEvents;
import com.amazon.mShop.mgf.metrics.util.TelemetryWeblabs;
import com.amazon.mobile.notifications.spear.event.PushNotificationClickedEvent;
import com.amazon.mobile.notifications.spear.event.PushNotificationDismissedEvent;
import com.amazon.mobile.notifications.spear.event.PushNotificationEvent;
import com.amazon.mobile.notifications.spear.event.PushNotificationFeedbackEvent;
import com.amazon.mobile.notifications.spear.event.PushNotificationReceivedEvent;
import com.amazon.mobile.notifications.spear.policy.PFEPolicyExtractor;
import com.amazon.mobile.notifications.spear.policy.PFEReportingPolicy;
import com.amazon.mobile.notifications.spear.reportingservice.OAuthLifeCycleManager;
import com.amazon.mobile.notifications.spear.reportingservice.PFEReportingService;
import com.amazon.mobile.notifications.spear.utils.DebugUtils;
import com.google.common.base.Supplier;
import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.Date;
import java.util.Map;
import java.util.UUID;

/**
 * Builds received, clicked, dismissed and feedback events from a notification intent. Each event is reported
 * to the reporting service when the policy in its "meta" JSON lists it, and to the interaction
 * metric when that is enabled.
 */
public class ReportNotificationEventService {
    /**
     * One shared Gson instance parses every meta string and is also handed to the Builder's
     * default policy extractor.
     */
    private static final Gson GSON = new Gson();
    /**
     * The anonymous TypeToken subclass keeps the generic Map<String, JsonElement> type, so Gson
     * leaves each value as an unconverted JSON tree and the getters below convert only the entries
     * they read.
     */
    private static final Type METADATA_JSON_TYPE = new TypeToken<Map<String, JsonElement>>(){}.getType();
    private static final String TAG = ReportNotificationEventService.class.getSimpleName();

    private final PFEReportingService pfeReportingService;
    private final PFEPolicyExtractor pfePolicyExtractor;
    /**
     * Called once per event inside reportEvent, and only when the policy lists that event.
     */
    private final Supplier<String> aiidSupplier;

    /**
     * Private, so the Builder is the only way to obtain an instance.
     */
    private ReportNotificationEventService(Supplier<String> aiid,
                                           PFEPolicyExtractor policyExtractor,
                                           PFEReportingService pfeReportingService) {
        this.aiidSupplier = aiid;
        this.pfePolicyExtractor = policyExtractor;
        this.pfeReportingService = pfeReportingService;
    }

    /**
     * Metadata is parsed once and shared by the policy extraction and every field getter, so a
     * missing or unparsable "meta" extra yields an empty map and an event whose id, campaign and
     * topic are all null.
     */
    public void reportClickedEvent(Intent intent) {
        Map<String, JsonElement> metadata = getMetadata(intent);
        PFEReportingPolicy reportingPolicy = pfePolicyExtractor.extractPolicy(metadata);
        // The getters run here, before reportEvent, so a campaignId value that getAsLong cannot
        // convert throws out of this method, where no catch applies.
        PushNotificationEvent mshopEvent = new PushNotificationClickedEvent(
                getNotificationId(metadata),
                getEventId(),
                getTimestamp(),
                getCampaignId(metadata),
                getPushTopic(metadata),
                getDestinationProtocol(intent)
        );

        reportEvent(mshopEvent, intent, reportingPolicy);
    }

    /**
     * Same flow as reportClickedEvent; the event class alone decides the policy identifier, the
     * marketplace extra key and the interaction action.
     */
    public void reportDismissedEvent(Intent intent) {
        Map<String, JsonElement> metadata = getMetadata(intent);
        PFEReportingPolicy reportingPolicy = pfePolicyExtractor.extractPolicy(metadata);
        PushNotificationEvent mshopEvent = new PushNotificationDismissedEvent(
                getNotificationId(metadata),
                getEventId(),
                getTimestamp(),
                getCampaignId(metadata),
                getPushTopic(metadata),
                getDestinationProtocol(intent));

        reportEvent(mshopEvent, intent, reportingPolicy);
    }

    public void reportReceivedEvent(Intent intent) {
        Map<String, JsonElement> metadata = getMetadata(intent);
        PFEReportingPolicy reportingPolicy = pfePolicyExtractor.extractPolicy(metadata);
        PushNotificationEvent mshopEvent = new PushNotificationReceivedEvent(
                getNotificationId(metadata),
                getEventId(),
                getTimestamp(),
                getCampaignId(metadata),
                getPushTopic(metadata),
                getDestinationProtocol(intent));

        reportEvent(mshopEvent, intent, reportingPolicy);
    }

    public void reportFeedbackEvent(Intent intent) {
        Map<String, JsonElement> metadata = getMetadata(intent);
        PFEReportingPolicy reportingPolicy = pfePolicyExtractor.extractPolicy(metadata);
        PushNotificationEvent mshopEvent = new PushNotificationFeedbackEvent(
                getNotificationId(metadata),
                getEventId(),
                getTimestamp(),
                getCampaignId(metadata),
                getPushTopic(metadata),
                getDestinationProtocol(intent));

        reportEvent(mshopEvent, intent, reportingPolicy);
    }

    /**
     * Falls back to an empty map in three cases: no "meta" extra, JSON that Gson rejects with a
     * JsonParseException, or input that parses to null. Callers can therefore call containsKey
     * without a null check.
     */
    Map<String, JsonElement> getMetadata(Intent intent) {
        String notificationMetadata = intent.getStringExtra("meta");
        if (notificationMetadata == null)
            return Collections.emptyMap();

        try {
            Map<String, JsonElement> metadata = GSON.fromJson(notificationMetadata, METADATA_JSON_TYPE);
            // Gson returns null rather than a map for a JSON null literal, which is why this
            // second guard is needed.
            return metadata != null ? metadata : Collections.<String, JsonElement>emptyMap();
        } catch (JsonParseException e) {
            Log.e(TAG, "Caught exception while deserializing JSON into meta data", e);
            return Collections.emptyMap();
        }
    }

    /**
     * Chooses the action by instanceof on the four event subclasses. Any other subclass gets null,
     * and reportEvent then logs an invalid-action counter instead of adding an action.
     */
    private TorriFenPushNotificationInteractionEvents.NotificationActions eventToMinervaAction(
            PushNotificationEvent event) {
        if (event instanceof PushNotificationReceivedEvent) {
            return TorriFenPushNotificationInteractionEvents.NotificationActions.RECEIVED;
        } else if (event instanceof PushNotificationClickedEvent) {
            return TorriFenPushNotificationInteractionEvents.NotificationActions.CLICKED;
        } else if (event instanceof PushNotificationDismissedEvent) {
            return TorriFenPushNotificationInteractionEvents.NotificationActions.DISMISSED;
        } else if (event instanceof PushNotificationFeedbackEvent) {
            return TorriFenPushNotificationInteractionEvents.NotificationActions.FEEDBACK;
        } else {
            Log.e(TAG,
                  String.format("Attempting to convert invalid event to Minerva action: %s",
                                event.getClass()));
            return null;
        }
    }

    /**
     * The two blocks do not depend on each other: a policy that omits the event still lets the
     * interaction metric be recorded, and a failure inside the first block does not stop the
     * second.
     */
    private void reportEvent(PushNotificationEvent event, Intent intent, PFEReportingPolicy reportingPolicy) {
        Class eventClass = event.getClass();

        // The event's runtime class is looked up in a constants map to get the identifier that the
        // policy checks; the same class also picks the marketplace extra key.
        if (reportingPolicy.isEventPresentInPolicy(Constants.PUSH_NOTIFICATION_EVENT_IDENTIFIER_MAP.get(eventClass))) {
            try {
                String marketplaceId = getMarketplaceId(intent, eventClass);
                // If the Builder was never given an aiid supplier, this line throws a
                // NullPointerException that the catch below handles, so nothing is sent but the
                // error counter and error record are still written.
                ReportEventRequest request = new ReportEventRequest(event, aiidSupplier.get(), marketplaceId);
                pfeReportingService.reportEvent(request, reportingPolicy);
                LoggingUtils.getInstance().logPmetEvent("Push",
                        String.format("ReportNotificationEventService.%s", eventClass.getSimpleName()));
                DebugUtils.log(TAG, "Calling reportEvent -> "+ event.toString());
            } catch (NullPointerException ex) {
                Log.e(TAG, "Caught exception while creating ReportEventRequest: " + ex.getMessage(), ex);
                LoggingUtils.getInstance().logPmetEvent("Push",
                            String.format("ReportNotificationEventService.%s.error", eventClass.getSimpleName()));
                TorriFenPushErrorSchema.recordError(
                        TorriFenPushErrorSchema.GroupNames.PUSH_REPORTING,
                        TorriFenPushErrorSchema.ErrorNames.PUSH_REPORTING_REPORT_EVENT_ERROR
                );
            }
        }

        // report the event to Minerva
        if (TelemetryWeblabs.isMinervaEnabled()) {
            // A new metric object is filled for each event and recorded once at the end, even when
            // some fields could not be set.
            TorriFenPushNotificationInteractionEvents minervaMetric =
                    new TorriFenPushNotificationInteractionEvents();
            TorriFenPushNotificationInteractionEvents.NotificationActions action =
                    eventToMinervaAction(event);
            if (action != null) {
                minervaMetric.addNotificationAction(action);
            } else {
                LoggingUtils.getInstance().logPmetEvent("Push",
                        String.format("ReportNotificationEventService.InvalidNotificationAction", eventClass.getSimpleName()));
            }
            // A missing campaign id or push topic is recorded as the literal string "NULL" instead
            // of being left out.
            if (event.getCampaignId() != null) {
                minervaMetric.addCampaignId(event.getCampaignId().toString());
            } else {
                minervaMetric.addCampaignId("NULL");
            }
            if (event.getPushTopic() != null) {
                minervaMetric.addPushTopicKey(event.getPushTopic());
            } else {
                minervaMetric.addPushTopicKey("NULL");
            }
            // Tri-state: an absent extra gives null and logs an invalid-type counter, while a
            // present extra maps true to RICH and false to LEGACY.
            Boolean isRichPush = intent.hasExtra("isRichPush") ? intent.getBooleanExtra("isRichPush", false) : null;
            if (isRichPush != null) {
                if (isRichPush) {
                    minervaMetric.addNotificationType(TorriFenPushNotificationInteractionEvents.NotificationType.RICH);
                } else {
                    minervaMetric.addNotificationType(TorriFenPushNotificationInteractionEvents.NotificationType.LEGACY);
                }
            } else {
                LoggingUtils.getInstance().logPmetEvent("Push",
                        String.format("ReportNotificationEventService.InvalidNotificationType", eventClass.getSimpleName()));
            }

            minervaMetric.record();
        }
    }

    /**
     * Returns the string under the "id.e" key, or null when that key is absent.
     */
    String getNotificationId(Map<String, JsonElement> metaData) {
        String notificationId = null;

        if (isNotificationIdPresent(metaData)) {
            notificationId = metaData.get("id.e").getAsString();
        }

        return notificationId;
    }

    /**
     * Returns null when "campaignId" is absent. When it is present, getAsLong converts a JSON
     * number, and a value it cannot convert makes it throw.
     */
    Long getCampaignId(Map<String, JsonElement> metaData) {
        Long campaignId = null;
        String campaignIdKey = "campaignId";

        if (metaData.containsKey(campaignIdKey)) {
            campaignId = metaData.get(campaignIdKey).getAsLong();
        }

        return campaignId;
    }

    /**
     * Returns null when "pushTopic" is absent; otherwise the value is read with getAsString.
     */
    String getPushTopic(Map<String, JsonElement> metaData) {
        String pushTopic = null;
        String pushTopicKey = "pushTopic";

        if (metaData.containsKey(pushTopicKey)) {
            pushTopic = metaData.get(pushTopicKey).getAsString();
        }

        return pushTopic;
    }

    String getDestinationProtocol(Intent intent) {
        return intent.getStringExtra("destinationProtocol");
    }

    private boolean isNotificationIdPresent(Map<String, JsonElement> metaData) {
        return metaData.containsKey("id.e");
    }

    /**
     * A random UUID is drawn for each event, so reporting the same intent twice gives two distinct
     * event ids.
     */
    private UUID getEventId() {
        return UUID.randomUUID();
    }

    /**
     * Each call returns the current time, so every event carries the moment it was built, not the
     * moment the notification arrived.
     */
    Date getTimestamp() {
        return new Date();
    }

    /**
     * Event classes with no entry in the key map return null without reading the intent. For the
     * others, the value is the string extra under the mapped key, or null if that extra is absent.
     */
    String getMarketplaceId(Intent intent, Class classType) {
        String key = Constants.PUSH_NOTIFICATION_EVENT_INTENT_MARKETPLACE_KEY_MAP.get(classType);

        if (key == null) {
            return null;
        }

        return intent.getStringExtra(key);
    }

    /**
     * Every setter stores a supplier and returns this for chaining. Unset suppliers stay null and
     * are passed on as null.
     */
    public static class Builder {
        private Supplier<String> accessTokenNonBlockingSupplier;
        private Supplier<String> accessTokenBlockingSupplier;
        private Supplier<Boolean> accessTokenValiditySupplier;
        private Supplier<String> accountIdSupplier;
        private Supplier<String> mshopServiceBaseUrlSupplier;
        private Supplier<String> aiidSupplier;
        /**
         * The default extractor shares the class-wide Gson instance.
         */
        private PFEPolicyExtractor pfePolicyExtractor = new PFEPolicyExtractor(GSON);
        private PFEReportingService pfeReportingService = null;
        private OAuthLifeCycleManager oAuthLifeCycleManager = null;

        public Builder setAiidSupplier(Supplier<String> aiidSupplier) {
            this.aiidSupplier = aiidSupplier;
            return this;
        }

        public Builder setAccessTokenNonBlockingSupplier(Supplier<String> accessTokenNonBlockingSupplier) {
            this.accessTokenNonBlockingSupplier = accessTokenNonBlockingSupplier;
            return this;
        }

        public Builder setAccessTokenBlockingSupplier(Supplier<String> accessTokenBlockingSupplier) {
            this.accessTokenBlockingSupplier = accessTokenBlockingSupplier;
            return this;
        }

        public Builder setAccessTokenValiditySupplier(Supplier<Boolean> accessTokenValiditySupplier) {
            this.accessTokenValiditySupplier = accessTokenValiditySupplier;
            return this;
        }

        public Builder setAccountIdSupplier(Supplier<String> accountIdSupplier) {
            this.accountIdSupplier = accountIdSupplier;
            return this;
        }

        public Builder setMshopServiceBaseUrlSupplier(Supplier<String> mshopServiceBaseUrlSupplier) {
            this.mshopServiceBaseUrlSupplier = mshopServiceBaseUrlSupplier;
            return this;
        }

        /**
         * The OAuth manager is built first because the reporting service needs it. Both are
         * created only while their fields are still null, so calling build again on the same
         * Builder reuses the same manager and service, even if suppliers were changed between
         * calls.
         */
        public ReportNotificationEventService build() {
            if (oAuthLifeCycleManager == null) {
                oAuthLifeCycleManager = new OAuthLifeCycleManager.Builder()
                        .setAccessTokenBlockingSupplier(accessTokenBlockingSupplier)
                        .setAccessTokenNonBlockingSupplier(accessTokenNonBlockingSupplier)
                        .setAccessTokenValiditySupplier(accessTokenValiditySupplier)
                        .setAccountIdSupplier(accountIdSupplier)
                        .build();
            }

            // The service built here is kept in the field and passed to every instance this
            // Builder creates.
            if (pfeReportingService == null) {
                pfeReportingService = new PFEReportingService.Builder()
                        .setMshopServiceBaseUrlSupplier(mshopServiceBaseUrlSupplier)
                        .setOAuthLifeCycleManager(oAuthLifeCycleManager)
                        .build();
            }

            return new ReportNotificationEventService(aiidSupplier, pfePolicyExtractor, pfeReportingService);
        }
    }
}
