package com.a9.pisa.subscriber;

/**
 * Receives the outcome of a PISA request: the parsed response, or the error that ended it.
 *
 * @param <Result> type of the parsed response
 */
public interface PISAResultSubscriber<Result> {
    void onCompleted(Result result);

    void onError(Exception e);
}
