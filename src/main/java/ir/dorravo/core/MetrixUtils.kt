/*
 * Shared helpers: the serial scheduler, the current time, ASCII filtering and error-logging
 * subscription.
 */
package ir.dorravo.core

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.schedulers.Schedulers
import ir.dorravo.common.Duration
import ir.dorravo.common.log.LogManager
import ir.dorravo.utils.MetrixUnhandledException
import java.util.concurrent.TimeUnit

object MetrixUtils {

    /** One serial background thread, so the session work runs in the order it was posted. */
    fun scheduler(): Scheduler = Schedulers.single()

    fun now() = Duration(System.currentTimeMillis(), TimeUnit.MILLISECONDS)

    /** Keeps printable ASCII only. */
    fun clean(value: String) = value.filter { it in ' '..'~' }

    /**
     * Items are ignored; an error is logged wrapped in MetrixUnhandledException instead of
     * reaching RxJava's global error handler.
     */
    fun subscribe(observable: Observable<*>) = observable.subscribe({}, {
        LogManager.logger.error("Unhandled error in a subscription", MetrixUnhandledException(it))
    })
}
