/*
 * Holds an optional numeric id, defaulting to null; both kotlinx and java.io serialization can
 * persist it.
 */
package com.dranetix.dranetix2.model.http.response

import kotlinx.serialization.Serializable

@Serializable
data class Location(
        val id: Long? = null): java.io.Serializable
