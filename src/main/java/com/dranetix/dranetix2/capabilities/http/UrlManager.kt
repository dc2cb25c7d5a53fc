/*
 * Builds server URLs by appending a fixed path to a base chosen from encrypted storage. A stored
 * host wins over everything else. Without one, the stored environment picks production or a dev
 * domain, and is _prod when none is stored. Both values are read once when the companion is first
 * used, so values stored later are not seen in the same process.
 */
package com.dranetix.dranetix2.capabilities.http

import com.dranetix.dranetix2.capabilities.encryptedstorage.EncryptedStorage
import com.dranetix.dranetix2.global.JnConstant

class UrlManager {

    companion object {
        private var env: String = EncryptedStorage().readString(
            JnConstant.Auth.HTTP_ENV.value
        ) ?: "_prod"
        private var host: String? = EncryptedStorage().readString(JnConstant.Auth.HTTP_HOST.value)
    }

    // auth endpoints
    fun accountURL(): String {
        return dynamicDomain("api1/account")
    }

    fun authUrl(): String {
        return dynamicDomain("api1/auth")
    }

    fun authPingURL(): String {
        return dynamicDomain("api1/auth/ping")
    }

    fun getAdminAuthURL(): String {
        return authServerDynamicDomain("api/admin/mobile/login")
    }

    // email endpoints
    fun emailURL(): String {
        return dynamicDomain("api1/emails")
    }

    // events endpoints
    fun eventsURL(): String {
        return dynamicDomain("api1/events")
    }

    // global search
    fun globalSearchURL(): String {
        return dynamicDomain("api2/GlobalSearch")
    }

    // file endpoints
    fun fileUpdateURL(jnid: String) =
        dynamicDomain("api1/files/$jnid")

    /**
     * This and fileGalleryURL build the same URL, and neither has the api1 prefix that
     * fileUpdateURL has.
     */
    fun fileDeleteURL(jnid: String) =
        dynamicDomain("files/$jnid")

    fun fileGalleryURL(jnid: String) =
        dynamicDomain("files/$jnid")

    fun imagesURL(): String {
        return dynamicDomain("images")
    }

    fun multipartUploadURL(): String {
        return dynamicDomain("files/multipartmobile")
    }

    // utility endpoints
    fun utilityRecordsURL(): String {
        return dynamicDomain("api1/utility/records")
    }

    fun resetPasswordUrl(): String {
        return dynamicDomain("api1/passwordreset")
    }

    /**
     * Example: token t, objectType job, jnid 42 gives
     * .../api/users/jobs/fieldassist2?token=t&job_id=42; the values are inserted as given.
     */
    fun getAccurenceURL(token: String, objectType: String, jnid: String): String{
        return dynamicDomain("api/users/${objectType}s/fieldassist2" +
                "?token=${token}&${objectType}_id=$jnid")
    }

    private fun dynamicDomain(path: String): String {
        return if (host != null) {
            "$host/${path}"
        } else if (env == "_prod") {
            "https://app.dranetix.com/${path}"
        } else {
            "https://app.${env}.dranetix.dev/${path}"
        }
    }

    /**
     * The same rules apply on the auth subdomain, but a stored host serves both kinds of URL.
     */
    private fun authServerDynamicDomain(path: String): String {
        return if (host != null) {
            "$host/${path}"
        } else if (env == "_prod") {
            "https://auth.dranetix.com/${path}"
        } else {
            "https://auth.${env}.dranetix.dev/${path}"
        }
    }
}
