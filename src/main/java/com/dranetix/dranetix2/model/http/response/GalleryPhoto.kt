/*
 * Holds one gallery photo record decoded from a JSON HTTP response with kotlinx.serialization;
 * snake_case keys map to camelCase properties through @SerialName.
 */
package com.dranetix.dranetix2.model.http.response

import kotlinx.serialization.Serializable
import kotlinx.serialization.SerialName

/**
 * No property has a default, so the generated serializer treats every key as required unless the
 * Json instance is configured otherwise; nullable types still accept explicit JSON nulls.
 */
@Serializable
data class GalleryPhoto(
    val customer : String?,
    val type: String?,
    @SerialName("created_by")
    val createdBy: String?,
    @SerialName("created_by_name")
    val createdByName: String?,
    @SerialName("is_active")
    val isActive: Boolean?,
    val filename: String?,
    @SerialName("content_type")
    val contentType: String?,
    val size: Int?,
    val jnid: String?,
    @SerialName("date_created")
    val dateCreated: Long?,
    @SerialName("date_updated")
    val dateUpdated: Long?,
    @SerialName("is_private")
    val isPrivate: Boolean?,
    val related: String?,
    val primary: String?,
    val owners: String?,
    @SerialName("sales_rep")
    val salesRep: String?,
    @SerialName("is_archived")
    val isArchived: Boolean?,
    @SerialName("record_type")
    val recordType: Int?,
    @SerialName("record_type_name")
    val recordTypeName: String?,
)
