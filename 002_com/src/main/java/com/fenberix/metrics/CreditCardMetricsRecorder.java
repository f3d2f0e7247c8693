package com.fenberix.metrics;

import android.app.Activity;

import com.amazon.vsearch.creditcard.creditcardreaderlibrary.CreditCardResult;
import com.amazon.vsearch.creditcard.metrics.CreditCardMetricsHelper;
import com.amazon.vsearch.creditcardutils.metrics.CreditCardMetricsRecorderImpl;

/**
 * The scan screen's recorder: the credit card mode's recorder, which also takes a recognized card
 * and records the success type and click-stream success that the card gives.
 */
public class CreditCardMetricsRecorder extends CreditCardMetricsRecorderImpl {

    public CreditCardMetricsRecorder(Activity activity, int orientation) {
        super(activity, orientation);
    }

    public void recordSuccess(CreditCardResult result) {
        recordSuccess(CreditCardMetricsHelper.getSuccessType(result).getEvent());
    }

    public void recordSuccessClickStream(CreditCardResult result) {
        recordSuccessClickStream(CreditCardMetricsHelper.getClickStreamSuccess(result));
    }
}
