package com.a9.metrics;

/**
 * Singleton holding how the camera search was entered: its ingress type (such as "CameraTap" or
 * "Deeplink"), sent with the PMET data, and its ingress source (such as "ctp" or "dlink"), added
 * to refmarkers. Each setIngressOrigin call replaces both.
 */
public class A9VSMetricsIngressHelper {

    /**
     * The singleton instance for this class.
     */
    private static A9VSMetricsIngressHelper INSTANCE = null;

    private String mA9VSIngressType;
    private String mA9VSIngressSource;

    /**
     * Gets the singleton instance for this class
     *
     * @return the A9VSMetricsIngressHelper instance
     */
    public static synchronized A9VSMetricsIngressHelper getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new A9VSMetricsIngressHelper();
        }
        return INSTANCE;
    }

    /**
     * Sets the ingress of the current camera search.
     *
     * @param ingressType the ingress type, such as "CameraTap"
     * @param ingressSource the ingress source, such as "ctp"
     */
    public synchronized void setIngressOrigin(String ingressType, String ingressSource) {
        mA9VSIngressType = ingressType;
        mA9VSIngressSource = ingressSource;
    }

    /**
     * @return the ingress type, or null before setIngressOrigin
     */
    public synchronized String getA9VSIngressType() {
        return mA9VSIngressType;
    }

    /**
     * @return the ingress source, or null before setIngressOrigin
     */
    public synchronized String getA9VSIngressSource() {
        return mA9VSIngressSource;
    }
}
