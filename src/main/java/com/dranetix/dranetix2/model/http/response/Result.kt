package com.dranetix.dranetix2.model.http.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One record of the nearby-records query. Every field defaults to null, so a key the query's
 * field list leaves out still decodes. java.io.Serializable lets the response go in an Intent.
 */
@Serializable
data class Result(
    val jnid: String? = null,
    val type: String? = null,
    @SerialName("display_name") val displayName: String? = null,
    @SerialName("address_line1") val addressLine1: String? = null,
    @SerialName("address_line2") val addressLine2: String? = null,
    val city: String? = null,
    @SerialName("state_text") val stateText: String? = null,
    val zip: String? = null,
    @SerialName("first_name") val firstName: String? = null,
    @SerialName("last_name") val lastName: String? = null,
    val name: String? = null,
    val geo: GeoLocation? = null,
    @SerialName("date_created") val dateCreated: Long? = null,
    @SerialName("date_updated") val dateUpdated: Long? = null
) : java.io.Serializable {

    /**
     * One line such as "1 Main St, Unit 2, Springfield, IL 62701". Blank or missing parts are
     * left out, so a record without an address gives "".
     */
    fun address(): String {
        val stateZip = listOf(stateText, zip).filterNot { it.isNullOrBlank() }.joinToString(" ") { it!!.trim() }
        return listOf(addressLine1, addressLine2, city, stateZip)
            .filterNot { it.isNullOrBlank() }
            .joinToString(", ") { it!!.trim() }
    }

    /**
     * The display name, else the person's first and last name, else the record's name, else "".
     */
    fun name(): String {
        if (!displayName.isNullOrBlank()) return displayName.trim()
        val personName = listOf(firstName, lastName).filterNot { it.isNullOrBlank() }.joinToString(" ") { it!!.trim() }
        if (personName.isNotEmpty()) return personName
        return name?.trim() ?: ""
    }
}
