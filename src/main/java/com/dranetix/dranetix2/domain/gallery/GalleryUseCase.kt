/*
 * Passes a gallery photo request for a jnid to a newly created GalleryRepository on each call and
 * returns its flow unchanged.
 */
package com.dranetix.dranetix2.domain.gallery

import com.dranetix.dranetix2.capabilities.http.repository.GalleryRepository
import com.dranetix.dranetix2.model.http.response.GalleryResponse
import kotlinx.coroutines.flow.Flow

class GalleryUseCase() {
    internal suspend fun getGalleryPhotos(jnid: String): Flow<GalleryResponse> =
        GalleryRepository().getGalleryPhotos(jnid)
}
