package com.amazon.appflow.datastream;

import aapi.client.core.untyped.Entity;

import io.reactivex.rxjava3.core.Observable;

/**
 * Invoked on ThreadUtils.asyncExecutor after each emission, including error entities and terminal
 * errors. The path argument receives the resource url.
 */
@FunctionalInterface
public interface UpdateWatcher {

    /**
     * Callback to trigger when a new entity is produced after subscribing to a DataStream.
     *
     * @param subject The RxJava3 reactive subject that the callback is attached to.
     * @param path    string that contains the path of the resource, that is also the uri in GraphQL reference
     * @param type    that gave rise to the notify.
     */

    void onUpdate(Observable<Entity> subject, String path, String type);
}
