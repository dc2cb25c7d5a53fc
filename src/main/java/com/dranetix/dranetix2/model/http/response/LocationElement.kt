/*
 * Holds one location record decoded from JSON by kotlinx.serialization, covering address, contact,
 * branding, active flag and calendar settings.
 */
package com.dranetix.dranetix2.model.http.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property defaults to null, so a key absent from the JSON decodes to null instead of
 * raising a missing-field error; SerialName maps the snake_case keys, while unannotated properties
 * use their Kotlin names as keys.
 */
@Serializable
data class LocationElement (
    val id: Long? = null,
    val name: String? = null,
    val code: String? = null,
    @SerialName("address_line1") val addressLine1: String? = null,
    @SerialName("address_line2") val addressLine2: String? = null,
    val city: String? = null,
    @SerialName("state_text") val stateText: String? = null,
    @SerialName("country_name") val countryName: String? = null,
    val zip: String? = null,
    val phone: String? = null,
    @SerialName("logo_id") val logoID: String? = null,
    @SerialName("logo_url") val logoURL: String? = null,
    @SerialName("dummy_name") val dummyName: String? = null,
    @SerialName("header_color") val headerColor: String? = null,
    @SerialName("is_active") val isActive: Boolean? = null,
    val calendar: Calendar? = null,
    @SerialName("calendar_business_hours_start") val calendarBusinessHoursStart: Long? = null,
    @SerialName("calendar_business_hours_end") val calendarBusinessHoursEnd: Long? = null,
    @SerialName("calendar_weekends") val calendarWeekends: Boolean? = null,
    @SerialName("calendar_start_day") val calendarStartDay: Long? = null
)
