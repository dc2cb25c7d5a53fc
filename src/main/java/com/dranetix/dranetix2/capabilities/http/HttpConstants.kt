package com.dranetix.dranetix2.capabilities.http

object HttpConstants {
    // keys & values
    const val UNKNOWN_HTTP_ERROR = "unknown okhttp response error"

    // base url & dynamic domain stuff
    const val BASE_URL = "https://app.dranetix.com"

    // timeouts
    const val CONNECT_TIMEOUT = 10L
    const val READ_TIMEOUT = 15L
    const val WRITE_TIMEOUT = 15L
}
