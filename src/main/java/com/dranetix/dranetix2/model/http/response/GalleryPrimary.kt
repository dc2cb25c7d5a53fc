/*
 * Serializable holder of nullable id, name, number and type strings.
 */
package com.dranetix.dranetix2.model.http.response

import kotlinx.serialization.Serializable

@Serializable
data class GalleryPrimary(
    val id: String?,
    val name: String?,
    val number: String?,
    val type: String?
)
