/*
 * Reports lifecycle milestones of a layout container to the startup latency logger, under names
 * built from its view type. The type is read once from the viewType XML attribute at construction.
 * Finishing inflation ends a timer, which the web view loader starts before inflating. Attaching,
 * detaching, gaining focus and each of the three visibility states set marks.
 */
package com.amazon.mShop.skeletonLoader.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.amazon.mShop.latency.StartupLatencyLogger;
import com.amazon.mShop.skeletonLoader.R;
import com.amazon.platform.service.ShopKitProvider;

public class SkeletonLoaderMeasurableView extends LinearLayout {

    /**
     * Declaration order matters: the attribute's integer indexes values(), so 0 is imgview, 1
     * webview and 2 genericimgview.
     */
    public enum ViewType {
        imgview,
        webview,
        genericimgview
    }

    private final ViewType mViewType;

    public SkeletonLoaderMeasurableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray attributes =
                context.getTheme().obtainStyledAttributes(attrs, R.styleable.SkeletonLoaderMeasurableView, 0, 0);
        try {
            // A missing attribute defaults to 0, which is imgview. The finally block recycles the
            // TypedArray even if the lookup throws.
            mViewType = ViewType.values()[attributes.getInt(R.styleable.SkeletonLoaderMeasurableView_viewType, 0)];
        } finally {
            attributes.recycle();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Ends the "inflate" marker. For the webview type, SkeletonLoaderWebView starts the
        // matching marker just before View.inflate.
        ShopKitProvider.getService(StartupLatencyLogger.class).end(getLatencyMarkerFor("inflate"));
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        switch (visibility) {
            case View.VISIBLE:
                ShopKitProvider.getService(StartupLatencyLogger.class).mark(getLatencyMarkerFor("visible"));
                break;
            case View.INVISIBLE:
                ShopKitProvider.getService(StartupLatencyLogger.class).mark(getLatencyMarkerFor("invisible"));
                break;
            case View.GONE:
                ShopKitProvider.getService(StartupLatencyLogger.class).mark(getLatencyMarkerFor("hide"));
                break;
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        ShopKitProvider.getService(StartupLatencyLogger.class).mark(getLatencyMarkerFor("attach"));
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ShopKitProvider.getService(StartupLatencyLogger.class).mark(getLatencyMarkerFor("detach"));
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            ShopKitProvider.getService(StartupLatencyLogger.class).mark(getLatencyMarkerFor("focus"));
        }
    }

    private String getLatencyMarkerFor(String maker) {
        return getLatencyMarkerFor(mViewType, maker);
    }

    public static String getLatencyMarkerFor(ViewType type, String maker) {
        // For example, webview with "inflate" gives "SkeletonLoader.webview.inflate".
        return "SkeletonLoader".concat(".").concat(type.name()).concat(".").concat(maker);
    }

}
