/*
 * Overlays a Lottie splash animation on a content view at startup and removes it when the
 * animation ends, is skipped, or a 4.5 second guardrail fires. play() applies orientation,
 * previous-activity, experiment and package checks, then adds the background and animation views.
 * It next loads the config on a single shared background thread and posts the result to doPlay
 * through a Handler. doPlay picks the event or default asset or skips, and animator callbacks
 * remove the views and record the play time. A home-load observer and these callbacks share the
 * skipPlayback, inEvent, animationCompleted and skipGuardrail flags.
 */
package com.amazon.appunique.splashscreen;

import android.animation.Animator;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.airbnb.lottie.LottieAnimationView;
import com.amazon.appunique.nativeingress.impl.R;
import com.amazon.appunique.splashscreen.config.SplashConfig;
import com.amazon.appunique.splashscreen.config.SplashConfigParser;
import com.amazon.appunique.splashscreen.metrics.MetricsRecorder;
import com.amazon.appunique.splashscreen.plugins.SplashScreenActivityListener;
import com.amazon.appunique.splashscreen.plugins.SplashScreenPageLoadListener;
import com.amazon.core.services.weblab.WeblabService;
import com.amazon.internationalization.service.localizationconfiguration.Marketplace;
import com.amazon.mShop.latency.LatencyEvent;
import com.amazon.mShop.metrics.AppXLogMetrics;
import com.amazon.mShop.startup.latency.StartupLatencyLogger;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.localization.Localization;
import com.google.common.collect.ImmutableSet;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.MoreExecutors;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

/**
 * Plays splash animations from the config loaded from SplashConfigParser.
 */
public class SplashScreenController {
    // App flavors that never show the splash animation
    private static final Set<String> SKIP_PACKAGES = ImmutableSet.of(
            "com.amazon.windowshop", "com.amazon.mShop.android.business.shopping", "in.amazon.mShop.android.business.shopping");

    /**
     * Set by the control treatment in play() or by the home-load observer. It suppresses playback
     * only while inEvent is false.
     */
    private boolean skipPlayback = false;
    private boolean animationCompleted = false;
    /**
     * Set when the 4500 ms guardrail fires, so an animation that starts afterwards is cancelled in
     * onAnimationStart.
     */
    private boolean skipGuardrail = false;
    /**
     * Computed in doPlay from the config's event window. While true, skipPlayback neither skips
     * playback nor jumps the animation to its outro.
     */
    private boolean inEvent = false;
    /**
     * A no-argument Handler binds to the looper of the thread that runs the constructor, and
     * doPlay and the guardrail run there.
     */
    private final Handler uiHandler = new Handler();
    /**
     * Static single-thread executor shared by every controller, so config loads and their future
     * listeners run one at a time, off the handler's thread.
     */
    private static final ListeningExecutorService SHARED_EXECUTOR = MoreExecutors.listeningDecorator(Executors.newSingleThreadExecutor());
    private final ListeningExecutorService executor = SHARED_EXECUTOR;
    private final ViewGroup contentView;
    private final View backgroundView;
    private final LottieAnimationView animationView;
    private final AppXLogMetrics appXLogMetrics;
    private final Callable<InputStream> defaultAssetProvider;
    private final boolean rateLimitingEnabled;
    private final SharedPreferences sharedPrefs;
    private final Marketplace market;
    private final Locale locale;

    private MetricsRecorder metricsRecorder;

