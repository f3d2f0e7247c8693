package com.amazon.vsearch.modes.metrics;

/**
 * The AR view session's context for its metrics: whether an AR session is on, its id and type, how
 * it was entered and with which product, and the device's orientation. The AR screen sets it as
 * the session goes and resets it when the screen closes.
 */
public class ARFezMetrics {

    private static ARFezMetrics sInstance;

    private boolean inARSession;
    private String arSessionID;
    private String sessionType;
    private String ingressType;
    private String ingressAsin;
    private String deviceOrientation;

    public static synchronized ARFezMetrics getInstance() {
        if (sInstance == null) {
            sInstance = new ARFezMetrics();
        }
        return sInstance;
    }

    public void setInARSession(boolean inARSession) {
        this.inARSession = inARSession;
    }

    public void setArSessionID(String arSessionID) {
        this.arSessionID = arSessionID;
    }

    public void setSessionType(String sessionType) {
        this.sessionType = sessionType;
    }

    public void setIngressType(String ingressType) {
        this.ingressType = ingressType;
    }

    public void setIngressAsin(String ingressAsin) {
        this.ingressAsin = ingressAsin;
    }

    public void setDeviceOrientation(String deviceOrientation) {
        this.deviceOrientation = deviceOrientation;
    }

    /** Ends the session: nothing of it is kept. */
    public void reset() {
        inARSession = false;
        arSessionID = null;
        sessionType = null;
        ingressType = null;
        ingressAsin = null;
        deviceOrientation = null;
    }
}
