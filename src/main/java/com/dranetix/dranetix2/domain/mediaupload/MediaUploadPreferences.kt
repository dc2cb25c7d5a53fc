/*
 * Holds the media upload settings together with the DataStore keys whose names and value types
 * match its fields.
 */
package com.dranetix.dranetix2.domain.mediaupload

import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey
import com.dranetix.dranetix2.model.AttachmentFileType

data class MediaUploadPreferences(
    val domainEnv: String,
    val parentJnid: String,
    val sessionJnid: String,
    val salesRep: String,
    val fileTypeId: Set<String>,
    val fileTypeName: Set<String>
) {
    // Pairs each file type id with the name at the same position.
    internal fun toFileTypeArray(): List<AttachmentFileType> {
        val arr = ArrayList<AttachmentFileType>()
        // zip pairs the two sets in each set's iteration order and stops at the shorter one, so
        // ids {a, b, c} with names {x, y} give two entries and c is dropped.
        fileTypeId.zip(fileTypeName).forEach {
            arr.add(AttachmentFileType(it.first, it.second))
        }
        return arr
    }

    companion object Keys {
        val DOMAIN_ENV = stringPreferencesKey("domain_env")

        val PARENT_JNID = stringPreferencesKey("parent_jnid")

        val SESSION_JNID = stringPreferencesKey("session_jnid")

        val SALES_REP = stringPreferencesKey("sales_rep")

        /**
         * These are set-valued keys, so ids and names are stored as two separate sets.
         */
        val FILE_TYPE_ID = stringSetPreferencesKey("file_type_id")

        val FILE_TYPE_NAME = stringSetPreferencesKey("file_type_name")
    }
}
