/*
 * Describes device and app details; each field is an optional string, left null when missing.
 */
package com.dranetix.dranetix2.model.http.response

import kotlinx.serialization.Serializable

@Serializable
data class Mobile (
    val manufacturer: String? = null,
    val device: String? = null,
    val platform: String? = null,
    val osversion: String? = null,
    val appversion: String? = null,
    val appbuild: String? = null
)
