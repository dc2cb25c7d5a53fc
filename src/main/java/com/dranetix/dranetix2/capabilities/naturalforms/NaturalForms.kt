package com.dranetix.dranetix2.capabilities.naturalforms

import com.getcapacitor.NativePlugin
import com.getcapacitor.Plugin

/**
 * Registered by MainActivity. It declares no plugin method, so the bridge loads it with none.
 */
@NativePlugin
class NaturalForms : Plugin()
