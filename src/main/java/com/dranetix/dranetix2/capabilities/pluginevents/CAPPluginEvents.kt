/*
 * Reports to JavaScript how many media uploads are still pending. Each call builds a repository
 * over the app's local database. It then resolves with the size of the list that
 * countPendingItemsWithoutId(false) returns.
 */
package com.dranetix.dranetix2.capabilities.pluginevents

import com.getcapacitor.JSObject
import com.getcapacitor.NativePlugin
import com.getcapacitor.Plugin
import com.getcapacitor.PluginCall
import com.getcapacitor.PluginMethod
import com.dranetix.dranetix2.capabilities.room.JNDataBase
import com.dranetix.dranetix2.capabilities.room.entities.MediaUpload
import com.dranetix.dranetix2.capabilities.room.repository.MediaUploadLocalRepository

@NativePlugin()
class CAPPluginEvents : Plugin() {

    private lateinit var mediaUploadLocalRepository: MediaUploadLocalRepository

    @PluginMethod
    fun getPhotoUploadProgress(call: PluginCall){
        mediaUploadLocalRepository = MediaUploadLocalRepository(JNDataBase(activity.applicationContext))

        val allPendingMediaUploadEntities : List<MediaUpload>? = mediaUploadLocalRepository.countPendingItemsWithoutId(false)

        // If the repository returns null, the call is neither resolved nor rejected.
        allPendingMediaUploadEntities?.let {
            val ret = JSObject()
            ret.put("uploadsRemaining", it.size)
            call.resolve(ret)
        }
    }
}
