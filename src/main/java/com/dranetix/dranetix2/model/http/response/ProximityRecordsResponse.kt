/*
 * Holds a count, optional results and location, and flags; each property has a default, so missing
 * fields decode without error.
 */
package com.dranetix.dranetix2.model.http.response

import kotlinx.serialization.Serializable

@Serializable
data class ProximityRecordsResponse(
    val count : Int = 0,
    var results: List<Result>? = null,
    var location: GeoLocation? = null,
    var showOnMap : Boolean? = null,
    var featureAvailable : Boolean = true,
    var error : Boolean? = null,
) : java.io.Serializable
