/*
 * Decoded gallery reply holding a count and a results list that may be null.
 */
package com.dranetix.dranetix2.model.http.response

import kotlinx.serialization.Serializable

@Serializable
data class GalleryResponse(
    val count: Int,
    val results: List<GalleryResult>?
)
