package com.dranetix.dranetix2.view.camera

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.os.Build
import android.view.DisplayCutout
import android.view.View
import android.view.WindowManager
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AlertDialog

/**
 * Pads this view by the display cutout's safe insets, now and whenever new insets are applied,
 * so its content stays clear of a notch.
 */
@RequiresApi(Build.VERSION_CODES.P)
fun View.padWithDisplayCutout() {
    fun doPadding(cutout: DisplayCutout) = setPadding(
        cutout.safeInsetLeft,
        cutout.safeInsetTop,
        cutout.safeInsetRight,
        cutout.safeInsetBottom
    )

    rootWindowInsets?.displayCutout?.let { doPadding(it) }

    setOnApplyWindowInsetsListener { _, insets ->
        insets.displayCutout?.let { doPadding(it) }
        insets
    }
}

/**
 * Shows the dialog without leaving immersive mode: while the dialog window is not focusable it
 * cannot make the system bars reappear, and it takes the activity's system UI flags before it
 * shows. Focus is given back once it is shown, so its buttons work.
 */
@Suppress("DEPRECATION")
fun AlertDialog.showImmersive() {
    window?.setFlags(
        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
    )

    context.findActivity()?.window?.decorView?.systemUiVisibility?.let {
        window?.decorView?.systemUiVisibility = it
    }

    show()

    window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
}

private fun Context.findActivity(): Activity? {
    var context: Context? = this
    while (context is ContextWrapper) {
        if (context is Activity) return context
        context = context.baseContext
    }
    return null
}
