/*
 * Bridges a Capacitor web call to the host activity, which load stores as the listener before
 * goToQuickActionMap triggers launchQuickActions.
 */
package com.dranetix.dranetix2.domain.quickactions

import com.getcapacitor.NativePlugin
import com.getcapacitor.Plugin
import com.getcapacitor.PluginCall
import com.getcapacitor.PluginMethod

@NativePlugin
class QuickActionPlugin: Plugin() {

    var listener : Listener? = null

    interface Listener {
        fun launchQuickActions()
    }

    override fun load() {
        super.load()
        // The host activity must implement Listener, or this cast throws.
        listener = (activity as Listener)
    }

    @PluginMethod
    fun goToQuickActionMap(call: PluginCall) {

        listener?.launchQuickActions()
        call.resolve()
    }
}
