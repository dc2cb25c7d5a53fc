/*
 * Holds one user record decoded by kotlinx.serialization, with SerialName mapping snake_case JSON
 * keys onto these properties.
 */
package com.dranetix.dranetix2.model.http.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property is nullable and defaults to null, so a JSON object that omits a key or sends null
 * still decodes and leaves that property null.
 */
@Serializable
data class UserElement(
    @SerialName("first_name") val firstName: String? = null,
    @SerialName("last_name") val lastName: String? = null,
    @SerialName("image_id") val imageID: String? = null,
    val id: String? = null,
    @SerialName("calendar_color") val calendarColor: String? = null,
    @SerialName("calendar_color_contrast_shade") val calendarColorContrastShade: String? = null,
    val email: String? = null,
    @SerialName("is_active") val isActive: Boolean? = null,
    @SerialName("image_url") val imageURL: String? = null,
    val name: String? = null
)