    public SplashScreenController(final ViewGroup contentView) {
        this.contentView = contentView;
        appXLogMetrics = ShopKitProvider.getService(AppXLogMetrics.class);
        metricsRecorder = MetricsRecorder.createMetricsRecorder(appXLogMetrics);
        contentView.setFitsSystemWindows(false);
        final Context context = contentView.getContext();
        // Rate limiting is on only for treatment T1; the fallback is C, which leaves it off.
        rateLimitingEnabled = "T1".equals(
                ShopKitProvider.getService(WeblabService.class).getTreatmentAndCacheForAppStartWithTrigger(
                        "APPUNIQUE_ANDROID_SPLASH_SCREEN_RATELIMIT_582095", "C"));
        sharedPrefs = context.getSharedPreferences("splash_screen", Context.MODE_PRIVATE);
        backgroundView = LayoutInflater.from(context).inflate(R.layout.static_splash_background, contentView, false);
        animationView = setupView(context);
        setupHomeLoadObserver(context);
        final Localization localizationService = ShopKitProvider.getService(Localization.class);
        market = localizationService.getCurrentMarketplace();
        locale = localizationService.getCurrentApplicationLocale();
        // The asset is opened only when the provider is called, for example when a default config
        // needs it. It logs which bundled file was chosen.
        defaultAssetProvider = () -> {
            final boolean isBig = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S; // Android 12 and up
            appXLogMetrics.logRefMarker(isBig ? "auni_splash_default_android12_chosen" : "auni_splash_default_chosen");
            return context.getAssets().open(isBig ? "smile_orange.json" : "smile_growing.json");
        };
    }

