/*
 * Exposes a Capacitor method that gathers navigation options from the JavaScript call into a JSON
 * object and hands them to LaunchNavigator. The call is resolved or rejected based on the
 * navigator's result. The navigator is built once in load; if construction throws, the error is
 * logged and it stays null.
 */
package com.dranetix.dranetix2.capabilities.navigation

import android.util.Log
import com.getcapacitor.NativePlugin
import com.getcapacitor.Plugin
import com.getcapacitor.PluginCall
import com.getcapacitor.PluginMethod
import org.json.JSONObject

@NativePlugin
class NavigationPlugin : Plugin() {

    private var launchNavigator: LaunchNavigator? = null

    override fun load() {
        try {
            launchNavigator = LaunchNavigator(activity.applicationContext)
        } catch (e: Exception) {
            Log.e(LOG_TAG, e.message ?: "")
        }

    }

    @PluginMethod
    fun navigate(call: PluginCall) {
        val params = JSONObject()
        // Missing options fall back to "geo" for appName and "name" for destType. Every other key
        // defaults to an empty string, so params always holds all nine keys.
        params.put("appName", call.getString("appName", "geo"))
        params.put("destType", call.getString("destType", "name"))
        params.put("destName", call.getString("destName", ""))
        params.put("startName", call.getString("startName", ""))
        params.put("startType", call.getString("startType", ""))
        params.put("start", call.getString("start", ""))
        params.put("transportMode", call.getString("transportMode", ""))
        params.put("launchMode", call.getString("launchMode", ""))
        params.put("extras", call.getString("extras", ""))

        // a null result means the navigation succeeded (or the navigator is unavailable)
        val result = launchNavigator?.navigate(params)
        if (result == null) {
            call.resolve()
        } else {
            // A non-null result is taken as the failure message and passed straight to reject.
            call.reject(result)
        }
    }

    companion object {
        private const val LOG_TAG = "LaunchNavigatorPlugin"
        private const val MANIFEST_API_KEY = "launchnavigator.GOOGLE_API_KEY"
    }
}
