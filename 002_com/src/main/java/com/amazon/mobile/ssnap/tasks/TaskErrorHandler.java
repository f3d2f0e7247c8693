package com.amazon.mobile.ssnap.tasks;

import android.text.TextUtils;

import bolts.Continuation;
import bolts.Task;
import bolts.TaskCompletionSource;

import com.amazon.mobile.ssnap.util.Log;

/**
 * An error handling continuation that is designed to propagate error results to a
 * TaskCompletionSource. This is intended for use in a task chain where we do not expose the end
 * of the chain to the client, and instead provide a returned TaskCompletionSource to collect the
 * task state used for the rest of the chain.
 */
public class TaskErrorHandler<T> implements Continuation<T, Void> {
    private final TaskCompletionSource mTaskCompletionSource;
    private final String mTag;
    private final String mErrorMessage;

    public TaskErrorHandler(TaskCompletionSource taskCompletionSource) {
        this(taskCompletionSource, null, null);
    }

    public TaskErrorHandler(TaskCompletionSource taskCompletionSource,
        String tag, String errorMessage) {
        this.mTaskCompletionSource = taskCompletionSource;
        this.mErrorMessage = errorMessage;
        this.mTag = tag;
    }

    /**
     * Only faulted tasks are forwarded. A successful or cancelled task leaves the completion
     * source untouched, and the result is always null.
     */
    @Override
    public Void then(Task<T> task) throws Exception {
        if (task.isFaulted()) {
            // Logging needs both a tag and a message, so the one-argument constructor never logs.
            if (!TextUtils.isEmpty(mTag) && !TextUtils.isEmpty(mErrorMessage)) {
                Log.d(mTag, mErrorMessage, task.getError());
            }
            // trySetError does nothing if the source has already completed, so a late fault does
            // not throw.
            mTaskCompletionSource.trySetError(task.getError());
        }
        return null;
    }
}
