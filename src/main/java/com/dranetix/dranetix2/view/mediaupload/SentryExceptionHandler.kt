/*
 * Reports uncaught coroutine exceptions to Sentry when it is installed in a coroutine context. It
 * only records the exception and takes no other recovery step.
 */
package com.dranetix.dranetix2.view.mediaupload

import io.sentry.Sentry
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class SentryExceptionHandler(key: CoroutineExceptionHandler.Key) :
    AbstractCoroutineContextElement(key),
    CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable): Unit {
        Sentry.captureException(exception)
    }
}
