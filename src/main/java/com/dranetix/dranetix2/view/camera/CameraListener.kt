package com.dranetix.dranetix2.view.camera

/**
 * Four string values that CameraActivity reads from its launching intent.
 */
interface CameraListener {
    val parentJnid:String
    val salesRep: String
    val sessionJnid: String
    val fileTypeId: String
}
