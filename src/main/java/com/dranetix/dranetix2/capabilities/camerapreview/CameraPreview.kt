/*
 * Capacitor plugin whose startCamera copies the call's options into Intent extras and opens
 * MediaUploadActivity. The call resolves as soon as the activity is launched, not when it
 * finishes.
 */
package com.dranetix.dranetix2.capabilities.camerapreview

import android.content.Intent
import com.getcapacitor.NativePlugin
import com.getcapacitor.Plugin
import com.getcapacitor.PluginCall
import com.getcapacitor.PluginMethod
import com.dranetix.dranetix2.view.mediaupload.MediaUploadActivity

@NativePlugin
class CameraPreview: Plugin() {

    @PluginMethod()
    fun startCamera(call: PluginCall) {
        val intent = Intent(activity, MediaUploadActivity::class.java)

        intent.putExtra("inputType", call.getString("inputType"))
        intent.putExtra("domainEnv", call.getString("domainEnv"))
        intent.putExtra("parentJnid", call.getString("parentJnid"))
        intent.putExtra("salesRep", call.getString("salesRep"))
        // File type ids arrive as numbers but are passed on as a String array, so 3 becomes "3".
        // The names array is passed on as given.
        intent.putExtra("fileTypeIds", call.getArray("fileTypeIds").toList<Int>().map { it.toString() }.toTypedArray())
        intent.putExtra("fileTypeNames", call.getArray("fileTypeNames").toList<String>().toTypedArray())
        activity.startActivity(intent)
        call.resolve()
    }

}
