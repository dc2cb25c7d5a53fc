/*
 * Copies an InputStream fully into memory and then writes it to a new temp file, returning that
 * file's path.
 */
package com.dranetix.dranetix2.capabilities.filesystem

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

class JnFileUtils {
    @Throws(IOException::class)
    internal fun convertContentToTempFile(inputStream: InputStream, filename: String): String {
        var buffer = getBytes(inputStream)
        // The name is the temp-file prefix and the null suffix gives ".tmp"; a prefix shorter than
        // three characters throws IllegalArgumentException.
        var file = File.createTempFile(filename, null)
        FileOutputStream(file).use { outputStream ->
            outputStream.write(buffer)
        }

        return file.path
    }

    /**
     * Reads up to 1024 bytes per call until read returns -1, without closing the stream; 2500
     * bytes might arrive as 1024, 1024 and 452.
     */
    fun getBytes(inputStream: InputStream): ByteArray {
        var byteBuffer = ByteArrayOutputStream()
        var bufferSize = 1024
        var buffer = ByteArray(bufferSize)

        var len = 0
        len = inputStream.read(buffer)
        while (len != -1) {
            byteBuffer.write(buffer, 0, len)
            len = inputStream.read(buffer)
        }

        return byteBuffer.toByteArray()
    }
}
