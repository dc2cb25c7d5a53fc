/*
 * Connects a media upload screen to a MediaUploadUseCase that it builds from a local database
 * repository, a preferences repository and a scheduler use case. Reads come back as Flows for the
 * caller to collect. Writes are launched on viewModelScope with Dispatchers.IO, so they are
 * cancelled when the view model is cleared. The queue calls run directly on the caller's thread.
 * pendingItems is fed by at most one collector, which is replaced on each
 * countPendingMediaUploadItems call.
 */
package com.dranetix.dranetix2.view.mediaupload

import android.app.Application
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.dranetix.dranetix2.capabilities.http.repository.MediaUploadPreferencesRepository
import com.dranetix.dranetix2.capabilities.room.JNDataBase
import com.dranetix.dranetix2.capabilities.room.entities.MediaUpload
import com.dranetix.dranetix2.capabilities.room.repository.MediaUploadLocalRepository
import com.dranetix.dranetix2.domain.mediaupload.MediaUploadPreferences
import com.dranetix.dranetix2.domain.mediaupload.MediaUploadSchedulerUseCase
import com.dranetix.dranetix2.domain.mediaupload.MediaUploadUseCase
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

class MediaUploadViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Constructed here from the application, so each view model instance has its own use case,
     * database object and repositories.
     */
    private val mediaUploadUseCase: MediaUploadUseCase =
        MediaUploadUseCase(
            application,
            MediaUploadLocalRepository(JNDataBase(application)),
            MediaUploadPreferencesRepository(application),
            MediaUploadSchedulerUseCase(application)
        )

    val pendingItems: MutableLiveData<Int> = MutableLiveData()

    /** The upload session of the screen this view model belongs to. */
    internal val sessionJnid = MediaUpload().generateNewId()

    /**
     * Keeps the current pending-count collector so the next call can cancel it before starting
     * another.
     */
    private var pendingItemsJob: Job? = null

    /**
     * Used only by prepareAndPostMedia, where an uncaught exception is reported through this
     * handler.
     */
    private val coroutineExceptionHandler =
        SentryExceptionHandler(CoroutineExceptionHandler.Key)

    //Local Calls
    internal fun getMediaUploadList(sessionJnid: String): Flow<List<MediaUpload>> {
        return mediaUploadUseCase.getMediaBySessionJnid(sessionJnid)
    }

    internal fun getMediaUploadSharedPrefs(): Flow<MediaUploadPreferences> {
        return mediaUploadUseCase.getMediaUploadPrefs()
    }

    /**
     * Returns the Job so a caller can wait for the save to finish or cancel it.
     */
    internal fun saveMediaUploadPreferences(mediaUploadsPrefs: MediaUploadPreferences): Job {
        return viewModelScope.launch(Dispatchers.IO) {
            mediaUploadUseCase.saveMediaUploadPrefs(mediaUploadsPrefs)
        }
    }

    internal fun updateSelectedFileType(fileTypeId: String, sessionJnid: String) {
        viewModelScope.launch(Dispatchers.IO) {
            mediaUploadUseCase.updateSelectedFileType(fileTypeId, sessionJnid)
        }
    }

    //Remote Calls
    internal suspend fun postMediaUpload(media: MediaUpload) {
        mediaUploadUseCase.postMedia(media)
    }

    internal fun postMediaUploadToQueue(media: MediaUpload) {
        mediaUploadUseCase.postMediaToQueue(media)
    }

    internal fun removeMedia(jnid: String, path: String) {
        viewModelScope.launch(Dispatchers.IO) {
            mediaUploadUseCase.removeFileFromStorage(path)
            mediaUploadUseCase.removeMedia(jnid)
        }
        // This runs on the caller's thread right away, so it may complete before the launched file
        // and record removals do.
        mediaUploadUseCase.removeMediaFromQueue(jnid)
    }

    internal fun updateMediaUpload(media: MediaUpload) {
        viewModelScope.launch(Dispatchers.IO) {
            mediaUploadUseCase.updateMedia(media)
        }
    }

    internal fun updateMediaUploadFromQueue(media: MediaUpload) {
        mediaUploadUseCase.updateMediaFromQueue(media)
    }

    internal fun countPendingMediaUploadItems(sessionJnid: String, isFinished: Boolean) {
        // Cancelling first means only the latest sessionJnid and isFinished pair updates
        // pendingItems, and an older collector cannot overwrite the count.
        pendingItemsJob?.cancel()
        pendingItemsJob = viewModelScope.launch(Dispatchers.IO) {
            // The collector stays alive while the flow emits, until viewModelScope is cancelled
            // or the next call replaces it. postValue is used because this runs on an IO thread.
            mediaUploadUseCase.getPendingItems(sessionJnid, isFinished).collect {
                pendingItems.postValue(it.size)
            }
        }
    }

    internal fun prepareAndPostMedia(
        uri: Uri,
        fileTypeId: String,
        parentJnid: String,
        salesRep: String,
        sessionJnid: String
    ) {
        // prepareMediaFile must finish before either post. If it or postMedia throws, the later
        // steps are skipped and the exception goes to coroutineExceptionHandler.
        viewModelScope.launch(Dispatchers.IO + coroutineExceptionHandler) {
            val mediaUpload = mediaUploadUseCase.prepareMediaFile(
                uri,
                fileTypeId,
                parentJnid,
                salesRep,
                sessionJnid
            )
            mediaUploadUseCase.postMedia(mediaUpload)
            mediaUploadUseCase.postMediaToQueue(mediaUpload)
        }
    }
}
