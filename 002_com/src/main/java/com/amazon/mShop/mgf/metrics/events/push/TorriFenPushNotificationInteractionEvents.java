/*
 * Builds a metric event for an interaction with a push notification, carrying its type, action,
 * campaign and topic key. Unlike the error and discrepancy classes, the constructor is public and
 * there is no static recorder. Callers create an instance, chain the public add methods and then
 * call the inherited record themselves. This class does no weblab check or exception handling of
 * its own. build adds a count of 1 and the app version.
 */
package com.amazon.mShop.mgf.metrics.events.push;

import com.amazon.mShop.mgf.metrics.events.MinervaMGFMetricEventBase;
import com.amazon.mShop.mgf.metrics.util.Util;
import com.amazon.mShop.minerva.api.MinervaWrapperPredefinedKeys;

import java.util.ArrayList;
import java.util.List;

/**
 * Firer of PushNotificationInteractionEvents
 */
public class TorriFenPushNotificationInteractionEvents extends MinervaMGFMetricEventBase {

    /**
     * toString returns the display string stored for each constant, and that is what
     * addNotificationType records; for example, LEGACY gives "Legacy".
     */
    public enum NotificationType {
        RICH("Rich"),
        LEGACY("Legacy");
        private final String name;
        NotificationType(String s) {
            name = s;
        }
        @Override
        public String toString() {
            return this.name;
        }
    }

    /**
     * The recorded value works the same way: it is the stored string, such as "Dismissed" for
     * DISMISSED.
     */
    public enum NotificationActions {
        RECEIVED("Received"),
        CLICKED("Clicked"),
        DISMISSED("Dismissed"),
        FEEDBACK("Feedback");
        private final String name;
        NotificationActions(String s) {
            name = s;
        }
        @Override
        public String toString() {
            return this.name;
        }
    }

    public TorriFenPushNotificationInteractionEvents() {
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
        minervaWrapperMetricEvent.addLong("count", 1L);
        minervaWrapperMetricEvent.addString("appVersion", Util.getMShopVersion());
    }

    @Override
    protected String getGroupId() {
        return "5lrredjz";
    }

    @Override
    protected String getSchemaId() {
        return "f223/2/01330400";
    }

    public TorriFenPushNotificationInteractionEvents addNotificationType(final NotificationType notificationType) {
        // A null notificationType throws here because toString is called on it. The same holds for
        // addNotificationAction.
        minervaWrapperMetricEvent.addString("notificationType", notificationType.toString());
        return this;
    }

    public TorriFenPushNotificationInteractionEvents addCampaignId(final String campaignId) {
        minervaWrapperMetricEvent.addString("campaignId", campaignId);
        return this;
    }

    public TorriFenPushNotificationInteractionEvents addNotificationAction(final NotificationActions notificationAction) {
        minervaWrapperMetricEvent.addString("notificationAction", notificationAction.toString());
        return this;
    }

    public TorriFenPushNotificationInteractionEvents addPushTopicKey(final String pushTopicKey) {
        minervaWrapperMetricEvent.addString("pushTopicKey", pushTopicKey);
        return this;
    }
}
