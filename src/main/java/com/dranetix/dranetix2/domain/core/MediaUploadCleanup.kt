/*
 * Cleans up media uploads tracked in the local Room repository, and each job is a cold Flow
 * emitting one JnOutcome. One job restarts uploads when pending entries exist, the other deletes
 * uploaded files with their rows, and a null or empty query yields Done.
 */
package com.dranetix.dranetix2.domain.core

import android.app.Application
import android.content.Context
import android.util.Log
import com.dranetix.dranetix2.capabilities.room.JNDataBase
import com.dranetix.dranetix2.capabilities.room.repository.MediaUploadLocalRepository
import com.dranetix.dranetix2.domain.mediaupload.MediaUploadSchedulerUseCase
import com.dranetix.dranetix2.global.JnOutcome
import java.io.File
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class MediaUploadCleanup(private val context: Context, app: Application) {
    private val scheduler = MediaUploadSchedulerUseCase(context)
    private val mediaUploadLocalRepository = MediaUploadLocalRepository(JNDataBase(app))

    internal fun restartPendingUploads(): Flow<JnOutcome> = flow {
        // This read sits outside the try, so its exceptions reach the collector instead of
        // becoming an Error outcome.
        val data = mediaUploadLocalRepository.getPendingUploadMedia()
        if (data == null || data.isEmpty()) {
            emit(JnOutcome.Done())
            return@flow
        }
        try {
            MediaUploadSchedulerUseCase.startUploads(context.applicationContext)
            emit(JnOutcome.Done())
        } catch (e: Exception) {
            Log.e(MediaUploadCleanup::class.java.name, e.message ?: "")
            emit(JnOutcome.Error(e.message ?: ""))
        }
    }

    internal fun removeUploadedFilesAndEmptyDirs(): Flow<JnOutcome> = flow {
        val data = mediaUploadLocalRepository.getUploadedMedia()
        if (data == null || data.isEmpty()) {
            emit(JnOutcome.Done())
            return@flow
        }
        try {
            data.forEach {
                // The first failing file stops the loop, earlier deletions stay done, and the flow
                // emits Error.
                removeFile(File(it.filePath), it.jnid)
            }
            emit(JnOutcome.Done())
        } catch (e: Exception) {
            Log.e(MediaUploadCleanup::class.java.name, e.message ?: "")
            emit(JnOutcome.Error(e.message ?: ""))
        }
    }

    suspend fun removeFile(file: File, jnid: String) {
        // The row is removed only when the file still exists, so entries whose file is already
        // gone stay in the repository.
        if (file.exists()) {
            file.delete()
            mediaUploadLocalRepository.deleteById(jnid)
        }
    }

    /**
     * Deletes the directory only when listFiles succeeds and returns no entries, leaving non-empty
     * or unlistable directories untouched.
     */
    private fun removeDir(dir: File) {
        if (dir.exists() && dir.isDirectory) {
            val files = dir.listFiles()
            if (files != null && files.size == 0) {
                dir.delete()
            }
        }
    }
}
