package com.amazon.mShop.location.impl;

import com.amazon.mShop.location.LocationException;
import com.amazon.mShop.location.LocationTask;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;

import javax.annotation.Nonnull;

/**
 * Hands the outcome of Play services tasks to a location client: a finished task goes to
 * postSuccess as a {@link LocationTask} named for the call, a failed one to postFailure with the
 * exception that the listener was built with.
 */
public final class LocationEventHandler {

    private LocationEventHandler() {
    }

    /**
     * A client that receives task outcomes. Both methods tell whether the outcome was queued.
     */
    public interface LocationEventListener<S, F> {
        boolean postSuccess(@Nonnull S success);

        boolean postFailure(F failure);
    }

    public static class LocationOnCompleteListener implements OnCompleteListener {

        private final LocationEventListener<LocationTask, LocationException> listener;

        private final String taskName;

        public LocationOnCompleteListener(LocationEventListener<LocationTask, LocationException> listener, String taskName) {
            this.listener = listener;
            this.taskName = taskName;
        }

        @Override
        public void onComplete(@Nonnull Task task) {
            // Failures reach the failure listener of the same task.
            if (task.isSuccessful()) {
                listener.postSuccess(new LocationTask(taskName, task));
            }
        }
    }

    public static class LocationOnFailureListener implements OnFailureListener {

        private final LocationEventListener<LocationTask, LocationException> listener;

        private final LocationException locationException;

        public LocationOnFailureListener(LocationEventListener<LocationTask, LocationException> listener,
                                         LocationException locationException) {
            this.listener = listener;
            this.locationException = locationException;
        }

        @Override
        public void onFailure(@Nonnull Exception exception) {
            listener.postFailure(locationException);
        }
    }
}
