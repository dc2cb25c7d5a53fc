/*
 * Sends a metadata update for an uploaded media item as a WorkManager job. doWork runs
 * updateMedia, which checks the job's input, sends an HTTP PUT on the IO dispatcher and collects
 * the outcome flow. A Done outcome marks that jnid's row in the Room database. An Error outcome is
 * thrown back so that doWork schedules a retry.
 */
package com.dranetix.dranetix2.domain.mediaupload.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.dranetix.dranetix2.capabilities.http.Http
import com.dranetix.dranetix2.capabilities.http.UrlManager
import com.dranetix.dranetix2.capabilities.logger.JnLogTag
import com.dranetix.dranetix2.capabilities.logger.JnLogger
import com.dranetix.dranetix2.capabilities.room.JNDataBase
import com.dranetix.dranetix2.global.JnOutcome
import java.io.FileNotFoundException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.collect

class MediaUploadUpdateWorker(ctx: Context, params: WorkerParameters) :
    CoroutineWorker(ctx, params) {

    private val logger = JnLogger()

    override suspend fun doWork(): Result {
        // Argument and file-not-found errors end the job as failed for good. Any other exception,
        // including a server Error, is logged and retried.
        return  try {
            updateMedia()
            Result.success()
        } catch (e: IllegalArgumentException) {
            Result.failure()
        } catch (e: FileNotFoundException) {
            Result.failure()
        } catch (e: Exception) {
            logger.error(JnLogTag.mediaUploadUpdate, e)
            Result.retry()
        }
    }

    private suspend fun updateMedia() {
        // Missing keys become empty strings, so the single check below catches both absent and
        // blank values.
        val jnid = inputData.getString("jnid") ?: ""
        val related = inputData.getString("related") ?: ""
        val filename = inputData.getString("filename") ?: ""
        val description = inputData.getString("description") ?: ""
        val type = inputData.getString("type") ?: ""

        // Filename and description may be empty and are still sent, while related must be set but
        // is not put in the body.
        if (jnid.isEmpty() || related.isEmpty() || type.isEmpty()) {
            throw IllegalArgumentException("Media parameters cannot be empty!")
        }

        withContext(Dispatchers.IO) {
            val body = hashMapOf("type" to type, "filename" to filename, "description" to description)
            val url = UrlManager().fileUpdateURL(jnid)
            Http().put(url, body)
                .collect {
                    when (it) {
                        is JnOutcome.Done -> {
                            // The status is only set after a Done outcome, so a failed attempt
                            // leaves the row unchanged.
                            JNDataBase(applicationContext).mediaUploadDao().updateStatus(true, jnid)
                            Result.success()
                        }
                        // Thrown so that doWork reports a retry.
                        is JnOutcome.Error -> throw Exception(it.description)
                        else -> {}
                    }
                }
        }
    }
}
