/*
 * Application class that stores itself in a static field so that any code can reach the
 * application Context, and supplies the default Camera2-based CameraX configuration.
 */
package com.dranetix.dranetix2

import android.content.Context
import androidx.camera.camera2.Camera2Config
import androidx.camera.core.CameraXConfig
import androidx.multidex.MultiDexApplication

class JnMultiDexApplication : MultiDexApplication(), CameraXConfig.Provider {

    init {
        instance = this
    }

    companion object {
        private var instance: JnMultiDexApplication? = null

        fun applicationContext() : Context {
            // The !! throws if this runs before the Application instance has been constructed and
            // has set instance.
            return instance!!.applicationContext
        }
    }

    /**
     * {@inheritDoc}
     */
    override fun getCameraXConfig(): CameraXConfig {
        return Camera2Config.defaultConfig()
    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
    }
}
