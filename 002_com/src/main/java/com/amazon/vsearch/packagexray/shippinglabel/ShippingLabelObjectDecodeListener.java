package com.amazon.vsearch.packagexray.shippinglabel;

import com.a9.vs.mobile.library.impl.jni.ResultMetadata;
import com.valrorel.android.engine.library.events.FlowObjectDecodeListener;
import com.valrorel.android.engine.library.objectinfo.FlowObjectInfo;

import java.util.List;

/**
 * Base for engine decode callbacks. Decodes are dropped while the view has event handling
 * disabled.
 */
public abstract class ShippingLabelObjectDecodeListener implements FlowObjectDecodeListener {
    protected ShippingLabelScanItActivityView mShippingLabelView;

    public ShippingLabelObjectDecodeListener(ShippingLabelScanItActivityView intentView) {
        mShippingLabelView = intentView;
    }

    /**
     * Synchronized so overlapping decode callbacks run one at a time. The UI notification always
     * comes before the object handling.
     */
    @Override
    public synchronized void onDecode(final List<FlowObjectInfo> objectInfos,
                                      final ResultMetadata metadata) {
        // Checked on every callback, so disabling handling on the view drops later decodes without
        // unregistering this listener.
        if (mShippingLabelView.isFseEventHandlingEnabled()) {
            onShowCommonViewHelper();
            onDecodeHelper(objectInfos, metadata);
        }
    }

    /**
     * Method which can be overriden to enable the switching between views
     */
    protected void onShowCommonViewHelper() {
        triggerUIDecodeNotification();
    }

    /**
     * Extensions of <code>ShippingLabelObjectDecodeListener</code> can override this method to handle onDecode events.
     *
     * @param objectInfos <code>FlowObjectInfo</code> returned in our callback
     * @param metadata    <code>ResultMetadata</code> returned in our callback
     */
    protected void onDecodeHelper(final List<FlowObjectInfo> objectInfos,
                                  final ResultMetadata metadata) {
        // An override of onDecodeHelper must still reach this call, or the abstract handler never
        // runs.
        onObjectDecode(objectInfos, metadata);
    }

    /**
     * Notifies the view that an object has been decoded
     */
    public void triggerUIDecodeNotification() {
        mShippingLabelView.onObjectDecode();
    }

    /**
     * Abstract method called when an object successfully decodes
     *
     * @param objectInfos The <code>FlowObjectInfo</code> returned in our callback
     * @param metadata    The <code>ResultMetadata</code> returned in our callback
     */
    protected abstract void onObjectDecode(final List<FlowObjectInfo> objectInfos,
                                           final ResultMetadata metadata);

}
