/*
 * Accepts a file shared to or opened in this app by another app and copies its bytes to a
 * temporary file. It records that file's URI and the MIME type in shared preferences, then starts
 * MainActivity. handleIntent picks the URI by action, validContent screens the MIME type,
 * isExternalUri rejects sources inside this app and handleUri makes the copy. The activity
 * finishes after every attempt.
 */
package com.dranetix.dranetix2.capabilities.sharingshortcut

import android.content.ContentResolver
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.net.toUri
import com.dranetix.dranetix2.MainActivity
import com.dranetix.dranetix2.R
import com.dranetix.dranetix2.capabilities.filesystem.JnFileUtils
import java.io.File
import java.io.FileOutputStream

/**
 * Receives files shared from other apps and hands them to MainActivity
 */
class SendFileActivity : AppCompatActivity() {

    /**
     * Each pattern is a plain substring test on the MIME type. "application/pdf" matches pdf and
     * "text/plain" matches text, while "application/zip" matches none.
     */
    private val imageReg = "image".toRegex()
    private val videoReg = "video".toRegex()
    private val audioReg = "audio".toRegex()
    private val textReg = "text".toRegex()
    private val pdfReg = "pdf".toRegex()

    override fun onResume() {
        super.onResume()
        // finish() at the end of handleIntent keeps this from running again for the same intent.
        handleIntent(intent)
    }

    private fun handleIntent(intent: Intent) {
        var gotIt = false
        // success is false only for actions other than SEND and VIEW. gotIt records that a URI
        // passed the checks and could be read, and the two pick which toast shows.
        var success = true

        when {
            Intent.ACTION_SEND == intent.action -> {
                // Only the first clip item is used. A null type becomes the string "null", which
                // no pattern matches, so that case ends in the error toast.
                if ((intent.clipData?.itemCount ?: 0) > 0 && validContent(
                        intent.type.toString()
                    )
                ) {
                    intent.clipData?.let {
                        it.getItemAt(0)?.uri?.let { uri ->
                            if (isExternalUri(uri)) {
                                // A provider that is gone or refuses the read ends in the error toast.
                                gotIt = try { handleUri(uri); true } catch (e: Exception) { false }
                            }
                        }
                    }
                }
            }

            Intent.ACTION_VIEW == intent.action -> {
                if (validContent(intent.type.toString())) {
                    intent.data?.let {
                        if (isExternalUri(it)) {
                            gotIt = try { handleUri(it); true } catch (e: Exception) { false }
                        }
                    }
                }
            }

            else -> success = false

        }
        if (!success) {
            Toast.makeText(this, "This type of intent is not allowed.", Toast.LENGTH_LONG).show()
        } else if (!gotIt) {
            Toast.makeText(this, "Unable to process that item.", Toast.LENGTH_LONG).show()
        }
        finish()
    }

    private fun isExternalUri(uri: Uri): Boolean {
        return when (uri.scheme) {
            ContentResolver.SCHEME_FILE -> {
                val path = uri.path ?: return false
                // Canonical paths resolve ".." and symlinks before the check. With dataDir
                // /data/user/0/app, /data/user/0/app/files/x is rejected, while
                // /data/user/0/app2/x passes because the prefix includes the separator.
                val target = File(path).canonicalFile
                val dataDir = File(applicationInfo.dataDir).canonicalFile
                target != dataDir && !target.path.startsWith(dataDir.path + File.separator)
            }
            ContentResolver.SCHEME_CONTENT -> {
                val authority = uri.authority ?: return false
                // An authority that resolves to no provider gives null, which differs from
                // packageName and so counts as external. Only this app's own providers are
                // rejected.
                packageManager.resolveContentProvider(authority, 0)?.packageName != packageName
            }
            else -> true
        }
    }

    private fun validContent(intentType: String): Boolean {
        return imageReg.containsMatchIn(intentType)
                || videoReg.containsMatchIn(intentType)
                || audioReg.containsMatchIn(intentType)
                || textReg.containsMatchIn(intentType)
                || pdfReg.containsMatchIn(intentType)
    }

    private fun handleUri(uri: Uri) {
        // The whole stream is read into memory before it is written, so the file's size is limited
        // by the available heap.
        this.getSharedPreferences("CapacitorStorage", MODE_PRIVATE)?.let { pref ->
            pref.edit().let { editor ->
                contentResolver.openInputStream(uri)?.use { inputStream ->
                    JnFileUtils().getBytes(inputStream).also { byte ->
                        val file = File.createTempFile("sendFileTemp", null)
                        FileOutputStream(file).use { fos ->
                            //intent path
                            fos.write(byte)
                            fos.close()
                            // apply() updates the in-memory preferences at once and writes to disk
                            // in the background. MainActivity, started next in this process,
                            // therefore sees these values.
                            editor.putString(
                                getString(R.string.shared_pref_intent_path),
                                file.toUri().toString()
                            )
                            // intent here is the activity's own intent, the same object that
                            // onResume passed to handleIntent.
                            editor.putString(
                                getString(R.string.shared_pref_intent_type),
                                intent.type
                            )
                            editor.apply()

                        }
                        // open activity
                        Intent(this, MainActivity::class.java).also { startActivity(it) }
                    }
                }
            }
        }
    }

}
