/*
 * Sends a login request as a JSON POST to one of two server endpoints and reports the result as a
 * JnOutcome flow. The blocking OkHttp call runs on the IO dispatcher. A Done outcome carries the
 * raw body, which is then decoded as an AuthResponse. Its tokens, zone and expiry are written to
 * encrypted storage before the outcome is passed on. Both public methods share this pipeline and
 * the saveAuthResponse helper, and the request is sent only when the returned flow is collected.
 */
package com.dranetix.dranetix2.domain.core

import com.dranetix.dranetix2.capabilities.encryptedstorage.EncryptedStorage
import com.dranetix.dranetix2.capabilities.http.Http
import com.dranetix.dranetix2.capabilities.http.UrlManager
import com.dranetix.dranetix2.capabilities.http.dto.AuthRequest
import com.dranetix.dranetix2.capabilities.http.dto.AuthResponse
import com.dranetix.dranetix2.capabilities.http.dto.JnGoogleAuthRequest
import com.dranetix.dranetix2.global.JnConstant
import com.dranetix.dranetix2.global.JnOutcome
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

class Authenticate {
    private val http = Http()
    private val encryptedPrefs = EncryptedStorage()
    suspend fun authenticate(request: AuthRequest): Flow<JnOutcome> {
        val url = UrlManager().authUrl()
        return flow {
            val body = Json.encodeToString(request).toRequestBody("application/json".toMediaType())
            val httpRequest = Request.Builder().url(url).post(body).build()
            try {
                // execute() blocks the thread, which is why the upstream flow is moved to
                // Dispatchers.IO by flowOn.
                val response = Http.internalClient.newCall(httpRequest).execute()
                if (response.isSuccessful) {
                    // A missing body is turned into an empty string, so Done always carries a
                    // non-null string.
                    emit(JnOutcome.Done(response.body?.string() ?: ""))
                } else {
                    emit(JnOutcome.Error(response.message))
                }
                // The response is closed only after its body has been read into a string.
                response.close()
            } catch (e: Exception) {
                // Exceptions thrown by the call are emitted as Error values instead of being
                // thrown to the collector.
                emit(JnOutcome.Error(e.localizedMessage ?: "unknown okhttp response error"))
            }
        }.flowOn(Dispatchers.IO).map { outcome ->
            if (outcome !is JnOutcome.Done) { outcome } else {
                // This map sits after flowOn, so decoding and saving run on the collector's
                // dispatcher rather than IO.
                val authResponse = Json.decodeFromString<AuthResponse>(outcome.body ?: "")
                saveAuthResponse(authResponse)
                outcome
            }
        }
    }

    /**
     * Follows the same pipeline as authenticate, but posts a JnGoogleAuthRequest to the admin auth
     * URL. Its stored values overwrite any saved by an earlier login.
     */
    suspend fun authenticateAs(request: JnGoogleAuthRequest): Flow<JnOutcome> {
        val url = UrlManager().getAdminAuthURL()

        return flow {
            val body = Json.encodeToString(request).toRequestBody("application/json".toMediaType())
            val httpRequest = Request.Builder().url(url).post(body).build()
            try {
                val response = Http.internalClient.newCall(httpRequest).execute()
                if (response.isSuccessful) {
                    emit(JnOutcome.Done(response.body?.string() ?: ""))
                } else {
                    emit(JnOutcome.Error(response.message))
                }
                response.close()
            } catch (e: Exception) {
                emit(JnOutcome.Error(e.localizedMessage ?: "unknown okhttp response error"))
            }
        }.flowOn(Dispatchers.IO).map { outcome ->
            if (outcome !is JnOutcome.Done) {
                outcome
            } else {
                val authResponse = Json.decodeFromString<AuthResponse>(outcome.body ?: "")
                saveAuthResponse(authResponse)
                outcome
            }
        }
    }
    /**
     * Each field goes under its own JnConstant key, and null fields are stored as empty strings.
     * expiresIn is stored as its toString text, for example 3600 becomes "3600".
     */
    private fun saveAuthResponse(auth: AuthResponse) {
        encryptedPrefs.writeString(JnConstant.Auth.CSRF_TOKEN.value, auth.csrfToken ?: "")
        encryptedPrefs.writeString(JnConstant.Auth.ZONE_TOKEN.value, auth.token ?: "")
        encryptedPrefs.writeString(JnConstant.Auth.ZONE.value, auth.zone ?: "")
        encryptedPrefs.writeString(JnConstant.Auth.JWT_ACCESS_TOKEN.value, auth.data.accessToken ?: "")
        encryptedPrefs.writeString(JnConstant.Auth.JWT_REFRESH_TOKEN.value, auth.data.refreshToken ?: "")
        encryptedPrefs.writeString(JnConstant.Auth.JWT_EXPIRE_IN.value, auth.data.expiresIn.toString())
    }
}
