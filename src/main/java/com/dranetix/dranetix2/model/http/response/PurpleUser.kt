/*
 * Holds a user record decoded from JSON with kotlinx.serialization, using nested objects for
 * notifications, mobile, calendar, profile and default-field data. Every property is nullable and
 * defaults to null, so a key missing from the payload decodes to null rather than failing, and
 * callers must null-check each field.
 */
package com.dranetix.dranetix2.model.http.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonArray

@Serializable
data class PurpleUser (
    val notifications: Notifications? = null,
    @SerialName("profile_id") val profileID: Long? = null,
    val mobile: Mobile? = null,
    @SerialName("beacon_enabled") val beaconEnabled: Boolean? = null,
    @SerialName("beacon_connection_skip") val beaconConnectionSkip: Boolean? = null,
    @SerialName("srs_enabled") val srsEnabled: Boolean? = null,
    val customer: String? = null,
    val type: String? = null,
    @SerialName("calendar_color") val calendarColor: String? = null,
    @SerialName("calendar_color_contrast_shade") val calendarColorContrastShade: String? = null,
    @SerialName("calendar_code") val calendarCode: String? = null,
    val mobiletags: JsonArray? = null,
    @SerialName("qb_rep_ids") val qbRepIDS: JsonArray? = null,
    @SerialName("is_active") val isActive: Boolean? = null,
    @SerialName("is_mobile_connected3") val isMobileConnected3: Boolean? = null,
    val location: Long? = null,
    @SerialName("date_created") val dateCreated: Long? = null,
    @SerialName("date_updated") val dateUpdated: Long? = null,
    @SerialName("date_status_change") val dateStatusChange: Long? = null,
    @SerialName("last_login_date") val lastLoginDate: Long? = null,
    @SerialName("last_login_mobile3") val lastLoginMobile3: Long? = null,
    val jnid: String? = null,
    val timezone: String? = null,
    val docks: List<String>? = null,
    val flags: JsonArray? = null,
    @SerialName("default_field") val defaultField: DefaultField? = null,
    val calendar: Calendar? = null,
    val contact: String? = null,
    val profile: Profile? = null,
    @SerialName("CAS") val cas: Double? = null,
    @SerialName("is_fetched") val isFetched: Boolean? = null
)
