/*
 * Serializable business-hours model whose nullable fields default to null when keys are absent.
 */
package com.dranetix.dranetix2.model.http.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BusinessHours(
    val start: Long? = null,
    val end: Long? = null,
    @SerialName("is_defined") val isDefined: Boolean? = null
)
