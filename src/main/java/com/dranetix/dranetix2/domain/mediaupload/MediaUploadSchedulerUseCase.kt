/*
 * Uploads queued media files from the local Room database in one background loop, and queues
 * metadata updates and deletes as WorkManager jobs. startUploads sets a shared companion flag so
 * only one loop runs at a time. uploadMedia repeatedly fetches pending rows through getUploads and
 * passes each to upload; it marks successes, deletes rows whose file is gone and backs off on HTTP
 * errors. getUploads clears the flag once the list comes back empty, which ends the loop and lets
 * a later startUploads launch a new one. Each success broadcasts the remaining count locally.
 */
package com.dranetix.dranetix2.domain.mediaupload

import android.content.Context
import android.content.Intent

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.work.BackoffPolicy
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.workDataOf

import com.dranetix.dranetix2.capabilities.http.Http
import com.dranetix.dranetix2.capabilities.http.UrlManager
import com.dranetix.dranetix2.capabilities.http.dto.MediaUploadDTO
import com.dranetix.dranetix2.capabilities.room.JNDataBase
import com.dranetix.dranetix2.capabilities.room.entities.MediaUpload
import com.dranetix.dranetix2.domain.mediaupload.worker.MediaUploadDeleteWorker
import com.dranetix.dranetix2.domain.mediaupload.worker.MediaUploadUpdateWorker
import com.dranetix.dranetix2.global.JnOutcome

import java.io.File
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

class MediaUploadSchedulerUseCase(private val context: Context) {

    companion object {
        const val PHOTO_UPLOADS_COUNT = "photo_uploads_remaining"
        const val PHOTO_UPLOADS_STATUS = "photo_uploads_status"
        private const val MIN_SLEEP = 1000L
        private const val MAX_SLEEP = MIN_SLEEP * 32
        private const val SUCCESS = 0
        private const val ERROR = 1
        private const val RETRY = 2

        private var uploading = false

        @Synchronized
        fun startUploads(context: Context) {
            // While a loop is live, later calls return at once, and the running loop picks up new
            // rows on its next query.
            if (uploading) return
            uploading = true
            val appContext = context.applicationContext
            uploadMedia(appContext)
        }

        @Synchronized
        internal fun getUploads(db: JNDataBase) : List<MediaUpload>? {
            val list = db.mediaUploadDao().getUploadedMedia(false)
            if (list.isEmpty()) {
                uploading = false
            } else {
                return list
            }
            return null
        }

        /**
         * Runs in a new IO scope whose Job startUploads discards; the one-second delay comes
         * before the first query.
         */
        private fun uploadMedia(context: Context) : Job = CoroutineScope(Dispatchers.IO).launch {
            delay(MIN_SLEEP)
            val db = JNDataBase(context)
            val lbm = LocalBroadcastManager.getInstance(context)

            // Each RETRY doubles the wait: 1000, 2000, 4000, 8000, 16000, 32000 ms, then it stays
            // at 32000 because the check is strict; any success resets it to 1000.
            var sleep = MIN_SLEEP
            // Each pass re-queries the database, so rows that got RETRY are tried again; the loop
            // ends only when getUploads returns null.
            while (true) {
                val list = getUploads(db) ?: break
                var i = 0
                while (i < list.size) {
                    val mediaUpload = list[i]
                    when (upload(context, mediaUpload)) {
                        ERROR -> {
                            // ERROR means the local file no longer exists, so the row is dropped
                            // instead of retried.
                            db.mediaUploadDao().deleteById(mediaUpload.jnid)
                            i++
                        }
                        SUCCESS -> {
                            db.mediaUploadDao().updateStatus(true, mediaUpload.jnid)
                            i++
                            val intent = Intent(PHOTO_UPLOADS_STATUS).apply {
                                // The count is read after updateStatus, so it already excludes the
                                // row just uploaded.
                                putExtra(PHOTO_UPLOADS_COUNT, db.mediaUploadDao().getUploadedMediaCount(false))
                            }
                            lbm.sendBroadcast(intent)
                            sleep = MIN_SLEEP
                        }
                        RETRY -> {
                            // back off, then go on with the next item; the next pass retries
                            // this one
                            delay(sleep)
                            if (sleep < MAX_SLEEP) sleep *= 2
                            i++
                        }
                    }
                }
            }
        }

        /**
         * Returns ERROR if the file is missing, and RETRY if any emission of the multipart flow is
         * a JnOutcome.Error. Otherwise it returns SUCCESS, even when the flow emits nothing.
         * Exceptions thrown while collecting propagate into the loop.
         */
        internal suspend fun upload(context: Context, mediaUpload: MediaUpload): Int {
            var result = SUCCESS
            val file = File(mediaUpload.filePath)
            if (file.exists()) {
                val map = hashMapOf(
                    "jnid" to mediaUpload.jnid,
                    "related" to mediaUpload.parentJnid,
                    "type" to mediaUpload.fileTypeId.toString(),
                    "filename" to mediaUpload.title,
                    "date" to mediaUpload.date.toString(),
                    "sales_rep" to mediaUpload.salesRep,
                    "content_type" to mediaUpload.contentType,
                    "subtype" to mediaUpload.subType,
                    "description" to mediaUpload.description)
                val url = UrlManager().multipartUploadURL()

                Http().postMultipart(
                    url,
                    map,
                    mediaUpload.filePath,
                    context)
                .collect {
                    if(it is JnOutcome.Error) {
                        result = RETRY
                    }
                }
            } else {
                result = ERROR
            }
            return result
        }
    }

    /**
     * This only starts the shared loop, which reads its pending rows from the database.
     */
    internal fun postMediaToQueue(mu: MediaUploadDTO) {
        val appContext = context.applicationContext
        startUploads(appContext)
    }

    internal fun updateMediaFromQueue(mu: MediaUploadDTO) {
        val updateData: Data = workDataOf(
            "jnid" to mu.jnid,
            "related" to mu.parentJnid,
            "filename" to mu.title,
            "description" to mu.description,
            "type" to mu.fileTypeId
        )
        // Failed update attempts are retried with linear backoff in steps of
        // DEFAULT_WORKER_RETRY_TIME minutes.
        val updateWorker = OneTimeWorkRequestBuilder<MediaUploadUpdateWorker>()
            .setInputData(updateData)
            .setBackoffCriteria(BackoffPolicy.LINEAR, MediaUploadConstants.DEFAULT_WORKER_RETRY_TIME, TimeUnit.MINUTES)
            .build()

        val tag = "UPDATE-${mu.jnid}"

        // APPEND chains updates for the same jnid, so each one runs after the previous one
        // finishes, in order.
        val policy = ExistingWorkPolicy.APPEND

        //Add update worker to queue
        enqueueWorker(tag, policy, updateWorker)

    }

    internal fun deleteMediaFromQueue(jnid: String) {
        val deleteData: Data = workDataOf("jnid" to jnid)
        val deleteWorker = OneTimeWorkRequestBuilder<MediaUploadDeleteWorker>()
            .setInputData(deleteData)
            .build()

        val tag = "DELETE-$jnid"

        // REPLACE cancels any unfinished delete with the same name and keeps only the newest
        // request.
        val policy = ExistingWorkPolicy.REPLACE

        //Add delete worker to queue
        enqueueWorker(tag, policy, deleteWorker)
    }

    /**
     * The tag is the unique work name, so each policy applies per jnid and per kind of operation.
     */
    private fun enqueueWorker(tag: String, policy: ExistingWorkPolicy, worker: OneTimeWorkRequest) =
        WorkManager
            .getInstance(context)
            .enqueueUniqueWork(tag, policy, worker)
}
