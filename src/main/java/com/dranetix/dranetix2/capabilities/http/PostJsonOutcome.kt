package com.dranetix.dranetix2.capabilities.http

import com.dranetix.dranetix2.global.JnOutcome
import com.dranetix.dranetix2.model.http.request.FileUploadBody
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

class PostJsonOutcome(private val body: Any, private val url: String) {

    fun emitOutcome(): Flow<JnOutcome> = flow {
        // A String body is sent as-is; anything else must be a FileUploadBody, and that cast runs
        // before the try, so a wrong type ends the flow with an exception.
        val body = when (body) {
            is String -> {
                body
            }
            else -> {
                Json.encodeToString(body as FileUploadBody)
            }
        }

        val json = "application/json"

        val requestBody = body.toRequestBody(json.toMediaType())

        val builder = Request.Builder()
            .url(url)
            .post(requestBody)

        // Exactly one outcome is emitted, whether the request succeeds, fails or throws. It is
        // emitted outside the try, so an exception from the collector is not taken for a failed
        // request; use closes the response whatever happens.
        val outcome = try {
            Http.internalClient.newCall(builder.build()).execute().use { response ->
                if (response.isSuccessful) {
                    JnOutcome.Done(response.body?.string() ?: "")
                } else {
                    JnOutcome.Error(response.message)
                }
            }
        } catch (e: Exception) {
            JnOutcome.Error(e.localizedMessage ?: HttpConstants.UNKNOWN_HTTP_ERROR)
        }
        emit(outcome)
    }
}
