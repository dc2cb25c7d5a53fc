/*
 * Holds one workflow record decoded with kotlinx.serialization from an HTTP response, mapping
 * snake_case JSON keys to Kotlin properties.
 */
package com.dranetix.dranetix2.model.http.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property is nullable and defaults to null, so a JSON object that omits any of these keys
 * still decodes.
 */
@Serializable
data class Workflow(
    val id: Long? = null,
    val order: Long? = null,
    @SerialName("object_type") val objectType: Type? = null,
    val name: String? = null,
    @SerialName("is_sub_contractor") val isSubContractor: Boolean? = null,
    @SerialName("is_supplier") val isSupplier: Boolean? = null,
    @SerialName("is_active") val isActive: Boolean? = null,
    @SerialName("can_access_by_all") val canAccessByAll: Boolean? = null,
    @SerialName("is_vendor") val isVendor: Boolean? = null,
    val status: List<Status>? = null,
    val icon: String? = null,
)
