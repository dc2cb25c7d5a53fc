package com.dranetix.dranetix2.model.http.response

import kotlinx.serialization.Serializable
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * A point in decimal degrees. Missing coordinates decode to null and count as 0.0 in
 * distanceInMeters.
 */
@Serializable
data class GeoLocation(
    val lat: Double? = null,
    val lon: Double? = null
) : java.io.Serializable {

    /**
     * Great-circle (haversine) distance to other in metres, on a sphere of the Earth's mean radius.
     */
    fun distanceInMeters(other: GeoLocation): Double {
        val lat1 = Math.toRadians(lat ?: 0.0)
        val lat2 = Math.toRadians(other.lat ?: 0.0)
        val dLat = lat2 - lat1
        val dLon = Math.toRadians((other.lon ?: 0.0) - (lon ?: 0.0))
        val h = sin(dLat / 2).pow(2) + cos(lat1) * cos(lat2) * sin(dLon / 2).pow(2)
        return 2 * EARTH_RADIUS_METERS * asin(min(1.0, sqrt(h)))
    }

    companion object {
        private const val EARTH_RADIUS_METERS = 6_371_008.8
    }
}
