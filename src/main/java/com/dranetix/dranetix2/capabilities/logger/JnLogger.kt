/*
 * Sends logging to two sinks. Each level method writes to logcat and records a Sentry breadcrumb,
 * and error also captures the exception as a Sentry event. initialize should run first: it
 * configures Sentry when a context is given and sets the user from storage. Breadcrumbs are kept
 * locally and attached to a later event, so debug, info and warning output reaches Sentry only
 * alongside one.
 */
package com.dranetix.dranetix2.capabilities.logger

import android.content.Context
import android.util.Log
import com.dranetix.dranetix2.capabilities.encryptedstorage.EncryptedStorage
import com.dranetix.dranetix2.global.JnConstant
import io.sentry.Breadcrumb
import io.sentry.Sentry
import io.sentry.SentryEvent
import io.sentry.SentryLevel
import io.sentry.android.core.SentryAndroid
import io.sentry.android.core.SentryAndroidOptions
import io.sentry.protocol.User

class JnLogger {
    enum class LogLevel {
        INFO,
        DEBUG,
        WARN,
        ERROR,
    }

    private val storage: EncryptedStorage;

    init {
        storage = EncryptedStorage()
    }

    fun initialize(context: Context?) {
        if (context !== null) {
            SentryAndroid.init(
                context
            ) { options: SentryAndroidOptions ->
                options.environment = this.storage.readString(JnConstant.Auth.HTTP_ENV.value) ?: "_prod"

                // Error events and performance traces are each randomly kept at a rate of 0.125,
                // roughly one in eight.
                options.sampleRate = 0.125;
                options.tracesSampleRate = 0.125;
                // Returns the event unchanged, so nothing is filtered or altered before sending.
                options.setBeforeSend { event: SentryEvent, hint: Any? ->
                    event
                }
            }
        }

        // Runs even when context is null, falling back to the default id when no user id is
        // stored.
        val userId: String = this.storage.readString(JnConstant.Auth.USER_ID_KEY.value) ?: JnConstant.Auth.DEFAULT_USER_ID.value

        val user = User()
        user.id = userId
        Sentry.setUser(user)
    }

    fun setUser(userId: String) {
        val user = User();
        user.id = userId;
        Sentry.setUser(user);
    }

    fun debug(category: JnLogTag, message: String, data: Map<String, Any>? = null) {
        this.log(LogLevel.DEBUG, category, message);
        this.addBreadCrumb(SentryLevel.DEBUG, category, message, data);
    }

    fun info(category: JnLogTag, message: String, data: Map<String, Any>? = null) {
        this.log(LogLevel.INFO, category, message);
        this.addBreadCrumb(SentryLevel.INFO, category, message, data);
    }

    fun warning(category: JnLogTag, message: String, error: Throwable?, data: Map<String, Any>? = null) {
        // A null error makes the logcat message end in ": null". The breadcrumb keeps only the
        // bare message, without the error text.
        this.log(LogLevel.WARN, category, message + ": " + error?.localizedMessage);
        this.addBreadCrumb(SentryLevel.WARNING, category, message, data);
    }

    fun error(category: JnLogTag, error: Throwable, data: Map<String, Any>? = null) {
        // An exception without a localized message logs and records an empty string, but is still
        // captured in full below.
        this.log(LogLevel.ERROR, category, error.localizedMessage ?: "");
        this.addBreadCrumb(SentryLevel.ERROR, category, error.localizedMessage ?: "", data);

        Sentry.captureException(error);
    }

    private fun log(level: LogLevel, category: JnLogTag, message: String) {
        when (level) {
            LogLevel.DEBUG -> Log.d(category.toString(), message)
            LogLevel.INFO -> Log.i(category.toString(), message)
            LogLevel.WARN -> Log.w(category.toString(), message)
            LogLevel.ERROR -> Log.e(category.toString(), message)
        }
    }

    private fun addBreadCrumb(level: SentryLevel, category: JnLogTag, message: String, data: Map<String, Any>?) {
        val breadCrumb = Breadcrumb()
        breadCrumb.level = level;
        breadCrumb.category = category.toString();
        breadCrumb.message = message;
        // Each map entry becomes breadcrumb data; a null map adds nothing.
        data?.forEach { i -> breadCrumb.setData(i.key, i.value) };
        Sentry.addBreadcrumb(breadCrumb);
    }
}
