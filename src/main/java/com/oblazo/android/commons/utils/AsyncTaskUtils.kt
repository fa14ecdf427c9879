/*
 * Runs a Callable on a background thread, then hands its result to a callback on the main thread.
 */
package com.oblazo.android.commons.utils

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Callable
import java.util.concurrent.Executor
import java.util.concurrent.Executors

/**
 * Clase para posibilitar el uso de hilos
 *
 */
class AsyncTaskUtils {
    /**
     * Each instance has one worker thread, so tasks submitted to the same instance run one at a
     * time, in the order they were submitted.
     */
    private val executor: Executor = Executors.newSingleThreadExecutor()
    private val handler: Handler = Handler(Looper.getMainLooper())

    fun <R> executeAsync(callable: Callable<R>, callback: Callback<R>) {
        executor.execute {
            val result: R = callable.call()
            /**
             * Posibilitar el acceso a la UI
             */
            handler.post {
                callback.onComplete(result)
            }
        }
    }

    interface Callback<R> {
        fun onComplete(result: R)
    }
}
