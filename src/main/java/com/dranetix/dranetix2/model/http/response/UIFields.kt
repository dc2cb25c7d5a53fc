/*
 * Holds two optional JobElement lists, contact and job, for serialization.
 */
package com.dranetix.dranetix2.model.http.response

import kotlinx.serialization.Serializable

/**
 * Keys missing from the input decode to null through the defaults.
 */
@Serializable
data class UIFields(
    val contact: List<JobElement>? = null,
    val job: List<JobElement>? = null
)
