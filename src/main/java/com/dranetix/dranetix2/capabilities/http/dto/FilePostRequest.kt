/*
 * Request body for posting a file payload string with its metadata, whose Kotlin names Gson maps
 * to snake_case JSON keys.
 */
package com.dranetix.dranetix2.capabilities.http.dto

import com.google.gson.annotations.SerializedName
import java.util.Date

data class FilePostRequest(
    @SerializedName("data") val data: String,
    @SerializedName("related") val related: String,
    @SerializedName("type") val type: Int,
    @SerializedName("description") val description: String,
    @SerializedName("filename") val fileName: String,
    @SerializedName("date_created") val dateCreated: Date,
    @SerializedName("sales_rep") val salesRep: String,
    @SerializedName("content_type") val contentType: String
)
