/*
 * Fetches the image attachments linked to one record and returns them as a Flow of parsed gallery
 * responses. The JSON filter is posted through the shared Http.internalClient, and the result is
 * wrapped in a JnOutcome before decoding. The network call runs on the IO dispatcher only when the
 * flow is collected. Any failure reaches the collector as a thrown Exception.
 */
package com.dranetix.dranetix2.capabilities.http.repository

import com.dranetix.dranetix2.capabilities.http.Http
import com.dranetix.dranetix2.capabilities.http.UrlManager
import com.dranetix.dranetix2.global.JnOutcome
import com.dranetix.dranetix2.model.http.response.GalleryResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody

class GalleryRepository {

    private val http = Http()

    suspend fun getGalleryPhotos(jnid: String): Flow<GalleryResponse> {

        val body = buildGalleryRequestBody(jnid)

        val url = UrlManager().utilityRecordsURL()

        // The flow is cold: the body and URL above are built when the method is called, but
        // nothing is sent until the flow is collected.
        return flow {
            try {

                val mediaType = "application/json".toMediaType()

                val requestBody = body.toRequestBody(mediaType)


                val request = okhttp3.Request.Builder()
                    .url(url)
                    .post(requestBody).build()

                // execute() blocks the calling thread, so flowOn(Dispatchers.IO) below moves this
                // work off the collector's thread.
                val response = Http.internalClient.newCall(request).execute()


                if (response.isSuccessful) {
                    emit(
                        JnOutcome.Done(response.body?.string() ?: "")
                    )
                } else {
                    // A non-2xx reply passes on only the HTTP status message and drops the
                    // response body.
                    emit(JnOutcome.Error(response.message))
                }

                response.close()

            } catch (err: Exception) {
                emit(
                    JnOutcome.Error(err.localizedMessage ?: "unknown okhttp response error"),
                )

            }
        }.flowOn(Dispatchers.IO).map {
            when (it) {
                is JnOutcome.Done -> {
                    // A new parser is built for each emission. Unknown keys are ignored, but an
                    // empty body fails to decode, and that exception reaches the collector.
                    Json { ignoreUnknownKeys = true }.decodeFromString<GalleryResponse>(it.body ?: "")

                }

                is JnOutcome.Error -> {
                    // Rethrowing here makes both failure paths end as an exception at the
                    // collector rather than as an emitted value.
                    throw Exception(it.description)
                }

            }
        }
    }

    // Filter for active image attachments related to the given record.
    private fun buildGalleryRequestBody(jnid: String): String {
        // Each term condition sits in its own single-element array inside must.
        return """{"filter":{"must":[[{"term":{"type":"attachment"}}],[{"term":{"is_active":true}}],[{"term":{"subtype":"image"}}],[{"term":{"related.id":"${jnid}"}}]]}}"""
    }

}
