/*
 * Uploads one media file as a multipart POST built from the worker's input data, then sets the
 * file's row in the Room media upload table to true. doWork turns what uploadMedia throws into a
 * WorkManager result: empty parameters or a missing file fail for good, and any other exception is
 * logged and retried. uploadMedia checks the input first. It then runs on the IO dispatcher, where
 * it checks the file, builds the form fields and collects the upload flow until it completes.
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
import java.io.File
import java.io.FileNotFoundException
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.withContext

class MediaUploadPostWorker(ctx: Context, params: WorkerParameters) : CoroutineWorker(ctx, params) {

    private val logger = JnLogger()

    /**
     * The specific catches must stay above the general Exception catch, because
     * FileNotFoundException is also an Exception and would otherwise be retried.
     */
    override suspend fun doWork(): Result {
        return try {
            uploadMedia(applicationContext)
            Result.success()
        } catch (e: IllegalArgumentException) {
            Result.failure()
        } catch (e: FileNotFoundException) {
            Result.failure()
        } catch (e: Exception) {
            logger.error(JnLogTag.mediaUploadPost, e)
            Result.retry()
        }
    }

    private suspend fun uploadMedia(context: Context) {
        val jnid = inputData.getString("jnid") ?: ""
        val related = inputData.getString("related") ?: ""
        // An absent "type" key becomes "0", not an empty string.
        val type = inputData.getInt("type", 0).toString()
        val filename = inputData.getString("filename") ?: ""
        // Without a "date" key, each run sends the current epoch milliseconds, so a retry can send
        // a different value.
        val date = inputData.getString("date") ?: Date().time.toString()
        val sales_rep = inputData.getString("sales_rep") ?: ""
        val content_type = inputData.getString("content_type") ?: "image/jpeg"
        val subtype = inputData.getString("subtype") ?: ""
        val description = inputData.getString("description") ?: ""
        val path = inputData.getString("path") ?: ""

        // filename, subtype and description may be empty, but any checked field left empty ends
        // the work with failure, not retry.
        if (jnid.isEmpty() || related.isEmpty() || sales_rep.isEmpty() || content_type.isEmpty()
            || path.isEmpty() || type.isEmpty()) {
            throw IllegalArgumentException("Media parameters cannot be empty!")
        }

        return withContext(Dispatchers.IO) {
            if (File(path).exists()) {
                val params = hashMapOf("jnid" to jnid, "related" to related,
                    "type" to type, "filename" to filename,
                    "date" to date, "sales_rep" to sales_rep,
                    "content_type" to content_type, "subtype" to subtype,
                    "description" to description)

                val api = Http()
                val uploadUrl = UrlManager().multipartUploadURL()
                val flow = api.postMultipart(uploadUrl, params, path, context)

                // An Error outcome aborts the collection, so the status update only happens after
                // a Done outcome.
                flow.collect { outcome ->
                    when(outcome) {
                        is JnOutcome.Done -> {
                            JNDataBase(applicationContext).mediaUploadDao().updateStatus(true, jnid)
                            Result.success()
                        }
                        is JnOutcome.Error -> {
                            // Thrown so that doWork reports a retry.
                            throw Exception(outcome.description)
                        }
                    }
                }
            } else {
                // If the file was deleted, we need to remove it from the mediaUpload database
                JNDataBase(applicationContext).mediaUploadDao().deleteById(jnid)
                // This exception reaches doWork as a permanent failure, so the deleted row is
                // never retried.
                throw FileNotFoundException("Image ${jnid} not found! Path: $path")
            }
        }
    }
}
