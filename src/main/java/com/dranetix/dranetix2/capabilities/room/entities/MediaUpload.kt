/*
 * Defines the Room row for one queued media upload. A new instance defaults to an unfinished JPEG
 * image stamped with its creation time in milliseconds. The row can format that time for display
 * and convert itself to the HTTP DTO.
 */
package com.dranetix.dranetix2.capabilities.room.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.dranetix.dranetix2.capabilities.http.dto.MediaUploadDTO
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.ThreadLocalRandom

@Entity
class MediaUpload {
    /**
     * jnid starts empty. generateNewId only returns a string and does not assign it here.
     */
    @PrimaryKey
    var jnid = ""
    var parentJnid = ""
    var sessionJnid = ""
    var title = ""
    var description = ""
    var filePath = ""
    var fileTypeName = ""
    var fileTypeId = 0
    var salesRep = ""
    var date: Long = Date().time
    var isFinished = false
    var contentType = "image/jpeg"
    var subType = "image"

    // Base-36 timestamp, a random part of at most seven base-36 digits and a short time-based suffix
    internal fun generateNewId(): String {
        // The suffix is millis modulo 37, so 0 to 36. In base 36, 36 is "10", so the suffix is one
        // or two characters and the id length varies.
        return System.currentTimeMillis().toString(36) + ThreadLocalRandom.current()
            .nextLong(0, 78364164095).toString(36) +
                (System.currentTimeMillis() % 37).toString(36)
    }

    internal fun formatDate(): String {
        // Uses the device's default locale and time zone, so the same stored date can print
        // differently on different devices.
        val sdf = SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.getDefault())
        return sdf.format(date)
    }

    internal fun convertEntityToDTO(): MediaUploadDTO {
        // The arguments are positional and mostly Strings, so their order must track the DTO
        // constructor. sessionJnid, fileTypeName and isFinished are not carried over.
        return MediaUploadDTO(
            jnid,
            parentJnid,
            fileTypeId.toString(),
            description,
            title,
            date,
            salesRep,
            contentType,
            subType,
            filePath
        )
    }

}
