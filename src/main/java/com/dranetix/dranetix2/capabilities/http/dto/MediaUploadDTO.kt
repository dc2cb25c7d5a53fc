/*
 * Holds one media upload's fields; subType falls back to image when the caller leaves it out.
 */
package com.dranetix.dranetix2.capabilities.http.dto

data class MediaUploadDTO(
    val jnid: String,
    val parentJnid: String,
    val fileTypeId: String,
    val description: String,
    val title: String,
    val date: Long,
    val salesRep: String,
    val contentType: String,
    val subType: String = "image",
    val path: String
)
