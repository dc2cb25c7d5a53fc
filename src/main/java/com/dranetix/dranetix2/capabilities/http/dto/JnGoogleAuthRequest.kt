/*
 * Carries a contact ID and Google ID token, serialized under JSON keys that differ from the
 * property names.
 */
package com.dranetix.dranetix2.capabilities.http.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class JnGoogleAuthRequest(
    @SerialName("contactId") val userId: String,
    @SerialName("googleJwtIdToken") val googleIdToken: String
)
