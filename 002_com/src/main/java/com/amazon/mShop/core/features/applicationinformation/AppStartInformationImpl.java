/*
 * Gathers app start timestamps in milliseconds since 1970 and derives start-up durations from
 * them. After a web page loads, WebPageLoadListener runs a script that reads page timing values
 * and passes each one to the webclient_latencyinformation JavaScript object, whose methods match
 * those of LatencyInformation. Those methods drop values that are not positive, and the static
 * setters keep only the first value of each kind. AppStartNavigationListener records the first
 * Long "pageVisible" metadata of a forward navigation. Process and main start times come from
 * AppStartInformationInstance. The recorded timestamps are static, so every instance and both
 * listeners share them until clear() resets them.
 */
package com.amazon.mshop.core.features.applicationinformation;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.annotation.Keep;

import com.amazon.mshop.core.services.applicationinformation.AppStartInformation;
import com.amazon.platform.extension.web.NoOpPageLoadListener;
import com.amazon.platform.extension.web.PageLoadEvent;
import com.amazon.platform.navigation.NavigationEvent;
import com.amazon.platform.navigation.NavigationListener;

/**
 * Holds app start timing data for the lifetime of the process. Web timings are collected through
 * {@link LatencyInformation} and the native experience visible time through
 * {@link AppStartNavigationListener}.
 */
@Keep
public class AppStartInformationImpl implements AppStartInformation {

    /**
     * Only the first forward navigation carrying a Long "pageVisible" value sets the visible time.
     * A missing or non-Long value leaves the field null, so a later navigation can still set it.
     */
    @Keep
    public static final class AppStartNavigationListener implements NavigationListener {

        @Override
        public void onForward(final NavigationEvent navigationEvent) {
            if (mNativeExperienceVisibleSince1970 == null) {
                final Object customTimestamp = navigationEvent.getMetadata("pageVisible");
                if (customTimestamp instanceof Long) {
                    mNativeExperienceVisibleSince1970 = (Long) customTimestamp;
                }
            }
        }

        /**
         * Back navigations never record a visible time.
         */
        @Override
        public void onBack(NavigationEvent navigationEvent) {
        }

    }

    /**
     * JavaScript interface which receives web view latency information.
     */
    public static class LatencyInformation {
        @JavascriptInterface
        public void setNavigationStart(final long navigationStartTimeSince1970) {
            if (navigationStartTimeSince1970 > 0) {
                setNavigationStartTimeSince1970(navigationStartTimeSince1970);
            }
        }

        @JavascriptInterface
        public void setFirstByte(final long firstByteSince1970) {
            if (firstByteSince1970 > 0) {
                setFirstByteSince1970(firstByteSince1970);
            }
        }

        @JavascriptInterface
        public void setATF(final long aboveTheFoldSince1970) {
            if (aboveTheFoldSince1970 > 0) {
                setAboveTheFoldSince1970(aboveTheFoldSince1970);
            }
        }

        @JavascriptInterface
        public void setFunctional(final long functionalSince1970) {
            if (functionalSince1970 > 0) {
                setFunctionalSince1970(functionalSince1970);
            }
        }
    }

    /**
     * These are static, so one set of web timings exists per process; null means the value has not
     * been recorded yet.
     */
    private static Long mNavigationStartTimeSince1970;
    private static Long mFirstByteSince1970;

    private static Long mAboveTheFoldSince1970;
    private static Long mFunctionalSince1970;

    /**
     * Set only by AppStartNavigationListener and read through getPageVisibleTimeSince1970.
     */
    private static Long mNativeExperienceVisibleSince1970;
    /**
     * Per-instance cache for getInteractiveSince1970; clear() does not reset it.
     */
    private Long mInteractiveSince1970;

