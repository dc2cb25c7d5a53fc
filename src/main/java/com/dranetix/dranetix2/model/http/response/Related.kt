/*
 * Decodes an optional id, name, number and type, each null when absent, and also implements
 * java.io.Serializable.
 */
package com.dranetix.dranetix2.model.http.response

import kotlinx.serialization.Serializable

@Serializable
data class Related(
    val id: String? = null,
    val name: String? = null,
    val number: String? = null,
    val type: String? = null
) : java.io.Serializable
