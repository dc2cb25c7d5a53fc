/*
 * Request body for a file upload, serialized with kotlinx; three properties map to snake_case JSON
 * keys through SerialName.
 */
package com.dranetix.dranetix2.model.http.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class FileUploadBody (
    val related: String,
    val type: Int,
    val description: String,
    val filename: String,
    @SerialName("sales_rep")
    val salesRep : String,
    @SerialName("content_type")
    val contentType : String,
    val data : String,
    @SerialName("date_created")
    val dateCreated : Long
)
