package com.dranetix.dranetix2.model.http.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
Class for deserializing server response from json
 */
@Serializable
data class ActivityType(

    @SerialName("ActivityTypeId")
    val activityTypeID: Long? = null,

    @SerialName("TypeName")
    val typeName: String? = null,

    @SerialName("ShowInJobShare")
    val showInJobShare: Boolean? = null,

    @SerialName("IsActive")
    val isActive: Boolean? = null,

    @SerialName("SortOrder")
    val sortOrder: Long? = null,

    @SerialName("Color")
    val color: String? = null

)
