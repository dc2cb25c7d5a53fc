/*
 * Holds one gallery record decoded from JSON by kotlinx.serialization. Each snake_case key maps to
 * a camelCase property, and the owners, primary and related values are decoded into their own
 * serializable types.
 */
package com.dranetix.dranetix2.model.http.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * No property has a default value, so with default Json settings every key must be present in the
 * input. Null is accepted for every property except record_type_name; a null or missing value
 * there makes decoding throw.
 */
@Serializable
data class GalleryResult(
    @SerialName("content_type")
    val contentType: String?,
    @SerialName("created_by")
    val createdBy: String?,
    @SerialName("created_by_name")
    val createdByName: String?,
    @SerialName("customer")
    val customer: String?,
    @SerialName("date_created")
    val dateCreated: Int?,
    @SerialName("date_file_created")
    val dateFileCreated: Int?,
    @SerialName("date_updated")
    val dateUpdated: Int?,
    @SerialName("description")
    val description: String?,
    @SerialName("filename")
    val filename: String?,
    @SerialName("is_active")
    val isActive: Boolean?,
    @SerialName("is_archived")
    val isArchived: Boolean?,
    @SerialName("jnid")
    val jnid: String?,
    @SerialName("owners")
    val owners: List<GalleryOwner>?,
    @SerialName("primary")
    val primary: GalleryPrimary?,
    @SerialName("record_type")
    val recordType: Int?,
    @SerialName("record_type_name")
    val recordTypeName: String,
    @SerialName("related")
    val related: List<GalleryRelated>?,
    @SerialName("sales_rep")
    val salesRep: String?,
    @SerialName("size")
    val size: Int?,
    @SerialName("subtype")
    val subtype: String?,
    @SerialName("type")
    val type: String?
)
