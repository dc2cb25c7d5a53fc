/*
 * Capacitor plugin that exposes EncryptedStorage reads, writes and removals to JavaScript. Each
 * call resolves after the storage call returns, and initialize only resolves.
 */
package com.dranetix.dranetix2.capabilities.encryptedstorage

import com.getcapacitor.JSObject
import com.getcapacitor.NativePlugin
import com.getcapacitor.Plugin
import com.getcapacitor.PluginCall
import com.getcapacitor.PluginMethod

@NativePlugin
class SecureStorage : Plugin() {
    private lateinit var storage: EncryptedStorage

    override fun load() {
        storage = EncryptedStorage()
    }

    @PluginMethod()
    fun initialize(call: PluginCall) {
        call.resolve()
    }
    @PluginMethod()
    fun readString(call: PluginCall) {
        // A missing key becomes the empty string, which is then used as an ordinary preference
        // key.
        val key = call.getString("key", "")
        val value = storage.readString(key)
        val ret = JSObject()
        ret.put("result", value)
        call.resolve(ret)
    }
    @PluginMethod()
    fun writeString(call: PluginCall) {
        val key = call.getString("key", "")
        val value = call.getString("value", "")
        // The result of writeString is ignored, so the call resolves even when storing fails.
        storage.writeString(key, value)
        call.resolve()
    }
    @PluginMethod()
    fun removeByKey(call: PluginCall) {
        val key = call.getString("key", "")
        storage.removeBy(key)
        call.resolve()
    }
}
