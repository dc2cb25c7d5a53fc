/*
 * Serializable holder of nullable id, name and type strings, with no number field.
 */
package com.dranetix.dranetix2.model.http.response

import kotlinx.serialization.Serializable

@Serializable
data class GalleryRelated(
    val id: String?,
    val name: String?,
    val type: String?
)
