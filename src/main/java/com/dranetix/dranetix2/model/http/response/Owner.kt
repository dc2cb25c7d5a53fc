/*
 * Holds an optional id that kotlinx.serialization and Java serialization can both encode; the id
 * is null when absent.
 */
package com.dranetix.dranetix2.model.http.response

import kotlinx.serialization.Serializable

@Serializable
data class Owner(
    val id : String? = null
) :java.io.Serializable
