package com.dranetix.dranetix2.capabilities.pushnotifications

import com.getcapacitor.NativePlugin
import com.getcapacitor.Plugin

/**
 * Registered by MainActivity. It declares no plugin method, so the bridge loads it with none.
 */
@NativePlugin
class PushNotificationCap : Plugin()
