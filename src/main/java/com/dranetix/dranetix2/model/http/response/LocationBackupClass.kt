/*
 * Same nullable id as Location, but only kotlinx serialization applies, not java.io.Serializable.
 */
package com.dranetix.dranetix2.model.http.response

import kotlinx.serialization.Serializable

@Serializable
data class LocationBackupClass(val id: Long? = null)
