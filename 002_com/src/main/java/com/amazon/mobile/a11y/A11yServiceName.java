package com.amazon.mobile.a11y;

/**
 * The accessibility services that pages may ask about, each known by the class name of its
 * Android accessibility service.
 */
public enum A11yServiceName {
    TALKBACK("TalkBackService"),
    SELECT_TO_SPEAK("SelectToSpeakService"),
    SWITCH_ACCESS("SwitchAccessService"),
    VOICE_ACCESS("JustSpeakService"),
    BRAILLEBACK("BrailleBackService");

    private final String mServiceClassName;

    A11yServiceName(final String serviceClassName) {
        mServiceClassName = serviceClassName;
    }

    /**
     * @param serviceId an accessibility service's id, "package/class"
     * @return true if the id names this service
     */
    boolean isServiceId(final String serviceId) {
        return serviceId != null && (serviceId.endsWith("." + mServiceClassName) || serviceId.endsWith("/" + mServiceClassName));
    }
}
