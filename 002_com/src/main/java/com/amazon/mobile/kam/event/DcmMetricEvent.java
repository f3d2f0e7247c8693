/*
 * Wraps a metrics event made by the given factory under the given key and source. It also picks,
 * from the event type, the priority and channel that the publisher later records it with. The
 * crash and start types get high priority and every other type gets normal priority, while the
 * channel is anonymous in every case.
 */
package com.amazon.mobile.kam.event;

import com.amazon.client.metrics.thirdparty.Channel;
import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.amazon.client.metrics.thirdparty.MetricsFactory;
import com.amazon.client.metrics.thirdparty.Priority;
import com.amazon.mobile.kam.api.EventType;

public class DcmMetricEvent extends BaseMetricEvent {

    private final MetricEvent metricEvent;
    private final Priority priority;
    private final Channel channel;

    /**
     * The switch reads type, so a null type would throw NullPointerException; createDcmMetricEvent
     * returns null before reaching here for that case.
     */
    public DcmMetricEvent(EventType type, MetricsFactory dcmMetricsFactory, String key, String source) {
        super(type);
        this.metricEvent = dcmMetricsFactory.createMetricEvent(key, source);
        switch (type) {
            case CRASH:
            case START:
            case FIRST_START:
            case COOL_START:
            case UPGRADE_START:
            case FIRST_START_CRASH:
            case COOL_START_CRASH:
            case UPGRADE_START_CRASH:
            case FOREGROUND_CRASH:
            case ACTIVE_CRASH:
                this.priority = Priority.HIGH;
                this.channel = Channel.ANONYMOUS;
                break;
            default:
                this.priority = Priority.NORMAL;
                this.channel = Channel.ANONYMOUS;
        }
    }

    public MetricEvent getMetricEvent() {
        return metricEvent;
    }

    public String getMetricName() {
        return getType().metricName();
    }

    public Priority getPriority() {
        return priority;
    }

    public Channel getChannel() {
        return channel;
    }
}
