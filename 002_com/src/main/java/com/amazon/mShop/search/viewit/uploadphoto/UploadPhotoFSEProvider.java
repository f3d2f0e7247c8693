/*
 * Gives the flow state engine its parameters and a map of per-module decode listeners. initModules
 * fills the map from weblab flags: it stays empty when image match is off, holds only IMAGEMATCH
 * when image match alone is on, and also gets ADVANCED_TEXT, LOGO and CATEGORY when extra
 * recognition is on too. Each listener comes from a recognition presenter built on the shared
 * scan-it view. Every other listener getter returns null. getDecodeListeners returns the live map,
 * so initModules must run before the engine reads it; the activity calls it in onCreate and builds
 * the controller in onResume.
 */
package com.amazon.mShop.search.viewit.uploadphoto;

import android.content.Context;
import android.view.View;

import com.amazon.mShop.search.viewit.ProductControllerView;
import com.amazon.mShop.search.viewit.ViewItWeblabHelper;
import com.amazon.mShop.search.viewit.category.CategoryRecognitionPresenter;
import com.amazon.mShop.search.viewit.common.RecognitionPresenter;
import com.amazon.mShop.search.viewit.common.ScanItApplication;
import com.amazon.mShop.search.viewit.common.ScanItObjectDecodeListener;
import com.amazon.mShop.search.viewit.imagematch.ImageMatchRecognitionPresenter;
import com.amazon.mShop.search.viewit.logo.LogoRecognitionPresenter;
import com.amazon.mShop.search.viewit.text.TextRecognitionPresenter;
import com.amazon.mShop.search.viewit.weblab.ViewItNativeWeblabHelper;
import com.valrorel.android.engine.library.FSEModule;
import com.valrorel.android.engine.library.FlowStateEngineProvider;
import com.valrorel.android.engine.library.events.FlowInterestPointListener;
import com.valrorel.android.engine.library.events.FlowMessageListener;
import com.valrorel.android.engine.library.events.FlowObjectDecodeListener;
import com.valrorel.android.engine.library.events.FlowSpecialTextEventListener;
import com.valrorel.android.engine.library.events.FlowTrackEventListener;
import com.valrorel.android.engine.library.fragments.FlowStateEngineParameters;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UploadPhotoFSEProvider implements FlowStateEngineProvider {
    private final Context mContext;
    private final String mClickStreamOrigin;
    private final UploadPhotoScanItView mScanItCommonView;
    private final ProductControllerView mProductControllerView;
    /**
     * Returned as-is, with no copy; HashMap.put replaces entries, so calling initModules again
     * overwrites the same keys instead of adding entries.
     */
    private Map<FSEModule, ScanItObjectDecodeListener<?>> mDecodeListeners = new HashMap<FSEModule, ScanItObjectDecodeListener<?>>();

    public UploadPhotoFSEProvider(final Context context, final String clickStreamOrigin, final UploadPhotoScanItView scanItCommonView, final ProductControllerView productControllerView) {
        mContext = context;
        mClickStreamOrigin = clickStreamOrigin;
        mScanItCommonView = scanItCommonView;
        mProductControllerView = productControllerView;
    }

    /**
     * Worked case: with image match on and extra recognition off, the map ends with 1 entry; with
     * both on, it holds 4.
     */
    public void initModules() {
        // Only use this if image match is enabled by the native weblab
        if (ViewItNativeWeblabHelper.isImageMatchEnabled(mContext)) {
            // Image Match Recognition
            final RecognitionPresenter<?> imageMatchRecognitionPresenter =
                    new ImageMatchRecognitionPresenter(mScanItCommonView, mClickStreamOrigin, true, mProductControllerView);
            // Only the image match presenter receives the product controller view.
            mDecodeListeners.put(FSEModule.IMAGEMATCH, imageMatchRecognitionPresenter.getDecodeListener());

            // Launch extra recognitions only if the extra recognition weblab is on
            if (ViewItWeblabHelper.isLandingPageWithExtraRecognitionEnabled(mContext)) {
                // Text Recognition
                final RecognitionPresenter<?> advancedTextRecognitionPresenter =
                        new TextRecognitionPresenter(mScanItCommonView, mClickStreamOrigin, true);
                mDecodeListeners.put(FSEModule.ADVANCED_TEXT, advancedTextRecognitionPresenter.getDecodeListener());

                // Logo Recognition
                final RecognitionPresenter<?> logoPresenter = new LogoRecognitionPresenter(mScanItCommonView, true);
                mDecodeListeners.put(FSEModule.LOGO, logoPresenter.getDecodeListener());

                // Category Recognition
                final RecognitionPresenter<?> categoryPresenter = new CategoryRecognitionPresenter(mScanItCommonView, true);
                mDecodeListeners.put(FSEModule.CATEGORY, categoryPresenter.getDecodeListener());
            }
        }
    }

    @Override
    public FlowStateEngineParameters getFlowStateEngineParameters() {
        // Taken from the application singleton rather than built per provider.
        return ScanItApplication.getInstance().getFlowStateEngineParameters();
    }

    @Override
    public List<View> getCameraOverlayViews() {
        // Returns null rather than an empty list, so no overlay views are supplied.
        return null;
    }

    @Override
    public Map<FSEModule, ? extends FlowObjectDecodeListener<?>> getDecodeListeners() {
        return mDecodeListeners;
    }

    @Override
    public FlowMessageListener getMessageListener() {
        // The message, interest point, track and special text listeners all return null; only
        // decode listeners are registered.
        return null;
    }

    @Override
    public FlowInterestPointListener getInterestPointListener() {
        return null;
    }

    @Override
    public FlowTrackEventListener getTrackEventListener() {
        return null;
    }

    @Override
    public FlowSpecialTextEventListener getSpecialTextEventListener() {
        return null;
    }
}
