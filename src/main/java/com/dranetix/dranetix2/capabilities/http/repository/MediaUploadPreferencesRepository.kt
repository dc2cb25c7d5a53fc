/*
 * Converts between a stored preferences set and a MediaUploadPreferences value. Reads arrive as a
 * Flow that emits again whenever the store changes. Writes go through one edit transaction that
 * overwrites all six keys.
 */
package com.dranetix.dranetix2.capabilities.http.repository

import android.content.Context
import androidx.datastore.preferences.core.edit
import com.dranetix.dranetix2.domain.mediaupload.MediaUploadPreferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class MediaUploadPreferencesRepository(
    private val context: Context
) {

    /**
     * Each emission rebuilds the whole value. A key that was never written comes back as an empty
     * string or an empty set, so callers cannot tell an unset field from one that was saved empty.
     */
    val mediaUploadPrefs: Flow<MediaUploadPreferences> = context.dataStore.data
        .map { preferences ->
            MediaUploadPreferences(
                domainEnv = preferences[MediaUploadPreferences.Keys.DOMAIN_ENV] ?: "",
                parentJnid = preferences[MediaUploadPreferences.Keys.PARENT_JNID] ?: "",
                sessionJnid = preferences[MediaUploadPreferences.Keys.SESSION_JNID] ?: "",
                salesRep = preferences[MediaUploadPreferences.Keys.SALES_REP] ?: "",
                fileTypeId =  preferences[MediaUploadPreferences.Keys.FILE_TYPE_ID] ?: setOf(),
                fileTypeName =  preferences[MediaUploadPreferences.Keys.FILE_TYPE_NAME] ?: setOf()
            )
        }

    /**
     * All six keys are written in one edit block, so collectors of mediaUploadPrefs see the update
     * as a single change rather than field by field.
     */
    internal suspend fun saveMediaUploadPrefs(mediaUploadPrefs: MediaUploadPreferences) {
        context.dataStore.edit { prefs ->
            prefs[MediaUploadPreferences.Keys.DOMAIN_ENV] = mediaUploadPrefs.domainEnv
            prefs[MediaUploadPreferences.Keys.PARENT_JNID] = mediaUploadPrefs.parentJnid
            prefs[MediaUploadPreferences.Keys.SESSION_JNID] = mediaUploadPrefs.sessionJnid
            prefs[MediaUploadPreferences.Keys.SALES_REP] = mediaUploadPrefs.salesRep
            prefs[MediaUploadPreferences.Keys.FILE_TYPE_ID] = mediaUploadPrefs.fileTypeId
            prefs[MediaUploadPreferences.Keys.FILE_TYPE_NAME] = mediaUploadPrefs.fileTypeName
        }
    }

}
