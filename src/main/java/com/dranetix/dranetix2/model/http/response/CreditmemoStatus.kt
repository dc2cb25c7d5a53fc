/*
 * Decodes a status from the JSON keys Value and Name; a missing key leaves that field null.
 */
package com.dranetix.dranetix2.model.http.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CreditmemoStatus (

  @SerialName("Value") val value : Long? = null,
  @SerialName("Name") val name : String? = null

)
