/*
 * Requests camera permission as soon as the fragment is created. When it is granted, the fragment
 * navigates to the camera destination in the activity's fragment container. A denial only shows a
 * toast and leaves the user on this screen. hasPermissions lets other code check whether every
 * entry in PERMISSIONS_REQUIRED is already granted.
 */
package com.dranetix.dranetix2.view.camera

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.navigation.Navigation
import com.dranetix.dranetix2.R

@JvmField
internal val PERMISSIONS_REQUIRED = arrayOf(Manifest.permission.CAMERA)
private const val PERMISSIONS_REQUEST_CODE = 10

class PermissionsFragment : Fragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // PERMISSIONS_REQUEST_CODE must match the case checked in onRequestPermissionsResult.
        requestPermissions(PERMISSIONS_REQUIRED, PERMISSIONS_REQUEST_CODE)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>,
        grantResults: IntArray
    ) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        when (requestCode) {
            PERMISSIONS_REQUEST_CODE -> {
                // Only the first result is checked, which matches the single CAMERA entry
                // requested; an empty array, as when the request is interrupted, gives null and
                // counts as denied.
                val grantedCamera = grantResults.firstOrNull()
                if (grantedCamera != null && grantedCamera == PackageManager.PERMISSION_GRANTED){
                    Toast.makeText(
                        context, "Permission request granted", Toast.LENGTH_LONG
                    ).show()
                    val direction = PermissionsFragmentDirections.actionPermissionsToCamera()
                    Navigation.findNavController(requireActivity(), R.id.fragment_container).navigate(direction)
                } else {
                    Toast.makeText(
                        context, "Permission request denied", Toast.LENGTH_LONG
                    ).show()
                }
            }
        }
    }

    companion object {
        /**
         * With CAMERA as the only entry, this is true just when that permission is granted.
         */
        fun hasPermissions(context: Context) = PERMISSIONS_REQUIRED.all {
            ContextCompat.checkSelfPermission(
                context, it) == PackageManager.PERMISSION_GRANTED
        }
    }
}
