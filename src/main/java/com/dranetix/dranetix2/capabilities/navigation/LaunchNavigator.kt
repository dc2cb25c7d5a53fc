package com.dranetix.dranetix2.capabilities.navigation

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import org.json.JSONObject

/**
 * Opens the device's map app on a destination.
 */
class LaunchNavigator(private val context: Context) {

    /**
     * Returns null once the map app has been started, else the reason it could not be. Only
     * appName "geo" is supported; destType "coords" reads destName as "lat,lon", any other type
     * searches destName as a place or address.
     */
    fun navigate(params: JSONObject): String? {
        val appName = params.optString("appName", "geo")
        val destination = params.optString("destName", "").trim()
        if (destination.isEmpty()) return "No destination was given"
        if (appName != "geo") return "Navigation app '$appName' is not supported"

        val uri = if (params.optString("destType", "name") == "coords") {
            Uri.parse("geo:$destination?q=${Uri.encode(destination)}")
        } else {
            Uri.parse("geo:0,0?q=${Uri.encode(destination)}")
        }
        val intent = Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return try {
            context.startActivity(intent)
            null
        } catch (e: ActivityNotFoundException) {
            "No app is available to navigate with"
        }
    }
}
