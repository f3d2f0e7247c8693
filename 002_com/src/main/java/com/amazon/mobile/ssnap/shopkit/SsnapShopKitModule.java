/*
 * Starts SSNAP as a ShopKit module and supplies its SsnapService binding. initialize() fetches the
 * SsnapFramework subcomponent and keeps it in a static field that the static accessors share. It
 * then injects the fields that every later step reads. After that it seeds the service registry
 * and hooks up lifecycle, weblab, startup, performance and event handling. Last, it sets a font
 * fallback for one app flavor.
 */
package com.amazon.mobile.ssnap.shopkit;

import android.app.Application;

import com.amazon.mShop.eventcenter.EventCenter;
import com.amazon.mobile.ssnap.api.DispatcherImpl;
import com.amazon.mobile.ssnap.api.LaunchManager;
import com.amazon.mobile.ssnap.api.LinkManager;
import com.amazon.mobile.ssnap.api.SsnapService;
import com.amazon.mobile.ssnap.api.SsnapServiceImpl;
import com.amazon.mobile.ssnap.dagger.SsnapFramework;
import com.amazon.mobile.ssnap.debug.Debuggability;
import com.amazon.mobile.ssnap.event.SSNAPEventTranslator;
import com.amazon.mobile.ssnap.mshop.featureintegration.FIFLaunchMetricLogger;
import com.amazon.mobile.ssnap.performance.PerformanceLoggerProvider;
import com.amazon.mobile.ssnap.prefetch.PrefetchManagerImpl;
import com.amazon.mobile.ssnap.startup.StartupTasksRegistration;
import com.amazon.mobile.ssnap.util.Availability;
import com.amazon.mobile.ssnap.util.FontAdjustUtil;
import com.amazon.mobile.ssnap.util.SsnapPlatform;
import com.amazon.mobile.ssnap.weblab.WeblabRegistration;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.runtime.ModuleContext;
import com.amazon.shopkit.runtime.ShopKitModule;
import com.amazon.shopkit.runtime.ShopKitServiceProvider;
import com.amazon.shopkit.runtime.ShopKitServiceProviderBase;
import com.google.common.base.Preconditions;

import dagger.Provides;

import javax.inject.Inject;
import javax.inject.Singleton;

@dagger.Module
public class SsnapShopKitModule implements ShopKitModule {

	/**
	 * Shared by every instance; it is null until initialize() or setSubcomponent() assigns it, and
	 * each of those replaces any earlier value.
	 */
	private static SsnapFramework sFramework;

	@Inject
	Application mApplication;
	@Inject
	Availability mAvailability;
	@Inject
	Debuggability mDebuggability;
	@Inject
	LaunchManager mLaunchManager;
	@Inject
	LinkManager mLinkManager;
	@Inject
	DispatcherImpl mDispatcher;
	@Inject
	SsnapPlatform mSsnapPlatform;
	@Inject
	StartupTasksRegistration mStartupTasksRegistration;
	@Inject
	WeblabRegistration mWeblabRegistration;
	@Inject
	EventCenter mEventCenter;
	@Inject
	PrefetchManagerImpl mPrefetchManager;

	@Override
	public void initialize(ModuleContext moduleContext) {
		// A subcomponent of another type throws ClassCastException here; a null one passes the
		// cast and is rejected on the next line.
		sFramework = (SsnapFramework) moduleContext.getSubcomponent();
		Preconditions.checkNotNull(sFramework, "SSNAP requires a non-null subcomponent.");
		// Every @Inject field is null until this call, so no step that reads them may move above
		// it.
		sFramework.inject(this);
		// SsnapServiceImpl has only its constructor with these fields, so the registry gets it here.
		new ShopKitProvider().seed(SsnapService.class, () -> providesSsnapService().get(null));

		mApplication.registerActivityLifecycleCallbacks(new FIFLaunchMetricLogger());

		mWeblabRegistration.registerWeblabs();
		mStartupTasksRegistration.registerStartupTasks();

        //SSNAP Performance
		PerformanceLoggerProvider.init(mApplication,mDebuggability);

		mEventCenter.register(new SSNAPEventTranslator());

		// The comparison is exact and case-sensitive, so only that one flavor string gets the
		// Ember fallback typeface.
		if (mAvailability.getCurrentFlavor().equals("blendersPride")) {
			FontAdjustUtil.setEmberFallbackTypeface();
		}
	}

	@Provides
	@Singleton
	public ShopKitServiceProvider<SsnapService> providesSsnapService() {
		// Builds a fresh SsnapServiceImpl from the injected fields, so initialize() must have
		// injected them first. @Singleton caching applies only when Dagger calls this method; a
		// direct Java call, such as the one in the seed lambda, constructs a new instance each
		// time.
		return new ShopKitServiceProviderBase<SsnapService>(SsnapService.class, new SsnapServiceImpl(mApplication, mAvailability, mDebuggability, mLaunchManager, mLinkManager, mDispatcher, mSsnapPlatform, mPrefetchManager));
	}

	public static void setSubcomponent(SsnapFramework dagger) {
		sFramework = dagger;
	}

	public static SsnapFramework getSubcomponent() {
		return sFramework;
	}
}
