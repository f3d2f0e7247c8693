package com.amazon.mShop.minerva;

import com.amazon.mShop.minerva.api.MinervaWrapperMetricEvent;
import com.amazon.mShop.minerva.api.MinervaWrapperMetricRecordCallback;

/**
 * An event held back, with its callback, until the account's teen status is known.
 */
final class MinervaWrapperBufferedEvent {
    final MinervaWrapperMetricEvent event;
    final MinervaWrapperMetricRecordCallback callback;

    MinervaWrapperBufferedEvent(final MinervaWrapperMetricEvent event,
                                final MinervaWrapperMetricRecordCallback callback) {
        this.event = event;
        this.callback = callback;
    }
}
