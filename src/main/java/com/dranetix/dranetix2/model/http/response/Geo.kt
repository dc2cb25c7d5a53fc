/*
 * Latitude/longitude pair where each coordinate defaults to null when absent from decoded input.
 */
package com.dranetix.dranetix2.model.http.response

import kotlinx.serialization.Serializable

@Serializable
data class Geo(
    val lat: Double? = null,
    val lon: Double? = null
)
