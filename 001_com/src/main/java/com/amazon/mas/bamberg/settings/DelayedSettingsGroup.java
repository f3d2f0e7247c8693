package com.amazon.mas.bamberg.settings;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * A settings group whose subheading takes time to find: it is retrieved on the settings screen's
 * thread pool.
 */
public abstract class DelayedSettingsGroup extends BasicSettingsGroup {

    /**
     * @return the subheading, found off the main thread
     */
    protected abstract String retrieveSubheading() throws Exception;

    @Override
    public Future<String> getSubheading(final ExecutorService threadPool) {
        return threadPool.submit(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return retrieveSubheading();
            }
        });
    }
}
