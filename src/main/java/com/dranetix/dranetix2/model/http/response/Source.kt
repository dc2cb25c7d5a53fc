/*
 * Maps a job source record with PascalCase JSON keys onto camelCase properties, and each field
 * defaults to null when its key is missing.
 */
package com.dranetix.dranetix2.model.http.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Source(
    @SerialName("JobSourceId") val jobSourceID : Long?= null ,
    @SerialName("SourceName") val sourceName :String?= null ,
    @SerialName("IsActive") val isActive :Boolean?= null ,
    @SerialName("SortOrder") val sortOrder :Long?= null
)
