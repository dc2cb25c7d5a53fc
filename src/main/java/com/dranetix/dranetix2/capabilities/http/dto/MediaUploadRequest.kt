/*
 * Wraps one upload so that Gson writes it under the postData key.
 */
package com.dranetix.dranetix2.capabilities.http.dto

import com.google.gson.annotations.SerializedName

data class MediaUploadRequest(

    @SerializedName("postData")
    private val media: MediaUploadDTO

)
