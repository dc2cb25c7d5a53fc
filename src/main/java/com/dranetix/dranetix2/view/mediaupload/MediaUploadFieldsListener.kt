/*
 * Callbacks the media upload list uses to report edited titles and captions and confirmed item
 * removals.
 */
package com.dranetix.dranetix2.view.mediaupload

import com.dranetix.dranetix2.capabilities.room.entities.MediaUpload

interface MediaUploadFieldsListener {
    fun onClickUpdateTitle(mediaUpload: MediaUpload, title: String)
    fun onClickUpdateDescription(mediaUpload: MediaUpload, desc: String)
    fun onClickRemoveMedia(jnid: String, path: String)
}
