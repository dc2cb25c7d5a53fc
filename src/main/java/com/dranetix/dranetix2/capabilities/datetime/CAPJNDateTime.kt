/*
 * Capacitor plugin that reads a Unix time in seconds from the utc argument, formats it through
 * DateTime, and returns the text under localTime for both the date-time and the date-only call.
 */
package com.dranetix.dranetix2.capabilities.datetime

import com.getcapacitor.JSObject
import com.getcapacitor.NativePlugin
import com.getcapacitor.Plugin
import com.getcapacitor.PluginCall
import com.getcapacitor.PluginMethod

@NativePlugin
class CAPJNDateTime : Plugin() {
    @PluginMethod
    fun displayLocalDateTimeFromUtc(call: PluginCall) {
        // A missing utc falls back to 0, which formats as the epoch instant.
        val utc = call.getInt("utc", 0)
        val ret = JSObject()
        ret.put("localTime", DateTime.displayLocalDateTimeFromUtc(utc))
        call.resolve(ret)
    }

    @PluginMethod
    fun displayLocalDateFromUtc(call: PluginCall) {
        val utc = call.getInt("utc", 0)
        val ret = JSObject()
        ret.put("localTime", DateTime.displayLocalDateFromUtc(utc))
        call.resolve(ret)
    }
}
