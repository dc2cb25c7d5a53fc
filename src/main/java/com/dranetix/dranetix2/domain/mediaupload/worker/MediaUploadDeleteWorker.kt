/*
 * Runs as a WorkManager job that removes one attachment on the server. It reads the "jnid" string
 * from its input data, builds the delete URL from it, and collects the HTTP client's outcome flow
 * on the IO dispatcher. doWork turns the outcome into a WorkManager Result: a missing id ends the
 * work for good, and an error outcome is logged and retried.
 */
package com.dranetix.dranetix2.domain.mediaupload.worker

import android.content.Context

import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

import com.dranetix.dranetix2.capabilities.http.Http
import com.dranetix.dranetix2.capabilities.http.UrlManager
import com.dranetix.dranetix2.capabilities.logger.JnLogTag
import com.dranetix.dranetix2.capabilities.logger.JnLogger
import com.dranetix.dranetix2.global.JnOutcome

import java.io.FileNotFoundException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flowOn

/**
 * WorkManager CoroutineWorker that will delete a media attachment
 * from the server.
 * */
class MediaUploadDeleteWorker(
    ctx: Context,
    params: WorkerParameters
): CoroutineWorker(ctx, params) {

    private val logger = JnLogger()

    /**
     * IllegalArgumentException (empty id) and FileNotFoundException give failure with no retry.
     * Any other exception, including the one thrown for JnOutcome.Error, is logged and gives
     * retry.
     */
    override suspend fun doWork(): Result {
        return try {
            deleteMedia()
            Result.success()
        } catch (exception: IllegalArgumentException) {
            Result.failure()
        } catch (exception: FileNotFoundException) {
            Result.failure()
        } catch (exception: Exception) {
            logger.error(
                JnLogTag.mediaUploadDelete,
                exception
            )
            Result.retry()
        }
    }

    private suspend fun deleteMedia() {
        // A missing key is treated the same as an empty string, so both lead to failure.
        val mediaId = inputData.getString("jnid") ?: ""
        if (mediaId.isEmpty()) {
            throw IllegalArgumentException("The JNID cannot be empty!")
        }

        withContext(Dispatchers.IO) {
            val httpClient = Http()
            val deleteURL = UrlManager().fileDeleteURL(mediaId)
            // The Result.success() inside collect is only an unused value, so reaching Done simply
            // lets deleteMedia return.
            httpClient.delete(deleteURL)
                .flowOn(Dispatchers.IO)
                .collect { result ->
                    when(result) {
                        is JnOutcome.Done -> {
                            // doWork succeeds once deleteMedia returns; an Error is thrown so
                            // that doWork reports a retry.
                            Result.success()
                        }
                        is JnOutcome.Error -> throw Exception(result.description)
                    }
                }
        }
    }
}
