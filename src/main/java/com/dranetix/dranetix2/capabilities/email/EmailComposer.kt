/*
 * Capacitor plugin that checks for an email app and opens one. canUseComposer asks the
 * PackageManager whether any activity handles an rfc822 ACTION_SEND. openComposer builds a
 * separate mailto ACTION_SENDTO intent that carries the recipients, subject and body. Because
 * these are different intents, a true result from the first does not mean the second will resolve.
 */
package com.dranetix.dranetix2.capabilities.email

import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import com.getcapacitor.JSArray
import com.getcapacitor.JSObject
import com.getcapacitor.NativePlugin
import com.getcapacitor.Plugin
import com.getcapacitor.PluginCall
import com.getcapacitor.PluginMethod

@NativePlugin
class EmailComposer: Plugin() {
    override fun load() {
    }

    @PluginMethod()
    fun canUseComposer(call: PluginCall) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "message/rfc822"

        val pm: PackageManager = context.packageManager
        // Flags of 0 apply no filtering to the matching activities. An empty list gives
        // canSendEmail false.
        val resInfos: List<ResolveInfo> = pm.queryIntentActivities(intent, 0)

        val ret = JSObject()
        ret.put("canSendEmail", resInfos.size != 0)
        call.resolve(ret)
    }

    @PluginMethod()
    fun openComposer(call: PluginCall) {
        val intent = Intent(Intent.ACTION_SENDTO)
        val subject = call.getString("subject", "")
        val body = call.getString("body", "")
        // A missing to array defaults to an empty one, which gives an intent with no recipients.
        val to = call.getArray("to", JSArray()).toList<String>().toTypedArray()
        val isAwesome = call.getBoolean("isAwesome", false)

        intent.data = Uri.parse("mailto:")
        intent.putExtra(Intent.EXTRA_EMAIL, to)
        intent.putExtra(Intent.EXTRA_SUBJECT, subject)
        intent.putExtra(Intent.EXTRA_TEXT, body)
        // The same body is sent both as plain text and as HTML text.
        intent.putExtra(Intent.EXTRA_HTML_TEXT, body)

        // Verify that the intent will resolve to an activity
        if (intent.resolveActivity(context.packageManager) != null) {
            activity.startActivity(intent)

            val ret = JSObject()
            ret.put("success", true)
            call.resolve(ret)
        } else {
            call.reject("Email client not configured on this device")
        }
    }
}
