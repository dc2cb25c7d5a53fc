/*
 * Maps an authentication reply to Kotlin, renaming snake_case JSON keys through SerialName.
 */
package com.dranetix.dranetix2.capabilities.http.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * All seven properties lack defaults, so decoding fails when any key is missing.
 */
@Serializable
data class AuthResponse (

    @SerialName("last_login")
    val lastLogin: Int,
    @SerialName("tz_offset")
    val tzOffset: Int,

    val token: String,
    @SerialName("csrf_token")
    val csrfToken: String,
    val zone: String,
    val status: String,
    val data: AuthResponseData

)
