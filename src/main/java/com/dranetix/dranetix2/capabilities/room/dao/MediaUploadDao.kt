/*
 * Declares the Room queries over the MediaUpload table. Reads that return Flow re-emit whenever
 * the table changes, and suspend writes run off the caller's thread. The plain List and Int reads
 * block, and main-thread queries are not enabled on the builder, so those reads must be called off
 * the main thread.
 */
package com.dranetix.dranetix2.capabilities.room.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.dranetix.dranetix2.capabilities.room.entities.MediaUpload
import kotlinx.coroutines.flow.Flow

@Dao
interface MediaUploadDao {

    @Query("SELECT * FROM MediaUpload order by date")
    fun getAll(): Flow<List<MediaUpload>>

    @Query("SELECT * FROM MediaUpload WHERE sessionJnid = :sessionJnid order by date")
    fun getBySessionJnid(sessionJnid: String): Flow<List<MediaUpload>>

    @Query("SELECT * FROM MediaUpload WHERE jnid = :jnid")
    fun getById(jnid: String): Flow<List<MediaUpload>>

    /**
     * Runs once and returns. True gives the finished rows and false gives the unfinished ones.
     */
    @Query("SELECT * FROM MediaUpload WHERE isFinished = :isFinished")
    fun getUploadedMedia(isFinished: Boolean): List<MediaUpload>

    @Query("SELECT Count(*) FROM MediaUpload WHERE isFinished = :isFinished")
    fun getUploadedMediaCount(isFinished: Boolean): Int

    @Query("SELECT * FROM MediaUpload WHERE sessionJnid = :sessionJnid and isFinished = :isFinished")
    fun getPendingItems(sessionJnid: String, isFinished: Boolean): Flow<List<MediaUpload>>

    /**
     * Matches rows whose parentJnid still holds the entity's empty default.
     */
    @Query("SELECT * FROM MediaUpload WHERE parentJnid = '' and isFinished = :isFinished ")
    fun getPendingItemsWithoutId(isFinished: Boolean): List<MediaUpload>

    /**
     * Uses Room's default abort conflict strategy, so inserting a row whose jnid already exists
     * throws.
     */
    @Insert
    suspend fun insert(mediaUpload: MediaUpload)

    /**
     * Delete and update find the row by its jnid primary key. For delete, the other fields of the
     * passed object play no part.
     */
    @Delete
    suspend fun delete(mediaUpload: MediaUpload)

    @Query("DELETE FROM MediaUpload WHERE jnid = :jnid ")
    suspend fun deleteById(jnid: String)

    @Update
    suspend fun update(mediaUpload: MediaUpload)

    /**
     * Changes every row of the session in one statement.
     */
    @Query("UPDATE MediaUpload SET fileTypeId = :fileTypeId WHERE sessionJnid = :sessionJnid ")
    suspend fun updateFileTypeIdBySessionJnid(fileTypeId: String, sessionJnid: String)

    @Query("UPDATE MediaUpload SET isFinished = :status WHERE jnid = :jnid ")
    suspend fun updateStatus(status: Boolean, jnid: String)

}