    /**
     * The observer is registered only when the context is a LifecycleOwner. Otherwise only the
     * control treatment sets skipPlayback.
     */
    private void setupHomeLoadObserver(Context context) {
        final Observer<Boolean> observer = new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean hasLoaded) {
                if (hasLoaded) {
                    appXLogMetrics.logRefMarker("auni_splash_gw_loaded");
                    skipPlayback = true;
                    try {
                        // Outside an event, the composition's minimum frame becomes the "end"
                        // marker. A running animation that is before that frame jumps forward so
                        // only the outro plays. Anything thrown here, for example for a missing
                        // marker, is caught and logged.
                        if (!inEvent && animationView.getComposition() != null) {
                            animationView.setMinFrame("end");
                            final float minFrame = animationView.getMinFrame();
                            if (animationView.isAnimating() && animationView.getFrame() < minFrame) {
                                appXLogMetrics.logRefMarker("auni_splash_outro_play");
                                animationView.setFrame((int) minFrame);
                            }
                        }
                    } catch (Throwable t) {
                        appXLogMetrics.logRefMarker("auni_splash_outro_missing");
                    }
                    // The observer removes itself after the first true value, so later loads have
                    // no effect.
                    SplashScreenPageLoadListener.HAS_LOADED_HOME.removeObserver(this);
                }
            }
        };

        if (context instanceof LifecycleOwner) {
            final LifecycleOwner lifecycleOwner = (LifecycleOwner) context;
            SplashScreenPageLoadListener.HAS_LOADED_HOME.observe(lifecycleOwner, observer);
        }
    }

    private LottieAnimationView setupView(final Context context) {
        LottieAnimationView animationView = new LottieAnimationView(context);
        final ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        animationView.setFitsSystemWindows(true);
        animationView.setLayoutParams(params);
        animationView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // When Lottie reports a load failure, both overlay views and the listeners are removed, so
        // nothing stays covering the screen.
        animationView.setFailureListener((Throwable throwable) -> {
            try {
                contentView.removeView(backgroundView);
                contentView.removeView(animationView);
                animationView.removeAllAnimatorListeners();
                appXLogMetrics.logRefMarker("auni_splash_lottie_threw");
            } catch (Throwable ignored) {}
        });
        return animationView;
    }

    /**
     * Example: a playbackInterval of 3600 gives 3,600,000 ms, so playback is skipped until an hour
     * after last_play_time. With no stored time the default 0 puts the limit in the past. Only
     * onAnimationEnd writes that timestamp.
     */
    private boolean isRateLimited(final SplashConfig config) {
        if (!rateLimitingEnabled) {
            return false;
        }
        final long lastPlaybackTimestamp = sharedPrefs.getLong("last_play_time", 0);
        final long playbackRateLimitDelta = config.event.playbackInterval * 1000L; // config is in seconds
        final boolean result = System.currentTimeMillis() < lastPlaybackTimestamp + playbackRateLimitDelta;
        if (result) appXLogMetrics.logRefMarker("auni_splash_ratelimit_skipped");
        return result;
    }

    /**
     * Runs on uiHandler with the loaded or fallback config. Every early exit removes both views,
     * and any throw is only logged.
     */
    private void doPlay(SplashConfig config) {
        try {
            // Check with the current boot config to see if there's an active event
            inEvent = config.event.isDuringEvent(new Date());

            // Check the skip conditions, such as manual or rate limited
            if (isRateLimited(config) || (!inEvent && skipPlayback)) {
                // Remove this view since app has been marked completed
                // or we're within the rate limit.
                contentView.removeView(backgroundView);
                contentView.removeView(animationView);
                appXLogMetrics.logRefMarker("auni_splash_skipped");
                return;
            }

            // This latency event is ended on load failure, on a skip at start, or at animation
            // end.
            final LatencyEvent playAnimationEvent = StartupLatencyLogger.getInstance().start_2("GW.playSplashScreen");
            if (!loadAnimation(config, inEvent)) {
                contentView.removeView(animationView);
                contentView.removeView(backgroundView);
                playAnimationEvent.end();
                return;
            }

            // Make extra sure we get rid of these views
            uiHandler.postDelayed(() -> {
                try {
                    skipGuardrail = true;
                    if (!animationCompleted) appXLogMetrics.logRefMarker("auni_splash_guardrail_skipped");
                    // Remove this view since app has been marked completed
                    // or we're within the guardrail
                    contentView.removeView(backgroundView);
                    contentView.removeView(animationView);
                } catch (Throwable ignored) {}
            }, 4500L);

            animationView.addAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // Remove this view since app has been marked completed
                    // or we're starting the animation
                    contentView.removeView(backgroundView);
                    // Checks again at start, because the home-load observer or the guardrail may
                    // have fired between doPlay and the first frame.
                    if (skipGuardrail || (!inEvent && skipPlayback)) {
                        appXLogMetrics.logRefMarker("auni_splash_skipped");
                        animationView.cancelAnimation();
                        contentView.removeView(animationView);
                        playAnimationEvent.end();
                    } else {
                        appXLogMetrics.logRefMarker("auni_splash_play");
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // This is the only place last_play_time is written, so a skipped or
                    // cancelled-at-start play does not count toward the rate limit.
                    contentView.removeView(animationView);
                    playAnimationEvent.end();
                    appXLogMetrics.logRefMarker("auni_splash_played");
                    animationCompleted = true;
                    if (rateLimitingEnabled) {
                        sharedPrefs.edit().putLong("last_play_time", System.currentTimeMillis()).apply();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {}

                @Override
                public void onAnimationRepeat(Animator animation) {}
            });

            animationView.playAnimation();
        } catch (Throwable t) {
            appXLogMetrics.logRefMarker("auni_splash_play_threw");
        }
    }

    /**
     * Every early return happens before views are added. The control treatment only sets
     * skipPlayback without returning, so an active event can still play.
     */
    public void play() {
        metricsRecorder.recordProgressInfoMetric("info_play");

        // We don't handle the animation aspect ratio in landscape mode yet, so we exit early without displaying
        // the animation
        final int currentOrientation = backgroundView.getContext().getResources().getConfiguration().orientation;
        if (currentOrientation != Configuration.ORIENTATION_PORTRAIT) {
            appXLogMetrics.logRefMarker("auni_splash_orientation_skipped_"+ currentOrientation);
            return;
        }

        final String lastActivity = SplashScreenActivityListener.getLastCreatedActivity();
        // Continues only when no activity was recorded or the last one created is one of the two
        // named startup activities.
        if (lastActivity != null
                && !"com.amazon.mbp.ui.RegistrationActivity".equals(lastActivity)
                && !"com.amazon.mShop.splashscreen.StartupActivity".equals(lastActivity)) {
            appXLogMetrics.logRefMarker("auni_splash_interstitial_skipped");
            return;
        }

        // The control treatment skips the default animation outside of events
        final WeblabService weblabService = ShopKitProvider.getService(WeblabService.class);
        final String expTreatment = weblabService.getTreatmentAndCacheForAppStartWithTrigger(
                "APPUNIQUE_ANDROID_DEFAULT_ANIMATED_SPLASH_SCREEN_471421", "C");
        if ("C".equals(expTreatment)) {
            skipPlayback = true;
        }

        // Skip this animation for these flavors
        final String flavor = contentView.getContext().getPackageName();
        if (SKIP_PACKAGES.contains(flavor)) {
            appXLogMetrics.logRefMarker("auni_splash_skip_flavor_" + flavor);
            return;
        }

        metricsRecorder.recordProgressInfoMetric("info_play_no_skip");
        final ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentView.addView(backgroundView, params);
        contentView.addView(animationView);

        // The listener runs on the background executor, turns a failed future into the default
        // config, and posts doPlay to uiHandler.
        final ListenableFuture<SplashConfig> future = loadSplashConfig();
        future.addListener(() -> {
            SplashConfig splashConfig;
            try {
                splashConfig = future.get();
            } catch (Throwable t) {
                metricsRecorder.recordGenericErrorMetric("error_future_config_get");
                appXLogMetrics.logRefMarker("auni_splash_config_error");
                // We should fall back to a raw JSON splash if we're unable to read the config.
                splashConfig = SplashConfig.makeDefaultConfig(defaultAssetProvider);
            }
            final SplashConfig finalConfig = splashConfig;
            uiHandler.post(() -> doPlay(finalConfig));
        }, executor);
    }

    /**
     * An IOException from fetching or parsing yields the default config with the timer metric
     * skipped. Other exceptions fail the future and are handled by play's listener.
     */
    private ListenableFuture<SplashConfig> loadSplashConfig() {
        return executor.submit(() -> {
            final LatencyEvent loadAnimationConfigEvent = StartupLatencyLogger.getInstance().start_2("GW.loadAnimationConfig");
            try {
                long start = System.currentTimeMillis();
                String remoteConfig = SplashRemoteConfigLoader.getRemoteConfig();
                final ByteArrayInputStream in = new ByteArrayInputStream(remoteConfig.getBytes(StandardCharsets.UTF_8));
                final SplashConfig config = new SplashConfigParser().parse(in, market, locale, defaultAssetProvider, appXLogMetrics);
                appXLogMetrics.logTimerMetric("auni_splash_config_read_time", System.currentTimeMillis() - start);
                loadAnimationConfigEvent.end();
                // The marker carries the publish time in whole seconds; for example a getTime() of
                // 90,000 ms logs suffix 90.
                appXLogMetrics.logRefMarker("auni_splash_config_serial_"+(config.publishDate.getTime()/1000L));
                metricsRecorder.recordConfigSuccessMetric(config,  "success_config_parsed");
                return config;
            } catch (IOException e) {
                metricsRecorder.recordGenericErrorMetric("error_load_splash_config");
                appXLogMetrics.logRefMarker("auni_splash_json_config_error");
                loadAnimationConfigEvent.end();
                // We should fall back to a raw JSON splash if we're unable to read the config.
                return SplashConfig.makeDefaultConfig(defaultAssetProvider);
            }
        });
    }

    /**
     * assetId comes from the event asset during an event and from the default asset otherwise, and
     * is passed to Lottie's setAnimation with the stream. Any Exception returns false, and doPlay
     * then removes the views.
     */
    private boolean loadAnimation(SplashConfig config, boolean inEvent) {
        try {
            InputStream assetIn = config.getSplashAsset();
            String assetId = (inEvent ? config.event.asset : config.defaultAsset).assetId;
            if (inEvent) {
                appXLogMetrics.logRefMarker("auni_splash_event_chosen_");
                appXLogMetrics.logRefMarker("auni_splash_event_chosen_" + assetId);
            }
            animationView.setAnimation(assetIn, assetId);
            return true;
        } catch (Exception e) {
            appXLogMetrics.logRefMarker("auni_splash_load_error");
            return false;
        }
    }
}
