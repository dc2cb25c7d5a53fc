package com.dranetix.dranetix2.model.http.response

import kotlinx.serialization.Serializable

/**
 * The account's own contact. Only the id is read; other keys are left to ignoreUnknownKeys.
 */
@Serializable
data class AccountResponseContact(
    val jnid: String? = null
)
