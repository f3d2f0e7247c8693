// Stand-in for Play Core's Task (README: Stand-ins): the app store's review service is not rebuilt here;
// a review flow always fails.
package com.google.android.play.core.tasks;

/** A completed task: its result, or the exception that it failed with. */
public class Task<ResultT> {
    private final ResultT mResult;
    private final Exception mException;

    Task(ResultT result, Exception exception) {
        mResult = result;
        mException = exception;
    }

    public static <ResultT> Task<ResultT> forException(Exception exception) {
        return new Task<>(null, exception);
    }

    public boolean isSuccessful() {
        return mException == null;
    }

    public ResultT getResult() {
        if (mException != null) {
            throw new IllegalStateException("The task failed", mException);
        }
        return mResult;
    }

    /** The task is already complete, so the listener is told at once. */
    public Task<ResultT> addOnCompleteListener(OnCompleteListener<ResultT> listener) {
        listener.onComplete(this);
        return this;
    }
}
