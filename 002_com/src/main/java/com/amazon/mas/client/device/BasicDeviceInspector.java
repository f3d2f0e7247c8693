/*
 * Describes the running device by combining a hardware evaluator, a software evaluator and two
 * injected capability version numbers. getSimpleDeviceInfo builds a fresh map of string facts from
 * those collaborators on every call. getDeviceType returns one fixed generic Android type id
 * whatever the hardware reports. The @Singleton scope means one instance is shared, and its
 * evaluators cannot be swapped after construction.
 */
package com.amazon.mas.client.device;

import android.content.Context;

import com.amazon.logging.Logger;
import com.amazon.mas.client.device.hardware.HardwareEvaluator;
import com.amazon.mas.client.device.software.SoftwareEvaluator;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

@Singleton
public class BasicDeviceInspector implements DeviceInspector {
    
    private static final Logger LOG = Logger.getLogger(BasicDeviceInspector.class);
    
    /** The device type that the app store gives an Android device that is none of its own. */
    static final String GENERIC_ANDROID_DEVICE_TYPE = "A3GFS040JDOGQR";

    private final HardwareEvaluator hardware;
    private final SoftwareEvaluator software;
    
    private Context context;
    
    private final int kiwiCompatibleVersion;
    
    private final int banjoCapabilityVersion;
    
    /**
     * Throws IllegalArgumentException for a null hardware or software evaluator. The checks run
     * after the fields are assigned, but the object is never returned when they fail. A null
     * context is not rejected.
     */
    @Inject
    public BasicDeviceInspector(final HardwareEvaluator hardware, final SoftwareEvaluator software,
            final Context context, @Named("kiwiCompatibleVersion") final int kiwiCompatibleVersion,
            @Named("banjoCapabilityVersion") final int banjoCapabilityVersion) {
        
        this.hardware = hardware;
        this.software = software;
        this.context = context;
        this.kiwiCompatibleVersion = kiwiCompatibleVersion;
        this.banjoCapabilityVersion = banjoCapabilityVersion;
        
        if (hardware == null) {
            throw new IllegalArgumentException("Hardware Evaluator must not be null");
        }
        if (software == null) {
            throw new IllegalArgumentException("Software Evaluator must not be null");
        }
    }

    /**
     * Builds a new HashMap with seven keys on every call, so callers may change it freely. Numbers
     * become decimal strings: an API level of 19 gives "19", and the module's versions 1 and 0
     * give "1" and "0".
     */
    @Override
    public Map<String, String> getSimpleDeviceInfo() {
        final Map<String, String> info = new HashMap<String, String>();
        info.put("manufacturer", hardware.getManufacturer());
        info.put("model", hardware.getModel());
        info.put("osVersion", hardware.getReleaseVersion());
        info.put("sdkVersion", Integer.toString(hardware.getApiLevel()));
        info.put("carrier", software.getCarrier());
        info.put("kiwiCompatibleVersion", Integer.toString(kiwiCompatibleVersion));
        info.put("banjoCapabilityVersion", Integer.toString(banjoCapabilityVersion));
        return info;
    }

    @Override
    public String getDeviceType() {
        // The same value is returned on every device, so models that BasicHardwareEvaluator
        // recognises get no type of their own here.
        return GENERIC_ANDROID_DEVICE_TYPE;
    }

    @Override
    public HardwareEvaluator getHardwareEvaluator() {
        return hardware;
    }

    @Override
    public SoftwareEvaluator getSoftwareEvaluator() {
        return software;
    }
}
