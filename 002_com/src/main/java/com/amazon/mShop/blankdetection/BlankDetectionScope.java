/*
 * Builds the blank-detection collaborators once and hands each of them this object as its
 * dependency source. The reporter, detector, bitmap strategy and view provider are shared
 * singletons held in final fields. A single started background thread backs the handler that the
 * scheduler posts to. ShopKit services are fetched anew on each accessor call.
 */
package com.amazon.mShop.blankdetection;

import android.os.Handler;
import android.os.HandlerThread;

import com.amazon.core.services.applicationinformation.ApplicationInformation;
import com.amazon.core.services.context.ContextService;
import com.amazon.core.services.deviceinformation.DeviceInformation;
import com.amazon.core.services.weblab.WeblabService;
import com.amazon.mShop.blankdetection.api.BlankDetectionStrategy;
import com.amazon.mShop.minerva.api.MinervaWrapperService;
import com.amazon.mobile.mash.loggingframework.MASHLogger;
import com.amazon.platform.service.ShopKitProvider;

/**
 * Holds the singletons used for blank detection and provides them as dependencies.
 */
public class BlankDetectionScope implements BlankMetricsReporter.Dependencies,
        BlankDetectionScheduler.Dependencies, BlankDetector.Dependencies,
        BlankDetectionBitmapCheckStrategy.Dependencies {

    /**
     * Supplied by the caller and returned unchanged by navigationStateProvider().
     */
    private NavigationStateProvider mNavigationStateProvider;

    private final BlankMetricsReporter mBlankMetricsReporter;
    private final BlankDetector mBlankDetector;
    private final BlankDetectionStrategy mDetectionStrategy;
    private final FloatingViewBitmapProvider mViewProvider;

    private final Handler mBackgroundHandler;

    BlankDetectionScope(NavigationStateProvider navigationStateProvider) {
        // Collaborators receive this scope before mNavigationStateProvider and mBackgroundHandler
        // are assigned. Until the constructor finishes, navigationStateProvider() and
        // threadHandler() would return null.
        mBlankMetricsReporter = new BlankMetricsReporter(this);
        mBlankDetector = new BlankDetector(this);
        mDetectionStrategy = new BlankDetectionBitmapCheckStrategy(this);
        // The view provider takes the reporter directly rather than the scope, so the reporter
        // must already exist at this point.
        mViewProvider = new FloatingViewBitmapProvider(mBlankMetricsReporter);

        mNavigationStateProvider = navigationStateProvider;

        // The thread is started before getLooper() is called, because getLooper() returns null for
        // a thread that has not started.
        HandlerThread backgroundThread = new HandlerThread("BlankDetectionThread", 19);
        backgroundThread.start();
        mBackgroundHandler = new Handler(backgroundThread.getLooper());
    }

    @Override
    public FloatingViewBitmapProvider viewProvider() {
        return mViewProvider;
    }

    @Override
    public NavigationStateProvider navigationStateProvider() {
        return mNavigationStateProvider;
    }

    @Override
    public BlankMetricsReporter reporter() {
        return mBlankMetricsReporter;
    }

    @Override
    public BlankDetector detector() {
        return mBlankDetector;
    }

    @Override
    public BlankDetectionStrategy strategy() {
        return mDetectionStrategy;
    }

    @Override
    public Handler threadHandler() {
        // The scheduler both posts to and clears this handler, so all scheduled detection work
        // runs one task at a time on the single background thread.
        return mBackgroundHandler;
    }

    // services from ShopKit

    @Override
    public ApplicationInformation applicationInformation() {
        // Looked up through ShopKitProvider at each call rather than cached in a field.
        return ShopKitProvider.getService(ApplicationInformation.class);
    }

    @Override
    public ContextService contextService() {
        return ShopKitProvider.getService(ContextService.class);
    }

    @Override
    public DeviceInformation deviceInformation() {
        return ShopKitProvider.getService(DeviceInformation.class);
    }

    @Override
    public MASHLogger mashLogger() {
        return MASHLogger.getInstance();
    }

    @Override
    public MinervaWrapperService minervaWrapperService() {
        return ShopKitProvider.getService(MinervaWrapperService.class);
    }

    @Override
    public WeblabService weblabService() {
        return ShopKitProvider.getService(WeblabService.class);
    }

}