    /**
     * First write wins: once the field is set, later values are dropped until clear() sets it back
     * to null. The other three setters follow the same rule.
     */
    private static void setNavigationStartTimeSince1970(final Long navigationStartTimeSince1970) {
        if (mNavigationStartTimeSince1970 == null) {
            mNavigationStartTimeSince1970 = navigationStartTimeSince1970;
        }
    }

    private static void setFirstByteSince1970(final Long firstByteSince1970) {
        if (mFirstByteSince1970 == null) {
            mFirstByteSince1970 = firstByteSince1970;
        }
    }

    private static void setAboveTheFoldSince1970(final Long aboveTheFoldSince1970) {
        if (mAboveTheFoldSince1970 == null) {
            mAboveTheFoldSince1970 = aboveTheFoldSince1970;
        }
    }

    private static void setFunctionalSince1970(final Long functionalSince1970) {
        if (mFunctionalSince1970 == null) {
            mFunctionalSince1970 = functionalSince1970;
        }
    }

    @Override
    public Long getProcessStartTimeSince1970() {
        // The singleton returns 0L rather than null when it cannot compute the process start. For
        // that reason the process-start durations below also require a value above zero.
        return AppStartInformationInstance.INSTANCE.getProcessStartTimeSince1970();
    }

    public Long getAppMainStartTimeSinceBoot() {
        return AppStartInformationInstance.INSTANCE.getAppMainStartTimeSinceBoot();
    }

    @Override
    public Long getAppMainStartTimeSince1970() {
        return AppStartInformationInstance.INSTANCE.getAppMainStartTimeSince1970();
    }

    @Override
    public Long getNavigationStartTimeSince1970() {
        return mNavigationStartTimeSince1970;
    }

    @Override
    public Long getFirstByteSince1970() {
        return mFirstByteSince1970;
    }

    public Long getAboveTheFoldSince1970() {
        return mAboveTheFoldSince1970;
    }

    public Long getFunctionalSince1970() {
        return mFunctionalSince1970;
    }

    /**
     * Returns the cached value if it is positive. Otherwise, once both are positive, it returns
     * the later of the above-the-fold and functional times and caches it; for example,
     * above-the-fold 1000 and functional 1200 give 1200. If either time is missing, null is
     * returned and nothing is cached, so a later call can still succeed.
     */
    @Override
    public Long getInteractiveSince1970() {
        if (mInteractiveSince1970 != null && mInteractiveSince1970 > 0) {
            return mInteractiveSince1970;
        }
        if (mAboveTheFoldSince1970 != null && mAboveTheFoldSince1970 > 0 &&
                mFunctionalSince1970 != null && mFunctionalSince1970 > 0) {
            return mInteractiveSince1970 = Math.max(mAboveTheFoldSince1970, mFunctionalSince1970);
        }
        return null;
    }

    @Override
    public Long getPageVisibleTimeSince1970() {
        return mNativeExperienceVisibleSince1970;
    }

    @Override
    public Long getVisibleFirstByteTimeSince1970() {
        // Unlike the other timestamp getters, this returns 0L rather than null when first byte or
        // page visible time is missing. Otherwise it returns the later of the two; for example,
        // first byte 5000 and visible 5300 give 5300.
        if (getFirstByteSince1970() != null &&
                getPageVisibleTimeSince1970() != null) {
            return Math.max(getFirstByteSince1970(), getPageVisibleTimeSince1970());
        }
        return 0L;
    }

    @Override
    public int getDurationFromProcessStartToAppMainStart() {
        // Each duration subtracts two epoch timestamps and narrows the long result to int,
        // returning 0 when an input is unknown. For example, main start 10450 and process start
        // 10000 give 450.
        if (getAppMainStartTimeSince1970() != null &&
                getProcessStartTimeSince1970() != null && getProcessStartTimeSince1970() > 0) {
            return (int) (getAppMainStartTimeSince1970() - getProcessStartTimeSince1970());
        }
        return 0;
    }

