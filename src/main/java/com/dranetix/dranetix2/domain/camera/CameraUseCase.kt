/*
 * Lets camera code hand off captured media in one of two independent ways: it can save a
 * MediaUpload record locally, or queue a MediaUploadDTO with the upload scheduler.
 */
package com.dranetix.dranetix2.domain.camera

import com.dranetix.dranetix2.capabilities.http.dto.MediaUploadDTO
import com.dranetix.dranetix2.capabilities.room.entities.MediaUpload
import com.dranetix.dranetix2.capabilities.room.repository.MediaUploadLocalRepository
import com.dranetix.dranetix2.domain.mediaupload.MediaUploadSchedulerUseCase

class CameraUseCase(private val mediaUploadLocalRepository:MediaUploadLocalRepository, private val mediaUploadSchedulerUseCase: MediaUploadSchedulerUseCase) {

    /**
     * This suspends until the repository insert returns, so callers must invoke it from a
     * coroutine.
     */
    internal suspend fun postMedia(media: MediaUpload){
        mediaUploadLocalRepository.insert(media)
    }

    internal fun postMediaToQueue(mu: MediaUploadDTO){
        mediaUploadSchedulerUseCase.postMediaToQueue(mu)
    }
}
