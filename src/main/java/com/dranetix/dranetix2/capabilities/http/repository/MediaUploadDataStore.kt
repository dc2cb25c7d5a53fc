package com.dranetix.dranetix2.capabilities.http.repository

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore
import com.dranetix.dranetix2.domain.mediaupload.MediaUploadConstants

/**
 * The media upload preferences. The delegate keeps one DataStore per process for this file name,
 * whichever Context reads it.
 */
val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = MediaUploadConstants.MEDIA_UPLOAD_PREFS)
