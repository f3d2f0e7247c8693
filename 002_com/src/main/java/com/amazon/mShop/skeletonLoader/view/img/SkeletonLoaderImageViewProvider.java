/*
 * Inflates the placeholder image view shown while content loads and returns it. A latency marker
 * is started just before inflating, tagged with the view type and "inflate". On the generic path,
 * a weblab treatment picks between a shimmer layout and a plain layout. The non-generic path
 * always inflates one fixed layout. Nothing here stops the marker.
 */
package com.amazon.mShop.skeletonLoader.view.img;

import android.content.Context;
import android.view.View;

import com.amazon.mShop.latency.StartupLatencyLogger;
import com.amazon.mShop.skeletonLoader.R;
import com.amazon.mShop.skeletonLoader.utils.WebLabUtils;
import com.amazon.mShop.skeletonLoader.view.SkeletonLoaderMeasurableView;
import com.amazon.platform.service.ShopKitProvider;

public final class SkeletonLoaderImageViewProvider {
    public static View getView(Context context, Boolean shouldInflateGeneric) {
        View view;
        // The flag is a boxed Boolean, so unboxing it here throws NullPointerException when null
        // is passed.
        if (shouldInflateGeneric) {
            ShopKitProvider.getService(StartupLatencyLogger.class).start(SkeletonLoaderMeasurableView.getLatencyMarkerFor(SkeletonLoaderMeasurableView.ViewType.genericimgview, "inflate"));
            // The match is case-insensitive: "t3" picks the plain layout, while "C" or "T1" picks
            // the shimmer layout.
            String shimmerTreatmentMode = WebLabUtils.getTreatment(R.id.MSHOP_SKELETON_LOADER_GENERIC_GATEWAY, false);
            // Only T2 and T3 use the plain layout; every other treatment gets the shimmer variant
            if (!shimmerTreatmentMode.equalsIgnoreCase("T2") && !shimmerTreatmentMode.equalsIgnoreCase("T3")) {
                view = View.inflate(context, R.layout.generic_skeleton_loader_imageview_shimmer, null);
            } else {
                view = View.inflate(context, R.layout.generic_skeleton_loader_imageview, null);
            }
            return view;
        }
        // The marker uses the imgview type here instead of genericimgview, so the two paths are
        // timed under separate names.
        ShopKitProvider.getService(StartupLatencyLogger.class).start(SkeletonLoaderMeasurableView.getLatencyMarkerFor(SkeletonLoaderMeasurableView.ViewType.imgview, "inflate"));
        return View.inflate(context, R.layout.skeleton_loader_imageview, null);
    }
}
