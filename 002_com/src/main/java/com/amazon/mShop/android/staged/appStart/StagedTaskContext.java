/*
 * Carries what a staged startup task can read: the application, the current activity if any, and
 * named dependencies. The nullable activity and dependency map are wrapped in Optionals at
 * construction, so getters never return null.
 */
package com.amazon.mShop.android.staged.appStart;

import android.app.Activity;
import android.app.Application;

import java.util.Map;
import java.util.Optional;

import javax.annotation.Nullable;

public class StagedTaskContext {
   private Optional<Activity> mActivity;
   private Application mApp;
   private Optional<Map<String, Object>> mTaskDependencies;

   public StagedTaskContext(final Application app, @Nullable final Activity activity,
                            @Nullable final Map<String, Object> taskDependencies) {
      mApp = app;
      mActivity = Optional.ofNullable(activity);
      mTaskDependencies = Optional.ofNullable(taskDependencies);
   }

   public Application getApplication() {
      return mApp;
   }

   public Optional<Activity> getCurrentActivity() {
      return mActivity;
   }

   public Optional<Object> getTaskDependency(String keyword) {
      // Empty when no map was supplied, when the key is absent, or when it maps to null.
      return mTaskDependencies.isPresent() ? Optional.ofNullable(mTaskDependencies.get().get(keyword)) : Optional.empty();
   }
}
