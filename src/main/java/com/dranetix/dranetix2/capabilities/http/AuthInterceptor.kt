/*
 * Adds stored auth values to every OkHttp request: the CSRF token when one is stored, and the zone
 * token only when both it and the zone name are stored.
 */
package com.dranetix.dranetix2.capabilities.http

import com.dranetix.dranetix2.capabilities.encryptedstorage.EncryptedStorage
import com.dranetix.dranetix2.global.JnConstant
import okhttp3.Interceptor
import okhttp3.Response

class AuthInterceptor : Interceptor {

    val storage = EncryptedStorage()

    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()

        // add csrf header if exists
        storage.readString(JnConstant.Auth.CSRF_TOKEN.value)?.let {
            builder.addHeader(JnConstant.Auth.CSRF_HEADER_KEY.value, it)
        }

        // add zoneToken to request header
        storage.readString(JnConstant.Auth.ZONE_TOKEN.value)?.let { value ->
            storage.readString(JnConstant.Auth.ZONE.value)?.let { zone ->
                builder.addHeader("Cookie", "${zone}=${value}")
                // The zone token goes out twice, in a Cookie pair and in a header named after the
                // zone. Storage is read on each request, so a changed token applies to the next
                // call.
                builder.addHeader(zone, value)
            }
        }

        return chain.proceed(builder.build())
    }
}
