/*
 * Gathers the media upload key strings, input-type tags and numeric defaults as compile-time
 * constants, so matching reads and writes share one spelling and one value.
 */
package com.dranetix.dranetix2.domain.mediaupload

object MediaUploadConstants {
    const val EXTRA_INPUT_TYPE = "inputType"
    const val EXTRA_PARENT_JNID = "parentJnid"
    const val EXTRA_SALES_REP = "salesRep"
    const val EXTRA_FILE_TYPE_IDS = "fileTypeIds"
    const val EXTRA_FILE_TYPE_NAMES = "fileTypeNames"
    const val EXTRA_FILE_TYPE_ID = "fileTypeId"
    const val EXTRA_SESSION_JNID = "sessionJnid"
    const val EXTRA_DOMAIN_ENV = "domainEnv"
    const val DATA_CONTENT_TYPE = "content_type"
    /**
     * The name and the value differ here: the key written is related, not parent_jnid.
     */
    const val DATA_PARENT_JNID = "related"
    const val DATA_TYPE = "type"
    const val DATA_SUBTYPE = "subtype"
    const val DATA_DESCRIPTION = "description"
    const val DATA_JNID = "jnid"
    /**
     * The two key families spell the same idea differently, for example salesRep against
     * sales_rep, so they cannot be swapped for each other.
     */
    const val DATA_SALES_REP = "sales_rep"
    const val DATA_DATE = "date"
    const val DATA_IMAGE_QUALITY = "quality"
    const val DATA_RESOLUTION_HEIGHT = "height"
    const val DATA_RESOLUTION_WIDTH = "width"
    const val DATA_FILENAME = "filename"
    const val DATA_PATH = "path"

    const val INPUT_TYPE_CAMERA = "camera"
    const val INPUT_TYPE_LIBRARY = "library"

    /**
     * A Long literal, so it can be passed where a Long is required without a conversion.
     */
    const val DEFAULT_WORKER_RETRY_TIME = 5L

    /**
     * The defaults give an 800 by 600 frame, a 4:3 landscape size, at quality 70.
     */
    const val DEFAULT_IMAGE_QUALITY = 70
    const val DEFAULT_RESOLUTION_HEIGHT = 600
    const val DEFAULT_RESOLUTION_WIDTH = 800

    // Datastore
    const val MEDIA_UPLOAD_PREFS = "media_upload_prefs"
}
