/*
 * Supplies the Dagger graph's objects: a Context given at construction, default implementations of
 * several interfaces, and a shared thread pool. Three overloads add existing factories to
 * Set<OnAppInitialization>, and one provider passes ClickstreamEventLogger through as
 * ClickstreamLogger. Dependencies such as BookmarkEventModelFactory are resolved from other
 * modules, which is why complete=false.
 */
package com.amazon.avod.di;

import android.content.Context;

import com.amazon.avod.AmazonInstantVideoDelegate;
import com.amazon.avod.app.OnAppInitialization;
import com.amazon.avod.clickstream.logger.ClickstreamLogger;
import com.amazon.avod.clickstream.logger.event.ClickstreamBatchedEventFactory;
import com.amazon.avod.clickstream.logger.event.ClickstreamEventFactory;
import com.amazon.avod.clickstream.logger.event.ClickstreamEventLogger;
import com.amazon.avod.client.dialog.ClickstreamDialogBuilderFactory;
import com.amazon.avod.client.dialog.DialogBuilderFactory;
import com.amazon.avod.cms.ExternalLauncherNotifier;
import com.amazon.avod.cms.NullLauncherNotifier;
import com.amazon.avod.contentrestriction.MShopPinEntryActivityDelegate;
import com.amazon.avod.core.BasicItemFactory;
import com.amazon.avod.core.ItemFactory;
import com.amazon.avod.guice.ApplicationComponentsModule_Dagger;
import com.amazon.avod.guice.ConfigModule_Dagger;
import com.amazon.avod.media.framework.profiling.LoggingMediaProfiler;
import com.amazon.avod.perf.Profiler;
import com.amazon.avod.playbackclient.MShopBasicPlaybackActivityDelegate;
import com.amazon.avod.playbackclient.MShopPlaybackActivityDelegate;
import com.amazon.avod.playbackclient.activity.dispatch.playback.VideoDispatchStateMachine;
import com.amazon.avod.playbackclient.errorhandlers.types.DefaultErrorResourceProvider;
import com.amazon.avod.playbackclient.errorhandlers.types.ErrorResourceProvider;
import com.amazon.avod.playbackclient.resume.internal.BookmarkEventModelFactory;
import com.amazon.avod.playbackclient.settings.page.FeedbackFragment;
import com.amazon.avod.playbackclient.test.BasicTestPlaybackActivity;
import com.amazon.avod.syncservice.MShopNetworkInfoIntentServiceDelegate;
import com.amazon.avod.syncservice.MShopSyncServiceDelegate;
import com.amazon.avod.threading.NamedExecutors;

import dagger.Provides;

import java.util.concurrent.ExecutorService;

import javax.inject.Singleton;

/**
 * The injects list has to stay in step with the INJECTS array of the adapter. The included modules
 * provide the bindings that this module's parameters need.
 */
@dagger.Module(complete = false, includes = { ApplicationComponentsModule_Dagger.class,
		DatabaseModule_Dagger.class,
		ConfigModule_Dagger.class,
		PlaybackClientModuleOverrides_Dagger.class,
		MediaSystemModule_Dagger.class }, injects = { AmazonInstantVideoDelegate.class,
		ClickstreamLogger.class,
		DialogBuilderFactory.class,
		MShopPinEntryActivityDelegate.class, MShopPlaybackActivityDelegate.class,
		MShopBasicPlaybackActivityDelegate.class, BasicTestPlaybackActivity.class,
		FeedbackFragment.class,
		VideoDispatchStateMachine.class,
		MShopSyncServiceDelegate.class, MShopNetworkInfoIntentServiceDelegate.class, ErrorResourceProvider.class },
		library = true)
public class MShopModule_Dagger
{
	// Sets the thread count of the pool built by provideExecutorService.
	private static final int INJECTED_THREAD_POOL_SIZE = 6;

	// Captured once in the constructor and returned by every providesContext call.
	private final Context mContext;

	/**
	 * Creates a new {@link MShopModule_Dagger}.
	 *
	 * @param context The {@link Context} this module provides.
	 */
	public MShopModule_Dagger(final Context context)
	{
		mContext = context;
	}

	@Provides
	Context providesContext()
	{
		return mContext;
	}

	@Provides
	public ItemFactory provideItemFactory()
	{
		// Without @Singleton, each injection gets a fresh BasicItemFactory.
		return new BasicItemFactory();
	}

	@Provides
	LoggingMediaProfiler provideLoggingMediaProfiler()
	{
		return new LoggingMediaProfiler();
	}

	/**
	 * Global executor service: a single shared fixed-size thread pool.
	 */
	@Provides
	@Singleton
	ExecutorService provideExecutorService()
	{
		// @Singleton lets the graph call this only once, so every injected ExecutorService is the
		// same six-thread pool, labelled with this name and Profiler.TRACE_LV_2.
		return NamedExecutors.newFixedThreadPool(INJECTED_THREAD_POOL_SIZE,
				"AIV Global Thread Pool",
				Profiler.TRACE_LV_2);
	}

	@Provides
	ExternalLauncherNotifier provideExternalLauncherNotifier()
	{
		return new NullLauncherNotifier();
	}

	// The three overloads share a name and are told apart by parameter type. Each returns its
	// argument, so that object is reachable under its own type and also as one element of the set.
	@Provides(type = Provides.Type.SET)
	OnAppInitialization provideEventNotification(final BookmarkEventModelFactory factory)
	{
		return factory;
	}

	@Provides(type = Provides.Type.SET)
	OnAppInitialization provideEventNotification(final ClickstreamBatchedEventFactory factory)
	{
		return factory;
	}

	@Provides
	DialogBuilderFactory provideDialogBuilderFactory()
	{
		return ClickstreamDialogBuilderFactory.getInstance();
	}

	@Provides
	public ClickstreamLogger provideClickstreamLogger(final ClickstreamEventLogger ret)
	{
		// The argument is returned unchanged, so ClickstreamEventLogger must be assignable to
		// ClickstreamLogger.
		return ret;
	}

	@Provides(type = Provides.Type.SET)
	OnAppInitialization provideEventNotification(final ClickstreamEventFactory factory)
	{
		return factory;
	}

	@Provides
	public ErrorResourceProvider provideErrorResourceProvider()
	{
		// Each injection gets a new DefaultErrorResourceProvider.
		return new DefaultErrorResourceProvider();
	}
}
