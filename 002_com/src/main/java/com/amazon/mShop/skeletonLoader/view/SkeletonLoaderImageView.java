/*
 * Builds the image-based skeleton loader. The base constructor calls createView, which gets a
 * measurable view from the image view provider, hides it, tags it with the shared loader id and
 * counts the request. If inflation fails, createView returns null, and the base then stays in its
 * EMPTY state.
 */
package com.amazon.mShop.skeletonLoader.view;

import android.content.Context;
import android.view.InflateException;
import android.view.View;

import com.amazon.mShop.skeletonLoader.R;
import com.amazon.mShop.skeletonLoader.utils.MetricUtils;
import com.amazon.mShop.skeletonLoader.utils.MinervaMetricsUtils;
import com.amazon.mShop.skeletonLoader.view.img.SkeletonLoaderImageViewProvider;

/**
 * SkeletonLoaderImageView Class to handle image view
 */
public class SkeletonLoaderImageView extends SkeletonLoaderView {

    SkeletonLoaderImageView(Context context, String pageType,
                            Boolean enablePostVisualStateHide,Boolean isGeneric) {
        super(context,pageType,enablePostVisualStateHide, isGeneric);
    }

    @Override
    public View createView(Context context, Boolean isGeneric) {
        // The base constructor stores the page type before it calls createView, so this returns
        // null only when it was given a null pageType.
        if (!getPageType().isPresent()) return null;
        View imageView;
        try {
            imageView = (SkeletonLoaderMeasurableView) SkeletonLoaderImageViewProvider.
                    getView(context, isGeneric);
            // The view stays GONE until showInViewGroup adds it to a container and makes it
            // visible.
            imageView.setVisibility(View.GONE);
            imageView.setId(R.id.skeleton_loader_view_id);

            MetricUtils.logDCMCounter( ((isGeneric)? "genericimageview_req_": "imageview_req_") +
                    getPageType().get());
            MinervaMetricsUtils.recordCounterMetric(
                    (isGeneric)? "genericimageview_req": "imageview_req",
                    getPageType());

        } catch (InflateException err) {
            imageView = null;
            MetricUtils.logDCMCounter( ((isGeneric)?"inflate_genericimgview_err_": "inflate_imgview_err_") +
                    getPageType().get());
            MinervaMetricsUtils.recordCounterMetric(((isGeneric)?"inflate_genericimgview_err": "inflate_imgview_err"),
                    getPageType());
        }
        return imageView;
    }
}
