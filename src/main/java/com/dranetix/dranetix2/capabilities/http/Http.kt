/*
 * Wraps a shared OkHttpClient in cold Flows, each of which performs one HTTP call when collected
 * and emits the result. Every call is blocking `execute()` inside a `flow` builder. postForOutcome
 * and delete move that work onto Dispatchers.IO with flowOn; the other methods run it on the
 * collector's dispatcher. Text-returning methods turn a 2xx response into JnOutcome.Done with the
 * body text, and a non-2xx response or a caught exception into JnOutcome.Error. getAsByteArray
 * instead emits raw bytes or null.
 */
package com.dranetix.dranetix2.capabilities.http

import android.content.Context
import com.dranetix.dranetix2.global.JnOutcome
import id.zelory.compressor.Compressor
import java.io.File
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import okhttp3.FormBody
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

class Http {

    companion object {
        /**
         * Built once, on first access to the companion, and shared by every method and every Http
         * instance, so its timeouts and its AuthInterceptor network interceptor apply to all
         * requests made here.
         */
        val internalClient = OkHttpClient.Builder().connectTimeout(HttpConstants.CONNECT_TIMEOUT, TimeUnit.SECONDS)
            .addNetworkInterceptor(AuthInterceptor())
            .readTimeout(HttpConstants.READ_TIMEOUT, TimeUnit.SECONDS)
            .writeTimeout(HttpConstants.WRITE_TIMEOUT, TimeUnit.SECONDS)
            .build()
    }


    suspend inline fun <reified B : Any> postForOutcome(
        url: String, body: B
    ): Flow<JnOutcome> {
        // The flow is cold, so nothing is sent until it is collected, and each new collection
        // sends the request again.
        return flow<JnOutcome> {
            // Strings are sent as-is, anything else is serialized to JSON
            val jsonbody = if (body is String) body else Json.encodeToString(body)
            val okhttpRequestBody = jsonbody.toRequestBody("application/json".toMediaType())

            val mainRequest = Request.Builder().url(url).post(okhttpRequestBody).build()

            // The outcome is emitted outside the try, so an exception from the collector is not
            // taken for a failed call; use closes the response whatever happens.
            val outcome = try {
                internalClient.newCall(mainRequest).execute().use { response ->
                    if (response.isSuccessful)
                        // isSuccessful covers status codes 200 to 299; a successful response with
                        // no body gives Done("") rather than an error.
                        JnOutcome.Done(
                            response.body?.string() ?: ""
                        )
                    else
                        JnOutcome.Error(response.message)
                }
            } catch (e: Exception) {
                // Connection failures, timeouts and I/O errors from execute() end up here as an
                // Error carrying the exception's message.
                JnOutcome.Error(
                    e.localizedMessage ?: "unknown okhttp response error"
                )
            }
            emit(outcome)
        }.flowOn(Dispatchers.IO)
    }

    /**
     * Uploads one file compressed by Compressor as a multipart part named "files", with every
     * param also sent in the query string.
     */
    suspend inline fun postMultipart(
        url: String,
        params: HashMap<String, String>?,
        path: String,
        ctx: Context,
    ): Flow<JnOutcome> {
        return flow<JnOutcome> {
            // toHttpUrl throws on a malformed URL, and this is outside the try, so that exception
            // reaches the collector instead of becoming an Error.
            val urlBuilder = url.toHttpUrl()
                .newBuilder()
            // A HashMap gives no fixed key order, so the order of the query parameters can differ
            // between calls with the same map.
            if (!params.isNullOrEmpty()) for (s in params) urlBuilder.addQueryParameter(s.key, s.value)

            val multiPartBuilder = MultipartBody.Builder()
            // The "filename" entry is used both as a query parameter and as the part's file name;
            // without it the part's file name is "".
            val filename = params?.get("filename") ?: ""
            // The image is compressed before it is uploaded
            val compressedImageFile =
                Compressor.compress(ctx, File(path))
            // The part's content is the compressed file returned by Compressor, not the file at
            // path.
            val requestBody = multiPartBuilder.addFormDataPart(
                "files",
                filename,
                compressedImageFile.asRequestBody("application/octet-stream".toMediaTypeOrNull())
            ).build()

            val okhttpRequest = Request.Builder().url(urlBuilder.build()).post(requestBody).build()

            val outcome = try {
                internalClient.newCall(okhttpRequest).execute().use { response ->
                    if (response.isSuccessful)
                        JnOutcome.Done(response.body?.string() ?: "")
                    else
                        JnOutcome.Error(response.message)
                }
            } catch (e: Exception) {
                JnOutcome.Error(e.localizedMessage ?: "unknown okhttp response error")
            }
            emit(outcome)
        }

    }

