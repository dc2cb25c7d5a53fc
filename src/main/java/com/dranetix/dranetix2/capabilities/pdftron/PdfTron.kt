/*
 * Downloads a document from a caller-supplied url and either shows it in a PDFTron
 * DocumentActivity or sends it to the Android print system, as a Capacitor plugin. Each public
 * method validates its arguments, records the requested action in a shared field and saves the
 * call. It then runs that action at once if permissions are held, or requests them first.
 * handleRequestPermissionsResult reads the field and saved call to resume the same action. Both
 * actions block the calling thread while the download flow is collected.
 */
package com.dranetix.dranetix2.capabilities.pdftron

import android.Manifest
import android.content.pm.PackageManager
import android.net.Uri
import com.getcapacitor.NativePlugin
import com.getcapacitor.Plugin
import com.getcapacitor.PluginCall
import com.getcapacitor.PluginMethod
import com.dranetix.dranetix2.R
import com.dranetix.dranetix2.capabilities.http.Http
import com.pdftron.pdf.PDFDoc
import com.pdftron.pdf.Print
import com.pdftron.pdf.config.ViewerConfig
import com.pdftron.pdf.controls.DocumentActivity
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.runBlocking

@NativePlugin(
    permissions = [Manifest.permission.INTERNET]
)
class PdfTron : Plugin() {

    /**
     * Set before saveCall in each public method so the permission callback knows which path to
     * resume; while null, a permission result starts nothing.
     */
    private var action: Action? = null

    sealed class Action {
        object Open : Action()
        object Print : Action()
    }

    override fun load() {
        // Requests the declared permissions as soon as the plugin loads, before any method is
        // called.
        pluginRequestAllPermissions()
    }

    @PluginMethod
    fun openPdfFile(call: PluginCall) {
        action = Action.Open

        // parse call params
        val url = call.getString("url", "")
        // The default of "" makes an absent url and a blank one fail the same check, and the early
        // return means nothing is saved.
        if (url.isEmpty()) return call.reject("Missing either url or jnid")

        // jnid is only validated here; the action later reads it again from savedCall as the temp
        // file prefix.
        call.getString("jnid", "").run {
            if (isEmpty()) return call.reject("Missing either url or jnid")
        }

        // save call
        saveCall(call)

        // When permissions are missing, the saved call stays pending until
        // handleRequestPermissionsResult resumes or errors it.
        if (hasRequiredPermissions()) openDocumentActivity() else pluginRequestAllPermissions()
    }

    @PluginMethod
    fun openFile(call: PluginCall) {
        action = Action.Open

        // parse call params
        val fileExtension = call.getString("fileExtension", "")
        val url = call.getString("url", "")
        if (url.isEmpty()) return call.reject("Missing either url, jnid, or file type")

        val jnid = call.getString("jnid", "")
        if (jnid.isEmpty()) return call.reject("Missing either url, jnid, or file type")

        if (fileExtension.isEmpty()) return call.reject("Missing either url, jnid, or file type")

        // save call
        saveCall(call)

        if (hasRequiredPermissions()) openDocumentActivity(fileExtension) else pluginRequestAllPermissions()
    }

    /**
     * A null fileExtension means pdf, both for the temp file suffix and the rejection text; for
     * example "docx" gives a ".docx" file and "Unable to load docx".
     */
    private fun openDocumentActivity(fileExtension: String? = null) {
        Http().run {
            runBlocking {
                // Every emission of the flow is handled; non-empty bytes resolve the call before
                // the file is written or the viewer is started.
                getAsByteArray(savedCall.getString("url")).collect { bytes ->
                    if (bytes?.isNotEmpty() == true) {
                        savedCall.resolve()

                        // create a temporary file with downloaded contents
                        val file = File.createTempFile(
                            savedCall.getString("jnid"),
                            ".${fileExtension ?: "pdf"}"
                        )

                        // use closes the stream after the write, so the file is complete before
                        // the viewer opens it.
                        FileOutputStream(file).use {
                            it.write(bytes)
                        }

                        // Hides tabs, editing, saving, printing and the list panels, leaving only
                        // the app bar around the document.
                        ViewerConfig.Builder().multiTabEnabled(false)
                            .openUrlCachePath(context.cacheDir.absolutePath)
                            .showAnnotationsList(false)
                            .showAppBar(true)
                            .showBookmarksView(false)
                            .showCloseTabOption(false)
                            .showEditPagesOption(false)
                            .showOutlineList(false)
                            .showPrintOption(false)
                            .showSaveCopyOption(false)
                            .showToolbarSwitcher(false)
                            .thumbnailViewEditingEnabled(false)
                            .build().run {
                                // The intent opens the temp file through a file Uri with the app's
                                // PDFTron theme.
                                DocumentActivity.IntentBuilder
                                    .fromActivityClass(activity, DocumentActivity::class.java)
                                    .withUri(Uri.fromFile(file))
                                    .usingConfig(this)
                                    .usingTheme(R.style.PDFTronAppTheme)
                                    .build().run {
                                        activity.startActivity(this)
                                    }
                            }
                    } else if (fileExtension == null) {
                        savedCall.reject("Unable to load pdf")
                    } else {
                        savedCall.reject("Unable to load $fileExtension")
                    }
                }
            }
        }
    }

    @PluginMethod
    fun printPdfFile(call: PluginCall) {
        action = Action.Print

        // parse call params
        val url = call.getString("url", "")
        if (url.isEmpty()) return call.reject("Missing either url or jnid")

        call.getString("jnid", "").run {
            if (isEmpty()) return call.reject("Missing either url or jnid")
        }

        // save call
        saveCall(call)

        if (hasRequiredPermissions()) printPdf() else pluginRequestAllPermissions()
    }

    private fun printPdf() {
        Http().run {
            val url = savedCall.getString("url")
            runBlocking {
                getAsByteArray(url).collect { bytes ->
                    if (bytes?.isNotEmpty() == true) {
                        savedCall.resolve()

                        // The downloaded bytes are loaded into a PDFDoc in memory and handed
                        // straight to the print job, with no temp file.
                        PDFDoc(bytes).run {
                            Print.startPrintJob(activity, url, this, 1, true)
                        }
                    } else {
                        savedCall.reject("Unable to load pdf")
                    }
                }
            }
        }
    }

    override fun handleRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>?, grantResults: IntArray?
    ) {
        super.handleRequestPermissionsResult(requestCode, permissions, grantResults)
        // Without a saved call there is nothing to resume or answer.
        if (savedCall == null || grantResults == null) return

        // A single denied permission errors the saved call and returns; the action resumes only
        // when every result is granted.
        grantResults.forEach {
            if (it == PackageManager.PERMISSION_DENIED) {
                return savedCall.error("User permission denied!")
            }
        }

        // The action stored by the last public method picks the path; null means no method has
        // run.
        when (action) {
            Action.Open -> {
                // openFile's type, or null (a pdf) for openPdfFile.
                openDocumentActivity(savedCall.getString("fileExtension"))
            }
            Action.Print -> {
                printPdf()
            }
            null -> {}
        }
    }
}
