package com.amazon.mas.client.locker.service.lockersync.syncer;

import com.amazon.logging.Logger;

import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

/**
 * Helpers shared by the locker syncers.
 */
final class LockerSyncerUtils {

    private static final Logger LOG = Logger.getLogger(LockerSyncerUtils.class);

    private LockerSyncerUtils() {
    }

    /**
     * Waits until every page task has finished. A task that failed is logged; the others are
     * still waited for.
     */
    static void waitForAllTasks(final List<Future<Boolean>> tickets) {
        for (final Future<Boolean> ticket : tickets) {
            try {
                ticket.get();
            } catch (final ExecutionException e) {
                LOG.e("Locker page task failed", e.getCause());
            } catch (final InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }
}
