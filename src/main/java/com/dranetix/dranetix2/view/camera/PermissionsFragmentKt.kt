@file:JvmName("PermissionsFragmentKt")

package com.dranetix.dranetix2.view.camera

import android.Manifest

/**
 * JvmField exposes the array to Java callers as a plain static field.
 */
@JvmField
internal val PERMISSIONS_REQUIRED = arrayOf(Manifest.permission.CAMERA)
private const val PERMISSIONS_REQUEST_CODE = 10
