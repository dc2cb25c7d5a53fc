/*
 * Exposes a Capacitor plugin method that reads a file from a content URI, encodes it as Base64 and
 * posts it as JSON to the app's own server. sendHttp blocks on the suspending uploadFile.
 * uploadFile checks the permission, the file path and the target URL, then builds a
 * FileUploadBody. It collects the single outcome from PostJsonOutcome and resolves or rejects the
 * call with it.
 */
package com.dranetix.dranetix2.capabilities.http

import android.Manifest
import android.net.Uri
import android.util.Base64
import com.getcapacitor.NativePlugin
import com.getcapacitor.Plugin
import com.getcapacitor.PluginCall
import com.getcapacitor.PluginMethod
import com.dranetix.dranetix2.capabilities.filesystem.JnFileUtils
import com.dranetix.dranetix2.global.JnOutcome
import com.dranetix.dranetix2.model.http.request.FileUploadBody
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.runBlocking

@NativePlugin(
    permissions = [Manifest.permission.READ_EXTERNAL_STORAGE]
)
class CAPHttp : Plugin() {

    override fun load() {
        pluginRequestAllPermissions()
    }

    /**
     * runBlocking holds the calling thread until the flow has emitted; flowOn moves only the
     * upstream network request to the IO dispatcher.
     */
    @PluginMethod
    fun sendHttp(call: PluginCall) = runBlocking {
        uploadFile(call)
    }

    /**
     * A missing permission is asked for and the call is rejected; the page may send it again once
     * it is granted.
     */
    suspend fun uploadFile(call: PluginCall) {

        if (!hasRequiredPermissions()) {
            pluginRequestAllPermissions()
            return call.reject("The storage permission is not granted!")
        }
        call.save()

        val filePathUri = call.getString("filePath", "")
        if (filePathUri.isNullOrEmpty()) {
            return call.reject("The path cannot be empty!")
        } else if (!isAppUrl(call.getString("url", ""))) {
            return call.reject("The url is not allowed!")
        } else {
            val uri = Uri.parse(filePathUri)
            uri?.let {
                val istream = getContext().contentResolver.openInputStream(it)
                // use closes the stream once the upload has been collected, including when an
                // exception is thrown.
                istream?.use { inputStream ->

                    val jnFileUtils = JnFileUtils()
                    val bytes = jnFileUtils.getBytes(inputStream)

                    val remoteURL = call.getString("url", "")

                    val jnid = call.getString("related", "")
                    val sales_rep = call.getString("sales_rep")
                    val description = call.getString("description")
                    val filenameField = call.getString("filename")
                    // type falls back to 1 when the page does not send it.
                    val typeField = call.getInt("type", 1)
                    val contentType = call.getString("content_type")
                    // This is the time of the upload, not the file's own modification time; it is
                    // sent as epoch milliseconds.
                    val lastModified = Date()

                    val base64image = getBase64FromBytes(bytes)

                    val fileUploadData = FileUploadBody(
                        jnid,
                        typeField,
                        description,
                        filenameField,
                        sales_rep,
                        contentType,
                        base64image,
                        lastModified.time
                    )

                    // The page is resolved with no data, so the server's response text is dropped;
                    // an error passes on its message.
                    PostJsonOutcome(body = fileUploadData, remoteURL)
                        .emitOutcome()
                        .flowOn(Dispatchers.IO)
                        .collect {
                            when (it) {
                                is JnOutcome.Done -> {
                                    call.resolve()
                                }
                                is JnOutcome.Error -> {
                                    call.reject(it.description)
                                }
                            }
                        }
                }
            }
        }
    }

    private fun isAppUrl(url: String?): Boolean {
        if (url.isNullOrEmpty()) return false
        val target = Uri.parse(url)
        val app = Uri.parse(UrlManager().accountURL())
        return target.scheme.equals(app.scheme, ignoreCase = true) &&
            target.host.equals(app.host, ignoreCase = true) &&
            target.port == app.port &&
            target.userInfo == null
    }

    private fun getBase64FromBytes(bytes: ByteArray): String {
        // DEFAULT wraps the output with line breaks every 76 characters, so the JSON string holds
        // newlines.
        return Base64.encodeToString(bytes, Base64.DEFAULT)
    }
}
