package com.dranetix.dranetix2.view.gallery

import androidx.lifecycle.ViewModel

/**
 * Shared by the photo viewer activity and its page fragments (activityViewModels): the jnids of
 * the photos to page through, or a single local photo path.
 */
class GalleryViewModel : ViewModel() {
    var photoJnidList: List<String> = emptyList()
    var photoPath: String? = null
}
