/*
 * Pairs a file type id with a name, which toString returns.
 */
package com.dranetix.dranetix2.model

data class AttachmentFileType(
    val fileTypeId: String,
    val fileTypeName: String
) {

    override fun toString() = fileTypeName
}
