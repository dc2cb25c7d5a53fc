/*
 * Holds camera screen state as LiveData fields and hands captured media to a CameraUseCase built
 * from a local media upload repository and an upload scheduler. postMedia suspends until the use
 * case call returns. postMediaToQueue converts the entity to a DTO before passing it on.
 */
package com.dranetix.dranetix2.view.camera

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.dranetix.dranetix2.capabilities.room.JNDataBase
import com.dranetix.dranetix2.capabilities.room.entities.MediaUpload
import com.dranetix.dranetix2.capabilities.room.repository.MediaUploadLocalRepository
import com.dranetix.dranetix2.domain.camera.CameraUseCase
import com.dranetix.dranetix2.domain.mediaupload.MediaUploadSchedulerUseCase

class CameraViewModel(application:Application) : AndroidViewModel(application) {
    private val cameraUseCase: CameraUseCase
    val cameraTorch = MutableLiveData<Boolean>()
    val parentJnid = MutableLiveData<String>()
    val itemsToBeProcessed = MutableLiveData<Int>()
    val salesRep = MutableLiveData<String>()
    val sessionJnid = MutableLiveData<String>()
    val fileTypeId = MutableLiveData<String>()

    init {
        // Seeds the counter at zero so its first read is not null.
        itemsToBeProcessed.value = 0
        cameraUseCase = CameraUseCase(
            MediaUploadLocalRepository(JNDataBase(application)),
            MediaUploadSchedulerUseCase(application)
        )
    }

    /**
     * Must be called from a coroutine because the use case call suspends.
     */
    internal suspend fun postMedia(media:MediaUpload){
        cameraUseCase.postMedia(media)
    }

    internal fun postMediaToQueue(media:MediaUpload) {
        cameraUseCase.postMediaToQueue(media.convertEntityToDTO())
    }
}
