/*
 * Opens a full-screen viewer activity for a list of photo IDs sent from JavaScript.
 * openPhotoViewer rejects a missing or empty list and saves the call. It then opens the viewer at
 * once if permissions are held, or asks for them first. The permission result handler reads the
 * list back from the saved call and opens the viewer. openPhotoActivity copies the IDs into a
 * string list extra, adds the optional selected ID, starts the activity and resolves the saved
 * call. Permissions are also requested once at load.
 */
package com.dranetix.dranetix2.capabilities.photoviewer

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import com.getcapacitor.JSArray
import com.getcapacitor.NativePlugin
import com.getcapacitor.Plugin
import com.getcapacitor.PluginCall
import com.getcapacitor.PluginMethod
import com.dranetix.dranetix2.view.imagepreview.PdfTronPhotoViewerActivity

@NativePlugin(
    permissions = [
        Manifest.permission.INTERNET
    ]
)
class PhotoViewer : Plugin() {

    override fun load() {
        pluginRequestAllPermissions()
    }

    @PluginMethod
    fun openPhotoViewer(call: PluginCall) {
        val allPhotoJnids = call.getArray("allPhotoJnids")

        // A null array counts as length 0, so a missing list and an empty one both reject.
        if ((allPhotoJnids?.length() ?: 0) == 0){
            call.reject("The URL list cannot be empty!")
            return
        }

        // The call is saved so the permission callback can read the list again and settle the call
        // later.
        saveCall(call)

        if (hasRequiredPermissions()) {
            openPhotoActivity(allPhotoJnids)
        }else{
            pluginRequestAllPermissions()
        }
    }

    private fun openPhotoActivity(photoJnidList: JSArray) {
        val context = this.getActivity().baseContext
        val pdftronViewerActivity = Intent(context, PdfTronPhotoViewerActivity::class.java)

        val list = ArrayList<String>()

        photoJnidList.toList<String>().forEach {
            list.add(it)
        }

        pdftronViewerActivity.putStringArrayListExtra("photo_jnids", list)

        // This reads from the saved call, so saveCall must have run before this method.
        val selectedJnid = savedCall.getString("selectedJnid")

        selectedJnid?.let {
            pdftronViewerActivity.putExtra("selected_photo_jnid", it)
        }

        this.getActivity().startActivity(pdftronViewerActivity)
        savedCall.resolve()
    }


    override fun handleRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>?,
        grantResults: IntArray?
    ) {
        super.handleRequestPermissionsResult(requestCode, permissions, grantResults)

        // Only a denial of the first permission rejects. Any other result, including an empty or
        // null one, opens the viewer with the saved list; with no saved call (the request made at
        // load) there is nothing to open.
        if(savedCall != null) {
            grantResults?.let {
                if (it.isNotEmpty() && it[0] == PackageManager.PERMISSION_DENIED) {
                    savedCall?.error("User permission denied!")
                    return
                }
            }
        }

        val urlList : JSArray = savedCall?.getArray("allPhotoJnids") ?: return
        openPhotoActivity(urlList)
    }

    companion object {
        const val logTag : String = "photoViewer"
    }
}
