/*
 * Carries one optional flag read from the wepay_first key, null when absent.
 */
package com.dranetix.dranetix2.model.http.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Notifications (
    @SerialName("wepay_first")
    val wepayFirst: Boolean? = null
)
