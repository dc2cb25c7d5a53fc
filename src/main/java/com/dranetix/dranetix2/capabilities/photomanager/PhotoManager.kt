package com.dranetix.dranetix2.capabilities.photomanager

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.webkit.MimeTypeMap
import com.dranetix.dranetix2.capabilities.http.Http
import java.io.File
import java.io.IOException
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import okhttp3.Request

/**
 * Downloads photos into the app's cache (sub-folder "photos") and tells the MIME type of a Uri.
 */
class PhotoManager(private val context: Context) {

    /**
     * Emits the file Uri of the downloaded photo, named after the url's last segment with the
     * extension of its content type (jpg when unknown). A failed or empty download throws.
     */
    fun getUri(url: String): Flow<Uri> = flow {
        val request = Request.Builder().url(url).get().build()
        val file = Http.internalClient.newCall(request).execute().use { response ->
            val bytes = response.body?.bytes()
            if (!response.isSuccessful || bytes == null || bytes.isEmpty()) {
                throw IOException("Unable to download $url: ${response.code} ${response.message}")
            }
            val mimeType = response.body?.contentType()?.let { "${it.type}/${it.subtype}" }
            val extension = mimeType?.let { MimeTypeMap.getSingleton().getExtensionFromMimeType(it) } ?: "jpg"
            val name = Uri.parse(url).lastPathSegment ?: "photo"
            File(File(context.cacheDir, "photos").apply { mkdirs() }, "$name.$extension").apply {
                writeBytes(bytes)
            }
        }
        emit(Uri.fromFile(file))
    }.flowOn(Dispatchers.IO)

    /**
     * The content resolver's type for a content Uri, else the type of the path's extension; null
     * when unknown.
     */
    fun getMimeType(uri: Uri): String? {
        if (uri.scheme == ContentResolver.SCHEME_CONTENT) {
            return context.contentResolver.getType(uri)
        }
        val extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString())
        if (extension.isNullOrEmpty()) return null
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.lowercase(Locale.ROOT))
    }
}
