/*
 * Supplies one process-wide Room database for MediaUpload rows. Callers invoke the companion like
 * a function: the first call builds the database and later calls reuse it. The DAO getter then
 * gives access to the table.
 */
package com.dranetix.dranetix2.capabilities.room

import android.content.Context
import androidx.preference.PreferenceManager
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.dranetix.dranetix2.capabilities.room.dao.MediaUploadDao
import com.dranetix.dranetix2.capabilities.room.entities.MediaUpload

/**
 * The builder registers no migrations, so raising this version needs a matching migration added
 * there.
 */
@Database(entities = [MediaUpload::class], version = 2, exportSchema = false)
abstract class JNDataBase : RoomDatabase() {
    abstract fun mediaUploadDao(): MediaUploadDao

    companion object {
        private const val DBNAME_KEY = "dbname_key"

        @Volatile
        private var instance: JNDataBase? = null
        private val LOCK = Any()
        /**
         * The unlocked read serves the common case. The second check inside the lock stops two
         * threads that both saw null from building two instances.
         */
        operator fun invoke(context: Context) = instance ?: synchronized(LOCK) {
            instance ?: buildDatabase(context).also { instance = it }
        }

        /**
         * The file name comes from default shared preferences, so with nothing stored the database
         * is jn.db; a later change only applies before the instance is built.
         */
        private fun buildDatabase(context: Context) =
            Room.databaseBuilder(
                context.applicationContext,
                JNDataBase::class.java,
                PreferenceManager.getDefaultSharedPreferences(context)
                    .getString(DBNAME_KEY, "jn") + ".db"
            ).build()

    }

}
