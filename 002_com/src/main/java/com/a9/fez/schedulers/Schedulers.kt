package com.a9.fez.schedulers

import io.reactivex.Scheduler

/**
 * The RxJava schedulers that the try-on's downloads run and time out on.
 */
object Schedulers {
    @JvmStatic
    fun IO(): Scheduler = io.reactivex.schedulers.Schedulers.io()

    @JvmStatic
    fun COMPUTATION(): Scheduler = io.reactivex.schedulers.Schedulers.computation()
}
