/*
 * Holds one task type decoded from a JSON response, mapping each PascalCase key to a camelCase
 * property through @SerialName.
 */
package com.dranetix.dranetix2.model.http.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property is nullable and defaults to null, so a key missing from the payload decodes to
 * null instead of failing.
 */
@Serializable
data class TaskType(
    @SerialName("TaskTypeId")
    val taskTypeID: Long? = null,
    @SerialName("TypeName")
    val typeName: String? = null,
    @SerialName("DefaultName")
    val defaultName: String? = null,
    @SerialName("Icon")
    val icon: String? = null,
    @SerialName("HideFromTaskList")
    val hideFromTaskList: Boolean? = null,
    @SerialName("HideFromCalendarView")
    val hideFromCalendarView: Boolean? = null,
    @SerialName("IsActive")
    val isActive: Boolean? = null,
    @SerialName("SortOrder")
    val sortOrder: Long? = null
)
