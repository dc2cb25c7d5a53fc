/*
 * Kotlinx-serializable holder for an access token, its expiry value and refresh token.
 */
package com.dranetix.dranetix2.capabilities.http.dto

import kotlinx.serialization.Serializable

@Serializable
data class AuthResponseData(
    val accessToken: String,
    val expiresIn: Int,
    val refreshToken: String
)
