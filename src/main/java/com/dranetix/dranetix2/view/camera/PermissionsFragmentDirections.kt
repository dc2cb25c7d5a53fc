package com.dranetix.dranetix2.view.camera

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.dranetix.dranetix2.R

/**
 * The actions leaving PermissionsFragment in the navigation graph, in the form Safe Args
 * generates.
 */
class PermissionsFragmentDirections private constructor() {
    companion object {
        fun actionPermissionsToCamera(): NavDirections =
            ActionOnlyNavDirections(R.id.action_permissions_to_camera)
    }
}
