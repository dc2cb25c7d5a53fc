/*
 * Describes one status record decoded from an HTTP response with kotlinx.serialization, mapping
 * snake_case JSON keys onto Kotlin properties through SerialName.
 */
package com.dranetix.dranetix2.model.http.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property is nullable and defaults to null, so a key that is missing from the JSON decodes
 * to null rather than failing.
 */
@Serializable
data class Status(
    val id: Long? = null,
    val name: String? = null,
    @SerialName("is_lead") val isLead: Boolean? = null,
    @SerialName("is_closed") val isClosed: Boolean? = null,
    val stage: String? = null,
    @SerialName("is_active") val isActive: Boolean? = null,
    @SerialName("is_archived") val isArchived: Boolean? = null,
    @SerialName("send_to_quickbooks") val sendToQuickbooks: Boolean? = null,
    val order: Long? = null,
    @SerialName("profile_ids") val profileIDS: List<Long>? = null,
)
