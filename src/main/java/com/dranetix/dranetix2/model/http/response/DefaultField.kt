/*
 * Decodes default fields per section: contacts become typed entries, while job and workorder stay
 * raw JSON arrays; a missing section stays null.
 */
package com.dranetix.dranetix2.model.http.response

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonArray

@Serializable
data class
DefaultField (val job: JsonArray? = null, val contact: List<DefaultFieldContact>? = null, val workorder: JsonArray? = null)
