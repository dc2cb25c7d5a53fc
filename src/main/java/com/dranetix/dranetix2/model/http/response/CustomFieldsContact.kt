/*
 * Holds one custom contact field decoded from JSON with kotlinx.serialization; every property
 * defaults to null, so absent keys decode as null, and SerialName maps the snake_case and
 * PascalCase keys.
 */
package com.dranetix.dranetix2.model.http.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject

/**
 * Options and dataType stay raw JsonArray and JsonObject trees, so their inner shape is not
 * checked when decoding and callers must read them by hand.
 */
@Serializable
data class CustomFieldsContact(
    val field: String? = null,
    val title: String? = null,
    val type: String? = null,
    val visible: Boolean? = null,
    @SerialName("is_currency")
    val isCurrency: Boolean? = null,
    val options: JsonArray? = null,
    @SerialName("is_ddn")
    val isDdn: Boolean? = null,
    @SerialName("is_required")
    val isRequired: Boolean? = null,
    @SerialName("can_currency")
    val canCurrency: Boolean? = null,
    @SerialName("SortOrder")
    val sortOrder: Long? = null,
    @SerialName("can_edit")
    val canEdit: Boolean? = null,
    @SerialName("DataType")
    val dataType: JsonObject? = null
)
