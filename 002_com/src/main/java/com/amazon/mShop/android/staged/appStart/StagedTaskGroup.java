/*
 * Collects staged tasks under a group ID and submits them together. runAsync wraps each task in a
 * StagedTaskContainer that shares one context and logger, then passes the whole list to
 * StagedExecutor in insertion order. A startup latency event brackets that submission.
 */
package com.amazon.mShop.android.staged.appStart;

import com.amazon.mShop.latency.EventLogger;
import com.amazon.mShop.latency.StartupLatencyLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

/**
 * A set of staged tasks that are handed to the staged executor together.
 */
public class StagedTaskGroup {
   private CompletableFuture<Boolean> taskGroupFuture = null;
   private String groupID;
   private List<StagedTask> stagedTaskList = new ArrayList<>();

   public StagedTaskGroup(String groupID) {
      this.groupID = groupID;
   }

   public void addStagedTask(StagedTask stagedTask) {
      stagedTaskList.add(stagedTask);
   }

   public void runAsync(String parentID, StagedTaskContext taskContext, StartupLatencyLogger startupLatencyLogger) {
      // The event name joins the parent and group IDs. For example, parent "appStart" and group
      // "ui" give "appStart.ui".
      EventLogger.Event event = startupLatencyLogger.start(parentID + "." + groupID);
      List<StagedTaskContainer> stagedTaskContainerList = new ArrayList<>();
      for (StagedTask stagedTask : stagedTaskList) {
         stagedTaskContainerList.add(new StagedTaskContainer(parentID, stagedTask, taskContext, startupLatencyLogger));
      }
      StagedExecutor.INSTANCE.execute(stagedTaskContainerList);
      // The logger's start may return null, so the event is ended only when one was created, right
      // after execute returns.
      if (event != null) {
         event.end();
      }
   }
}
