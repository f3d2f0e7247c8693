/*
 * Logs elapsed-time metrics for a credit-card session, measured from a start time held in a static
 * field. logSessionStartTimeStamp must be called first: it resets the session ID and stores the
 * current time in milliseconds. Each timer method later subtracts that start from the timestamp it
 * receives and logs the difference. Every logging path first checks that the helper's static
 * getMetricsEvent returns non-null, and otherwise drops the metric.
 */
package com.amazon.vsearch.creditcard.metrics;

import com.a9.metrics.A9VSMetricEvent;
import com.amazon.vsearch.modes.metrics.A9VSMetricsHelper;
import com.amazon.vsearch.modes.metrics.session.A9VSModesSession;

public class CreditCardRedesignedMetrics {

    private static final String EMPTY_STRING = "";

    public class PageAction {
        public static final String CREDITCARD_TIME_IN_EXPERIENCE = "CreditCardTimeInExperience";
        public static final String CREDITCARD_TIME_TO_RESCAN = "CreditCardTimeToRescan";
        public static final String CREDITCARD_TIME_TO_EDIT = "CreditCardTimeToEdit";
        public static final String CREDITCARD_TIME_TO_CANCEL = "CreditCardTimeToCancel";
    }

    public class SubPageType {
        public static final String CREDITCARD = "CreditCard";
        public static final String CHECKOUT = "Checkout";
    }

    private static CreditCardRedesignedMetrics mInstance;
    private final A9VSMetricsHelper mA9VSMetricsHelper;
    /**
     * Static, so all instances share it. It stays 0 until logSessionStartTimeStamp runs, so with
     * no start recorded a timer logs the raw timestamp passed in.
     */
    private static long mTimestamp;

    private CreditCardRedesignedMetrics() {
        mA9VSMetricsHelper = A9VSMetricsHelper.getInstance();
    }

    public static synchronized CreditCardRedesignedMetrics getInstance() {
        if (mInstance == null) {
            mInstance = new CreditCardRedesignedMetrics();
        }
        return mInstance;
    }

    private void createSessionNewId() {
        A9VSModesSession.getInstance().resetA9VSSessionID();
    }

    protected void logMetric( String pageAction, String subPageType ) {
        if( A9VSMetricsHelper.getMetricsEvent() != null )
            mA9VSMetricsHelper.logMetric( mA9VSMetricsHelper.getA9VSMetricEvent( pageAction, subPageType, false ) );
    }

    protected void logPMETOnlyMetric( String pageAction, String subPageType ) {
        if( A9VSMetricsHelper.getMetricsEvent() != null )
            mA9VSMetricsHelper.logMetric( mA9VSMetricsHelper.getA9VSMetricEvent( pageAction, subPageType, true ) );
    }

    protected void logTimerMetric( String pageAction, String subPageType, double timerValue ) {
        if( A9VSMetricsHelper.getMetricsEvent() != null ) {
            A9VSMetricEvent a9VSMetricEvent = mA9VSMetricsHelper.getA9VSMetricEvent( pageAction, subPageType, true );
            mA9VSMetricsHelper.logTimerMetricToPMET( a9VSMetricEvent, timerValue );
        }
    }

    /**
     * The caller must pass milliseconds on the same clock as System.currentTimeMillis: a start of
     * 1000 and a timeStamp of 1750 log 750. The sub page type sent is an empty string.
     */
    public void logCreditCardTimeInExperience(double timeStamp){
        logTimerMetric(PageAction.CREDITCARD_TIME_IN_EXPERIENCE,EMPTY_STRING ,timeStamp - getSessionStartTimeStamp());
    }

    public void logCreditCardTimeToRescan(double timeStamp)  {
        logTimerMetric(PageAction.CREDITCARD_TIME_TO_RESCAN,EMPTY_STRING ,timeStamp - getSessionStartTimeStamp());
    }

    public void logCreditCardTimeToEdit(double timeStamp)  {
        logTimerMetric(PageAction.CREDITCARD_TIME_TO_EDIT,EMPTY_STRING ,timeStamp - getSessionStartTimeStamp());
    }

    public void logCreditCardTimeToCancel(double timeStamp)  {
        logTimerMetric(PageAction.CREDITCARD_TIME_TO_CANCEL,EMPTY_STRING ,timeStamp - getSessionStartTimeStamp());
    }

    /**
     * The session ID is reset before the start time is taken, so later timers measure from this
     * call within the new session.
     */
    public void logSessionStartTimeStamp() {
        createSessionNewId();
        mTimestamp=System.currentTimeMillis();
    }

    private long getSessionStartTimeStamp(){
        return mTimestamp;
    }
}
