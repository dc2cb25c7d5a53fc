/*
 * Hosts the camera screen: it inflates a layout whose fragment container holds the camera
 * fragments, and exposes four string values from the launching intent through CameraListener. A
 * missing value becomes an empty string. The same keys are used to save and restore the values in
 * the instance state bundle, so they survive recreation. Volume-down presses are rebroadcast
 * locally under KEY_EVENT_ACTION, back presses are ignored, and closeActivity ends the screen with
 * RESULT_OK.
 */
package com.dranetix.dranetix2.view.camera

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.dranetix.dranetix2.R
import java.io.File

/** When key down event is triggered, relay it via local broadcast so fragments can handle it */
const val KEY_EVENT_ACTION = "key_event_action"
/**
 * Extra key under which the broadcast carries the int key code.
 */
const val KEY_EVENT_EXTRA = "key_event_extra"
/**
 * Delay in milliseconds before the fullscreen flags are applied in onResume.
 */
private const val IMMERSIVE_FLAG_TIMEOUT = 500L

class CameraActivity : AppCompatActivity(), CameraListener {

    private lateinit var container: FrameLayout

    /**
     * These are first assigned in onCreate, so reading them any earlier throws
     * UninitializedPropertyAccessException.
     */
    override lateinit var parentJnid:String
    override lateinit var salesRep: String
    override lateinit var sessionJnid: String
    override lateinit var fileTypeId: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_camera_x)
        container = findViewById(R.id.fragment_container)
        this.parentJnid = intent.extras?.getString("parentJnid") ?: ""
        this.salesRep = intent.extras?.getString("salesRep") ?: ""
        this.sessionJnid = intent.extras?.getString("sessionJnid") ?: ""
        this.fileTypeId = intent.extras?.getString("fileTypeId") ?: ""
    }

    override fun onResume() {
        super.onResume()
        // Re-apply immersive fullscreen flags after a short delay
        container.postDelayed({
            container.systemUiVisibility = View.SYSTEM_UI_FLAG_LOW_PROFILE or
                    View.SYSTEM_UI_FLAG_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        }, IMMERSIVE_FLAG_TIMEOUT)
    }

    /**
     * Only volume-down is consumed; returning true keeps the system from also handling that key,
     * and every other key goes to the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return when (keyCode) {
                KeyEvent.KEYCODE_VOLUME_DOWN -> {
                    val intent = Intent(KEY_EVENT_ACTION).apply { putExtra(KEY_EVENT_EXTRA, keyCode) }
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
                true
            }
            else -> super.onKeyDown(keyCode, event)
        }
    }

    /**
     * Not calling super means the system back action does not finish the activity, leaving
     * closeActivity as the exit shown here.
     */
    override fun onBackPressed() {
        // Do nothing
    }

    internal fun closeActivity() {
        setResult(RESULT_OK)
        finish()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString("parentJnid", parentJnid)
        outState.putString("salesRep", salesRep)
        outState.putString("sessionJnid", sessionJnid)
        outState.putString("fileTypeId", fileTypeId)
        super.onSaveInstanceState(outState)
    }

    /**
     * This runs after onCreate, so the saved values replace the ones just read from the intent.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        parentJnid = savedInstanceState.getString("parentJnid") ?: ""
        salesRep = savedInstanceState.getString("salesRep") ?: ""
        sessionJnid = savedInstanceState.getString("sessionJnid") ?: ""
        fileTypeId = savedInstanceState.getString("fileTypeId") ?: ""
    }

    companion object {
        /**
         * Prefers an app-named folder under the first external media directory, created with
         * mkdirs; if there is no such directory or the folder still does not exist, it falls back
         * to the internal filesDir.
         */
        fun getOutputDirectory(context: Context): File {
            val appContext = context.applicationContext
            val mediaDir = context.externalMediaDirs.firstOrNull()?.let {
                File(it, appContext.resources.getString(R.string.app_name) + "/").apply { mkdirs() }
            }
            return if (mediaDir != null && mediaDir.exists())
                mediaDir else appContext.filesDir
        }
    }
}
