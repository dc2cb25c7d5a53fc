/*
 * Holds a username and password as a serializable authentication request body.
 */
package com.dranetix.dranetix2.capabilities.http.dto

import kotlinx.serialization.Serializable

@Serializable
data class AuthRequest(

    val user: String,
    val pass: String,

)