    /**
     * Sends bodyParams as a form-encoded PUT body; a null or empty map sends an empty form.
     */
    suspend inline fun put(url: String, bodyParams: HashMap<String, String>?): Flow<JnOutcome> {
        return flow<JnOutcome> {
            val reqBuilder = FormBody.Builder()
            if (!bodyParams.isNullOrEmpty()) for (s in bodyParams) reqBuilder.add(s.key, s.value)

            val request = Request.Builder().url(url)
                .put(reqBuilder.build()).build()

            val outcome = try {
                internalClient.newCall(request).execute().use { response ->
                    if (response.isSuccessful) JnOutcome.Done(response.body?.string() ?: "")
                    else JnOutcome.Error(response.message)
                }
            } catch (e: Exception) {
                JnOutcome.Error(e.localizedMessage ?: "unknown okhttp response error")
            }
            emit(outcome)
        }
    }

    /**
     * For example, params {"q": "a b"} on a URL with no query give that URL with "?q=a%20b"
     * appended, because addQueryParameter encodes the values.
     */
    suspend inline fun get(
        url: String,
        params: HashMap<String, String>?,
    ): Flow<JnOutcome> {
        return flow<JnOutcome> {
            val urlBuilder = url.toHttpUrl()
                .newBuilder()

            if (!params.isNullOrEmpty()) {
                for (s in params) {
                    urlBuilder.addQueryParameter(s.key, s.value)
                }
            }

            val outcome = try {
                val requestUrl = urlBuilder.build()

                val request = Request.Builder()
                    .url(requestUrl)
                    .get()
                    .build()

                internalClient.newCall(request).execute().use { response ->
                    if (response.isSuccessful) {
                        // A 2xx response without a body makes `!!` throw inside the try, so the
                        // catch below turns it into an Error.
                        val body = response.body!!

                        JnOutcome.Done(body.string())
                    } else JnOutcome.Error(response.message)
                }
            } catch (e: Exception) {
                JnOutcome.Error(e.localizedMessage ?: "unknown okhttp response error")
            }
            emit(outcome)
        }
    }

    /**
     * Takes no parameters; the URL is parsed and rebuilt unchanged before the DELETE is sent.
     */
    suspend inline fun delete(
        url: String,
    ): Flow<JnOutcome> {
        return flow<JnOutcome> {
            val urlBuilder = url.toHttpUrl()
                .newBuilder()

            val outcome = try {
                val requestUrl = urlBuilder.build()

                val request = Request.Builder()
                    .url(requestUrl)
                    .delete()
                    .build()

                internalClient.newCall(request).execute().use { response ->
                    if (response.isSuccessful) {
                        val body = response.body!!

                        JnOutcome.Done(body.string())
                    } else JnOutcome.Error(response.message)
                }
            } catch (e: Exception) {
                JnOutcome.Error(e.localizedMessage ?: "unknown okhttp response error")
            }
            emit(outcome)
        }.flowOn(Dispatchers.IO)
    }

    /**
     * Emits at most one value: the body bytes on a 2xx response, null after a caught exception,
     * and nothing at all for a non-2xx response.
     */
    suspend inline fun getAsByteArray(
        url: String,
    ): Flow<ByteArray?> {
        return flow<ByteArray?> {
            val request = Request.Builder().url(url).get().build()

            try {
                val response = internalClient.newCall(request).execute()
                // The body is read before it is closed on the next line; when the response is not
                // successful, only the close runs.
                if (response.isSuccessful) emit(response.body?.bytes())
                response.body?.close()
            } catch (e: Exception) {
                println("Error in getAsByteArray: $e")
                // Collectors cannot tell a failed call from a response body that was null, because
                // both cases emit null.
                emit(null)
            }
        }
    }

}