    public int getDurationFromProcessStartToNavigationStart() {
        if (getNavigationStartTimeSince1970() != null &&
                getProcessStartTimeSince1970() != null && getProcessStartTimeSince1970() > 0) {
            return (int) (getNavigationStartTimeSince1970() - getProcessStartTimeSince1970());
        }
        return 0;
    }

    @Override
    public int getDurationFromProcessStartToFirstByte() {
        if (getFirstByteSince1970() != null &&
                getProcessStartTimeSince1970() != null && getProcessStartTimeSince1970() > 0) {
            return (int) (getFirstByteSince1970() - getProcessStartTimeSince1970());
        }
        return 0;
    }

    @Override
    public int getDurationFromProcessStartToInteractive() {
        if (getInteractiveSince1970() != null &&
                getProcessStartTimeSince1970() != null && getProcessStartTimeSince1970() > 0) {
            return (int) (getInteractiveSince1970() - getProcessStartTimeSince1970());
        }
        return 0;
    }

    @Override
    public int getDurationFromAppMainStartToNavigationStart() {
        // Durations measured from app main start check only for null, not for values above zero.
        // An end earlier than the start gives a negative duration; for example, navigation start
        // 900 and main start 1000 give -100.
        if (getNavigationStartTimeSince1970() != null &&
                getAppMainStartTimeSince1970() != null) {
            return (int) (getNavigationStartTimeSince1970() - getAppMainStartTimeSince1970());
        }
        return 0;
    }

    @Override
    public int getDurationFromAppMainStartToFirstByte() {
        if (getFirstByteSince1970() != null &&
                getAppMainStartTimeSince1970() != null) {
            return (int) (getFirstByteSince1970() - getAppMainStartTimeSince1970());
        }
        return 0;
    }

    /**
     * The interactive time comes from getInteractiveSince1970, so this stays 0 until both
     * above-the-fold and functional times have arrived.
     */
    public int getDurationFromAppMainStartToInteractive() {
        if (getInteractiveSince1970() != null &&
                getAppMainStartTimeSince1970() != null) {
            return (int) (getInteractiveSince1970() - getAppMainStartTimeSince1970());
        }
        return 0;
    }

    /**
     * Both timestamps come from the same page script; for example, navigation start 2000 and first
     * byte 2350 give 350.
     */
    public int getDurationFromNavigationStartToFirstByte() {
        if (getFirstByteSince1970() != null &&
                getNavigationStartTimeSince1970() != null) {
            return (int) (getFirstByteSince1970() - getNavigationStartTimeSince1970());
        }
        return 0;
    }

    public int getDurationFromNavigationStartToInteractive() {
        if (getInteractiveSince1970() != null &&
                getNavigationStartTimeSince1970() != null) {
            return (int) (getInteractiveSince1970() - getNavigationStartTimeSince1970());
        }
        return 0;
    }

    @Override
    public int getDurationFromProcessStartToPageVisible() {
        if (getPageVisibleTimeSince1970() != null &&
                getProcessStartTimeSince1970() != null && getProcessStartTimeSince1970() > 0) {
            return (int) (getPageVisibleTimeSince1970() - getProcessStartTimeSince1970());
        }
        return 0;
    }

    @Override
    public int getDurationFromAppMainStartToPageVisible() {
        if (getPageVisibleTimeSince1970() != null &&
                getAppMainStartTimeSince1970() != null) {
            return (int) (getPageVisibleTimeSince1970() - getAppMainStartTimeSince1970());
        }
        return 0;
    }

    @Override
    public int getDurationFromProcessStartToVisibleFirstByte() {
        if (getFirstByteSince1970() != null &&
                getPageVisibleTimeSince1970() != null &&
                getProcessStartTimeSince1970() != null && getProcessStartTimeSince1970() > 0) {
            // Counts from process start to whichever of first byte and page visible came later, so
            // the result covers both events. For example, first byte 5000, visible 5300 and
            // process start 4000 give 1300.
            return (int) (Math.max(getFirstByteSince1970(), getPageVisibleTimeSince1970()) - getProcessStartTimeSince1970());
        }
        return 0;
    }

