package com.amazon.mas.client.device;

import android.content.Context;

import com.amazon.logging.Logger;
import com.amazon.mas.client.device.hardware.HardwareEvaluator;
import com.amazon.mas.client.device.software.SoftwareEvaluator;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

/**
 * Singleton scope: every injection from one object graph gets the same inspector instance.
 */
@Singleton
public class BasicDeviceInspector implements DeviceInspector {
    
    private static final Logger LOG = Logger.getLogger(BasicDeviceInspector.class);
    
    private final HardwareEvaluator hardware;
    private final SoftwareEvaluator software;
    
    private Context context;
    
    private final int kiwiCompatibleVersion;
    
    private final int banjoCapabilityVersion;
    
    @Inject
    public BasicDeviceInspector(final HardwareEvaluator hardware, final SoftwareEvaluator software,
            final Context context, @Named("kiwiCompatibleVersion") final int kiwiCompatibleVersion,
            @Named("banjoCapabilityVersion") final int banjoCapabilityVersion) {
        
        this.hardware = hardware;
        this.software = software;
        this.context = context;
        this.kiwiCompatibleVersion = kiwiCompatibleVersion;
        this.banjoCapabilityVersion = banjoCapabilityVersion;
        
        // The fields are set before these checks, but a throw means no instance is returned, so
        // callers never see a null evaluator. Only the evaluators are checked; a null context is
        // accepted.
        if (hardware == null) {
            throw new IllegalArgumentException("Hardware Evaluator must not be null");
        }
        if (software == null) {
            throw new IllegalArgumentException("Software Evaluator must not be null");
        }
    }
}
