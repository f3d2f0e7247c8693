/*
 * Exposes region monitoring calls to React Native JavaScript under the name
 * "GoalsRegionMonitoring". Each bridged method starts a stopwatch and logs one invocation count.
 * It then resolves the region monitoring service from the service provider and passes it two
 * callbacks, a typed one and an Object one. Both the service and the metrics logger are looked up
 * under the same REGION_MONITORING_SERVICES id.
 */
package com.amazon.mobile.goals.ssnap;

import com.amazon.goals.RegionMonitoringService;
import com.amazon.goals.model.Callback;
import com.amazon.mobile.goals.metrics.SSNAPMetricsLogger;
import com.amazon.platform.service.ShopKitProvider;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.module.annotations.ReactModule;
import com.google.common.base.Stopwatch;

@ReactModule(name = GOALSRegionMonitoringServiceSSNAPModule.MODULE_NAME)
public class GOALSRegionMonitoringServiceSSNAPModule extends ReactContextBaseJavaModule {

    public static final String MODULE_NAME = "GoalsRegionMonitoring";
    private static final String PARAM_CLIENT_ID = "clientId";
    /**
     * Not final, so the two-argument constructor can assign an injected logger.
     */
    private SSNAPMetricsLogger metricsLogger;

    public GOALSRegionMonitoringServiceSSNAPModule(final ReactApplicationContext reactContext) {
        super(reactContext);
        // Building the default logger performs the context-service lookup at module construction.
        metricsLogger = new SSNAPMetricsLogger();
    }

    /**
     * Lets a caller supply the logger, so no context-service lookup happens here.
     */
    public GOALSRegionMonitoringServiceSSNAPModule(final ReactApplicationContext reactContext, final SSNAPMetricsLogger metricsLogger) {
        super(reactContext);
        this.metricsLogger = metricsLogger;
    }

    @ReactMethod
    public void refreshRegionMonitors(final ReadableMap options, final Promise promise) {
        Stopwatch stopwatch = Stopwatch.createStarted();
        metricsLogger.logApiInvoked("RefreshRegionMonitors");
        // Reads the client id from the "clientId" entry of the options passed from JavaScript.
        final String clientId = options.getString(PARAM_CLIENT_ID);
        // The service is resolved again on every call rather than cached in a field.
        getService(RegionMonitoringService.class).refreshRegionMonitors(clientId, new Callback<Void>() {
                },
                new Callback<Object>() {
                });
    }

    @ReactMethod
    public void getGOALSApplicationId(final ReadableMap options, final Promise promise) {
        Stopwatch stopwatch = Stopwatch.createStarted();
        metricsLogger.logApiInvoked("GetGoalsApplicationId");
        final RegionMonitoringService regionMonitoringService = getService(RegionMonitoringService.class);
        regionMonitoringService.getGOALSApplicationId(new Callback<String>() {
                                                      },
                new Callback<Object>() {
                });
    }

    /**
     * The REGION_MONITORING_SERVICES id is also used by the default metrics logger.
     */
    private static <T> T getService(Class<T> type) {
        return ShopKitProvider.getService(type, R$id.REGION_MONITORING_SERVICES);
    }

    @Override
    public String getName() {
        // Returns the same constant as the @ReactModule annotation, so the registered name and the
        // name JavaScript uses stay equal.
        return MODULE_NAME;
    }
}