    @Override
    public int getDurationFromAppMainStartToVisibleFirstByte() {
        if (getFirstByteSince1970() != null &&
                getPageVisibleTimeSince1970() != null &&
                getAppMainStartTimeSince1970() != null) {
            return (int) (Math.max(getFirstByteSince1970(), getPageVisibleTimeSince1970()) - getAppMainStartTimeSince1970());
        }
        return 0;
    }

    @Override
    public int getDurationFromProcessStartToVisibleInteractive() {
        if (getInteractiveSince1970() != null &&
                getPageVisibleTimeSince1970() != null &&
                getProcessStartTimeSince1970() != null && getProcessStartTimeSince1970() > 0) {
            // Same as the visible first byte durations, with the interactive time in place of
            // first byte.
            return (int) (Math.max(getInteractiveSince1970(), getPageVisibleTimeSince1970()) - getProcessStartTimeSince1970());
        }
        return 0;
    }

    @Override
    public int getDurationFromAppMainStartToVisibleInteractive() {
        if (getInteractiveSince1970() != null &&
                getPageVisibleTimeSince1970() != null &&
                getAppMainStartTimeSince1970() != null) {
            return (int) (Math.max(getInteractiveSince1970(), getPageVisibleTimeSince1970()) - getAppMainStartTimeSince1970());
        }
        return 0;
    }

    @Override
    public String getLaunchType() {
        // Launch type, start type and start mode are kept on the singleton and passed through
        // unchanged, so they may be null.
        return AppStartInformationInstance.INSTANCE.getLaunchType();
    }

    public String getStartType() {
        return AppStartInformationInstance.INSTANCE.getStartType();
    }

    public String getStartMode() {
        return AppStartInformationInstance.INSTANCE.getStartMode();
    }

    /**
     * Resets the static timestamps to null so the first-write-wins setters accept new values.
     * Process and main start data on AppStartInformationInstance and the instance cache
     * mInteractiveSince1970 are left as they are.
     */
    static void clear() {
        mNavigationStartTimeSince1970 = null;
        mFirstByteSince1970 = null;

        mAboveTheFoldSince1970 = null;
        mFunctionalSince1970 = null;

        mNativeExperienceVisibleSince1970 = null;
    }

    /**
     * Injects the timing script after every page load, so each loaded page can report its timings,
     * but the static setters keep only the first value of each kind.
     */
    @Keep
    public static final class WebPageLoadListener extends NoOpPageLoadListener {
        @Override
        public void onPageLoaded(final PageLoadEvent pageLoadEvent) {
            final WebView webview = pageLoadEvent.getView();

            // The script does nothing unless webclient_latencyinformation is defined and non-null.
            // It sends each value only when present: navigation start from performance.timing,
            // first byte from window.ue_t0, and above-the-fold and functional from
            // window.ue.markers.af and fn. An absent value is simply not sent.
            webview.loadUrl("javascript:if (typeof webclient_latencyinformation" +
                    "!== 'undefined' && webclient_latencyinformation" +
                    "!== null) {" +
                    "if (performance && performance.timing && " +
                    "performance.timing.navigationStart)" +
                    " {" +
                    "webclient_latencyinformation.setNavigationStart(performance.timing.navigationStart);" +
                    "}" +
                    "if (window.ue_t0 !== undefined && window.ue_t0 !== null) {" +
                    "webclient_latencyinformation.setFirstByte(window.ue_t0);" +
                    "}" +
                    "if (window.ue && window.ue.markers && window.ue.markers.af) {" +
                    "webclient_latencyinformation.setATF(window.ue.markers.af);" +
                    "}" +
                    "if (window.ue && window.ue.markers && window.ue.markers.fn) {" +
                    "webclient_latencyinformation.setFunctional(window.ue.markers.fn);" +
                    "}" +
                    "}");
        }
    }

}
