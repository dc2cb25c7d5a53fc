/*
 * Serializable calendar model nesting BusinessHours; snake_case keys map to properties, and absent
 * keys decode as null.
 */
package com.dranetix.dranetix2.model.http.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Calendar(
    val weekends: Boolean? = null,
    @SerialName("start_day") val startDay: Long? = null,
    @SerialName("business_hours") val businessHours: BusinessHours? = null
)
