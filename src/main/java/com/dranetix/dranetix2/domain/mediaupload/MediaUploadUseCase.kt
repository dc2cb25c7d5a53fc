/*
 * Keeps media attachments in step across a local Room-backed repository, a preferences repository
 * and the upload scheduler's queue. The local methods (postMedia, updateMedia, removeMedia) and
 * the queue methods (postMediaToQueue, updateMediaFromQueue, removeMediaFromQueue) are separate,
 * so callers must call both sides in their own order; updateSelectedFileType is the only method
 * here that does both. Queue calls pass the entity converted to a DTO, while the repository gets
 * the entity itself. prepareMediaFile builds a new entity and copies the picked content to local
 * storage before either side sees it.
 */
package com.dranetix.dranetix2.domain.mediaupload

import android.content.Context
import android.net.Uri

import com.dranetix.dranetix2.capabilities.filesystem.JnFileUtils
import com.dranetix.dranetix2.capabilities.http.repository.MediaUploadPreferencesRepository
import com.dranetix.dranetix2.capabilities.room.entities.MediaUpload
import com.dranetix.dranetix2.capabilities.room.repository.MediaUploadLocalRepository
import com.dranetix.dranetix2.view.camera.CameraActivity
import com.dranetix.dranetix2.view.camera.CameraFragment

import io.sentry.Sentry

import java.io.File
import java.io.FileOutputStream
import java.util.Date

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first

class MediaUploadUseCase(
    private val context: Context,
    private val mediaUploadLocalRepository: MediaUploadLocalRepository,
    private val mediaUploadPrefsRepository: MediaUploadPreferencesRepository,
    private val mediaUploadSchedulerUseCase: MediaUploadSchedulerUseCase,
) {

    internal fun getMediaUploadPrefs(): Flow<MediaUploadPreferences> = mediaUploadPrefsRepository.mediaUploadPrefs

    internal suspend fun saveMediaUploadPrefs(mediaUploadPrefs: MediaUploadPreferences) = mediaUploadPrefsRepository.saveMediaUploadPrefs(mediaUploadPrefs)

    /**
     * The repository write comes before the read, so each row taken from the first emission of the
     * session flow is handed to the scheduler after the new file type has been written.
     */
    internal suspend fun updateSelectedFileType(fileTypeId: String, sessionJnid: String) {
        mediaUploadLocalRepository.updateFileTypeId(fileTypeId, sessionJnid)
        // Re-schedule every queued upload of the session with the new file type
        mediaUploadLocalRepository.getBySessionJnid(sessionJnid).first().let {
            // A null or empty result skips re-queueing, leaving only the repository update done.
            if (!it.isNullOrEmpty()) {
                it.forEach { item ->
                    updateMediaFromQueue(item)
                }
            }
        }
    }

    internal fun getMediaBySessionJnid(sessionJnid: String) =
        mediaUploadLocalRepository.getBySessionJnid(sessionJnid)

    internal suspend fun postMedia(media: MediaUpload) =
        mediaUploadLocalRepository.insert(media)

    internal fun postMediaToQueue(media: MediaUpload) =
        mediaUploadSchedulerUseCase.postMediaToQueue(media.convertEntityToDTO())

    internal suspend fun updateMedia(media: MediaUpload) =
        mediaUploadLocalRepository.update(media)

    internal fun updateMediaFromQueue(media: MediaUpload) =
        mediaUploadSchedulerUseCase.updateMediaFromQueue(media.convertEntityToDTO())

    internal suspend fun removeMedia(jnid: String) =
        mediaUploadLocalRepository.deleteById(jnid)

    internal fun removeMediaFromQueue(jnid: String) =
        mediaUploadSchedulerUseCase.deleteMediaFromQueue(jnid)

    /**
     * A path with no file is a no-op, and the Boolean returned by delete is not checked.
     */
    internal fun removeFileFromStorage(path: String) {
        val file = File(path)
        if (file.exists()) {
            file.delete()
        }
    }

    internal fun getPendingItems(sessionJnid: String, isFinished: Boolean) = mediaUploadLocalRepository.countPendingItems(sessionJnid, isFinished)

    /**
     * Fills in the id, timestamp, title and owner fields, then copies the content at uri into a
     * ".jpg" file named after the jnid. If openInputStream returns null, the entity comes back
     * without a filePath. If a step throws, the catch block starts again from a fresh entity.
     */
    internal fun prepareMediaFile(
        uri: Uri,
        fileTypeId: String,
        parentJnid: String,
        salesRep: String,
        sessionJnid: String
    ): MediaUpload {
        var media = MediaUpload()
        try {
            // The id comes from a separate throwaway instance, not from media itself.
            media.jnid = MediaUpload().generateNewId()
            media.date = Date().time
            media.title = media.formatDate()
            media.fileTypeId = fileTypeId.toInt()
            media.parentJnid = parentJnid
            media.salesRep = salesRep
            media.sessionJnid = sessionJnid

            // Copy the picked content into the app's photo directory
            val inputStream = context.contentResolver.openInputStream(uri)
            if (inputStream != null) {
                val outputDirectory = CameraActivity.getOutputDirectory(context)
                val file = CameraFragment.createFile(outputDirectory, media.jnid, ".jpg")
                val fileUtils = JnFileUtils()
                // The whole content is read into memory before anything is written, and use closes
                // the input stream afterwards.
                val bytes = inputStream.use { fileUtils.getBytes(it) }
                FileOutputStream(file).use { outputStream ->
                    outputStream.write(bytes)
                }
                // filePath is set only after the write finishes, so a failed write leaves it
                // unset.
                media.filePath = file.path
            }
        } catch (e: Exception) {
            // The partly filled entity is dropped and given a new jnid. Any file already created
            // under the old jnid is not deleted and no longer matches this entity.
            media = MediaUpload()
            media.jnid = MediaUpload().generateNewId()
            media.date = Date().time
            media.title = media.formatDate()
            media.fileTypeId = fileTypeId.toInt()
            media.parentJnid = parentJnid
            media.salesRep = salesRep
            media.sessionJnid = sessionJnid
            // The exception and a message with the sales rep and the new jnid are both sent to
            // Sentry.
            Sentry.captureException(e)
            Sentry.captureMessage("media file prep failure __ salesRep: ${media.salesRep} __ attachmentJnid: ${media.jnid}")
        }

        return media
    }
}
