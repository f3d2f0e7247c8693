/*
 * Wraps an RxJava Observable or Single, via compose, so that its signals are logged under
 * tagGroup. Each log carries the constructor's tags plus one suffix tag per signal kind. Values
 * and errors pass through unchanged.
 */
package com.amazon.mShop.appflow.assembly.utils

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.core.ObservableTransformer
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleSource
import io.reactivex.rxjava3.core.SingleTransformer

/**
 * Utility class to inject logging into RxJava observables and singles
 *
 * Example:
 * myObservable.compose(ObservableLogger<T>("MyTag"))
 */
class ObservableLogger<T : Any>(private val tagGroup: String, private vararg val tags: String) : ObservableTransformer<T, T>, SingleTransformer<T, T> {

    override fun apply(upstream: Observable<T>): ObservableSource<T> {
        // Each callback adds its suffix with plus, which builds a new list, so mutableTags keeps
        // only the constructor tags for every emission.
        val mutableTags = tags.toMutableList()
        return upstream
                .doOnNext { value -> Log.d(tagGroup, value.toString(), mutableTags + "Next") }
                .doOnError { error -> Log.e(tagGroup, error, mutableTags + "Error") }
                .doOnComplete { Log.d(tagGroup, "Source completed", mutableTags + "Complete") }
    }

    /**
     * A Single has no next or complete signal, so success is logged as completion and the value
     * itself is not logged.
     */
    override fun apply(upstream: Single<T>): SingleSource<T> {
        val mutableTags = tags.toMutableList()
        return upstream
                .doOnError { error -> Log.e(tagGroup, error, mutableTags + "Error") }
                .doOnSuccess { Log.d(tagGroup, "Source completed", mutableTags + "Complete") }
    }
}
