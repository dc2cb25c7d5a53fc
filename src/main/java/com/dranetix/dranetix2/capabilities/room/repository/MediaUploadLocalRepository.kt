/*
 * Wraps the MediaUpload DAO of the database it is given and forwards each call unchanged, except
 * that two reads fix the isFinished flag. It keeps no state of its own. Flow results therefore
 * stay live, and the list-returning reads keep the DAO's rule of running off the main thread.
 */
package com.dranetix.dranetix2.capabilities.room.repository

import com.dranetix.dranetix2.capabilities.room.JNDataBase
import com.dranetix.dranetix2.capabilities.room.entities.MediaUpload
import kotlinx.coroutines.flow.Flow

class MediaUploadLocalRepository(private val jnDataBase: JNDataBase) {
    suspend fun delete(mediaUpload: MediaUpload) {
        jnDataBase.mediaUploadDao().delete(mediaUpload)
    }

    suspend fun deleteById(jnid:String) {
        jnDataBase.mediaUploadDao().deleteById(jnid)
    }

    suspend fun insert(mediaUpload: MediaUpload) {
        jnDataBase.mediaUploadDao().insert(mediaUpload)
    }

    fun getAll(): Flow<List<MediaUpload>> {
        return jnDataBase.mediaUploadDao().getAll()
    }

    fun getById(jnid: String): Flow<List<MediaUpload>> {
        return jnDataBase.mediaUploadDao().getById(jnid)
    }

    fun getBySessionJnid(sessionJnid: String): Flow<List<MediaUpload>> {
        return jnDataBase.mediaUploadDao().getBySessionJnid(sessionJnid)
    }

    /**
     * Passes true, so it returns rows already marked finished. getPendingUploadMedia sends false
     * to the same query.
     */
    fun getUploadedMedia(): List<MediaUpload> {
        return jnDataBase.mediaUploadDao().getUploadedMedia(true)
    }

    fun getPendingUploadMedia(): List<MediaUpload> {
        return jnDataBase.mediaUploadDao().getUploadedMedia(false)
    }

    /**
     * Emits the matching rows themselves as a live list, filtered by session and the given flag.
     */
    fun countPendingItems(sessionJnid: String, isFinished: Boolean): Flow<List<MediaUpload>> {
        return jnDataBase.mediaUploadDao().getPendingItems(sessionJnid, isFinished)
    }

    /**
     * Returns a one-shot list of unparented rows with the given flag. It blocks like the DAO
     * query.
     */
    fun countPendingItemsWithoutId(isFinished: Boolean): List<MediaUpload> {
        return jnDataBase.mediaUploadDao().getPendingItemsWithoutId(isFinished)
    }

    suspend fun update(mediaUpload: MediaUpload) {
        jnDataBase.mediaUploadDao().update(mediaUpload)
    }

    /**
     * The String fileTypeId goes straight into an update of every row in that session.
     */
    suspend fun updateFileTypeId(fileTypeId: String, sessionJnid: String) {
        jnDataBase.mediaUploadDao().updateFileTypeIdBySessionJnid(fileTypeId, sessionJnid)
    }
}
