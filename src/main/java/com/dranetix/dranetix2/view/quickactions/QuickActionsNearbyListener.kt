/*
 * Receives taps on nearby rows: the row index and whether the camera icon was hit.
 */
package com.dranetix.dranetix2.view.quickactions

import java.io.Serializable

interface QuickActionsNearbyListener: Serializable {
    fun onClickNearbyItem(index: Int, isCamera: Boolean)
}
