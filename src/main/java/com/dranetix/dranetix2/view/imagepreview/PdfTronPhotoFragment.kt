/*
 * Shows one photo in an image view and lets the user share it through the system chooser. The
 * image source is picked in a fixed order: first the activity-scoped GalleryViewModel's photoPath,
 * then a file path stored in the fragment arguments, then an id taken from the view model's
 * photoJnidList at the argument position. In that last case PhotoManager resolves the id to a Uri
 * on the IO dispatcher. Sharing follows the same order, copies the source once into a cache temp
 * file, and hands it out through a FileProvider content Uri with read permission. Instances come
 * from the companion create functions, and each of them sets exactly one of the two argument keys.
 */
package com.dranetix.dranetix2.view.imagepreview

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.dranetix.dranetix2.R
import com.dranetix.dranetix2.capabilities.http.UrlManager
import com.dranetix.dranetix2.capabilities.logger.JnLogTag
import com.dranetix.dranetix2.capabilities.logger.JnLogger
import com.dranetix.dranetix2.capabilities.photomanager.PhotoManager
import com.dranetix.dranetix2.view.gallery.GalleryViewModel
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

class PdfTronPhotoFragment : Fragment() {
    /**
     * Holds the cache copy made by the first successful share, so the copy lives for the lifetime
     * of this fragment instance.
     */
    private var tempFile: File? = null
    /**
     * Scoped to the host activity, so photoPath and photoJnidList are the values shared with the
     * other screens of that activity.
     */
    internal val viewModel by activityViewModels<GalleryViewModel>()


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.fragment_pdftron_gallery_photo_viewer, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without this call the fragment's options menu callbacks below are never invoked.
        setHasOptionsMenu(true)
        setupImage(view)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_photo_viewer, menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        // Share is shown and save is hidden; a save click is still consumed by
        // onOptionsItemSelected with no action.
        menu.findItem(R.id.action_bar_share)?.isVisible = true
        menu.findItem(R.id.action_bar_save)?.isVisible = false
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_bar_share -> shareImage()
            R.id.action_bar_save -> { }
            else -> return super.onOptionsItemSelected(item)
        }

        // Reached for share and save only, which marks those items as handled.
        return true
    }

    private fun shareImage() {
        val arguments = arguments ?: return
        val activity = activity ?: return
        // The same source as the one shown: the view model's photoPath first.
        val fileName = viewModel.photoPath ?: arguments.getString(FILE_NAME_KEY)
        when {
            fileName != null -> {
                val uri = Uri.parse(fileName)
                uri?.let { shareUri(uri) }
            }
            else -> {
                // The default of -1 makes a missing POSITION argument take the out-of-range
                // return; with three ids, any position from 0 to 2 is accepted and 3 returns.
                val position = arguments.getInt(POSITION, -1)
                when {
                    position < 0 || position >= viewModel.photoJnidList.size -> return
                    else -> {
                        // The lookup runs on IO, and both the failure toast and shareUri are
                        // posted back to Main because they touch the UI and start an activity.
                        lifecycleScope.launch(Dispatchers.IO) {
                            PhotoManager(activity.applicationContext)
                                .getUri(UrlManager().fileUpdateURL(viewModel.photoJnidList[position]))
                                .catch {
                                    JnLogger().debug(
                                        JnLogTag.photoViewerError,
                                        it.localizedMessage ?: "Unable to share"
                                    )

                                    lifecycleScope.launch(Dispatchers.Main) {
                                        Toast.makeText(
                                            activity,
                                            getString(R.string.preview_image_failed),
                                            Toast.LENGTH_LONG
                                        ).show()
                                    }
                                }
                                .collect { uri ->
                                    lifecycleScope.launch(Dispatchers.Main) {
                                        shareUri(uri)
                                    }
                                }
                        }
                    }
                }
            }
        }
    }

    internal fun shareUri(uri: Uri) {
        val activity = activity ?: return

        try {
            // This is the fallback when there is no MIME type or no slash in it; for "image/png"
            // the index is 5, so the extension becomes "png", giving a ".png" temp file and the
            // intent type "image/png".
            var extension = "jpeg"
            PhotoManager(activity.applicationContext).getMimeType(uri)?.let { mimeType ->
                val index = mimeType.lastIndexOf('/')
                if (index >= 0) {
                    extension = mimeType.substring(index + 1)
                }
            }
            // Only the first share that copies the photo keeps the temp file; later shares reuse it
            // as is, without copying again. A failed copy shares nothing.
            val tempFile = tempFile ?: File.createTempFile("temp", ".$extension", activity.cacheDir)
            if(this.tempFile == null) {
                if (!saveToTempFile(uri, tempFile)) {
                    tempFile.delete()
                    return Toast.makeText(activity, "Unable to share image", Toast.LENGTH_LONG).show()
                }
                this.tempFile = tempFile
            }
            // FileProvider maps this authority to a configured provider and turns the cache file
            // into a content Uri that the receiving app can open.
            val fileUri = FileProvider.getUriForFile(
                activity,
                "com.dranetix.DraneTix2.fileprovider",
                tempFile
            )
            val shareIntent: Intent = Intent().apply {
                action = Intent.ACTION_SEND
                putExtra(Intent.EXTRA_STREAM, fileUri)
                type = "image/$extension"
                // Gives the chosen receiver temporary read access to the content Uri without
                // exposing the file path.
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            startActivity(Intent.createChooser(shareIntent, resources.getText(R.string.send_to)))
        } catch (e: NullPointerException) {
            Toast.makeText(activity, "Unable to share image", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Copies the bytes found at the Uri's path, so it works only when that path is a local file
     * path. It returns true after a full copy and false when the path is null or an IOException
     * occurs. The streams are closed in finally in every case.
     */
    fun saveToTempFile(uri: Uri, tempFile: File): Boolean {
        val source = uri.path ?: return false
        val destination = tempFile.absolutePath
        var input: BufferedInputStream? = null
        var output: BufferedOutputStream? = null
        try {
            input = BufferedInputStream(FileInputStream(source))
            // Passing false opens the file in overwrite mode, so any earlier content of the temp
            // file is truncated.
            output = BufferedOutputStream(FileOutputStream(destination, false))
            // Reads in 1024-byte chunks; read returns -1 at end of stream and otherwise the count,
            // so only the filled part of the buffer is written, for example 300 bytes of the last
            // chunk.
            val buffer = ByteArray(1024)
            var read = input.read(buffer)
            while (read != -1) {
                output.write(buffer, 0, read)
                read = input.read(buffer)
            }

            return true
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            closeStreams(input, output)
        }
        return false
    }

    /**
     * A close failure is logged and swallowed, so it never replaces the result already chosen by
     * saveToTempFile.
     */
    private fun closeStreams(input: BufferedInputStream?, output: BufferedOutputStream?) {
        try {
            input?.close()
            output?.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    private fun setupImage(view: View) {
        val arguments = arguments ?: return
        val activity = activity ?: return
        val fileName = viewModel.photoPath
        when {
            fileName != null -> loadFile(fileName)
            else -> {
                val filePath = arguments.getString(FILE_NAME_KEY)
                when {
                    filePath != null -> loadFile(filePath)
                    else -> {
                        val position = arguments.getInt(POSITION, -1)
                        when {
                            // When the position is invalid, the fragment returns early and the
                            // image view stays empty.
                            position < 0 || position >= viewModel.photoJnidList.size -> return
                            else -> {
                                lifecycleScope.launch(Dispatchers.IO) {
                                    PhotoManager(activity.applicationContext)
                                        .getUri(UrlManager().fileUpdateURL(viewModel.photoJnidList[position]))
                                        .catch {
                                            JnLogger().debug(
                                                JnLogTag.photoViewerError,
                                                it.localizedMessage ?: "an exception occurred"
                                            )
                                            lifecycleScope.launch(Dispatchers.Main) {
                                                Toast.makeText(
                                                    activity,
                                                    getString(R.string.preview_image_failed),
                                                    Toast.LENGTH_LONG
                                                ).show()
                                                // When the lookup fails, the toast is shown and the
                                                // whole host activity is closed, not just this
                                                // fragment.
                                                activity.finish()
                                            }
                                        }
                                        .collect { uri ->
                                            lifecycleScope.launch(Dispatchers.Main) {
                                                loadUri(uri)
                                            }

                                        }
                                }

                            }
                        }

                    }
                }
            }
        }
    }

    /**
     * The view is null once it has been destroyed, so a Uri that arrives late loads nothing.
     */
    private fun loadUri(uri: Uri) {
        view?.findViewById<AppCompatImageView>(R.id.photo_viewer_image)?.let { imageView ->
            Glide.with(imageView).load(uri).into(imageView)
        }
    }

    /**
     * Glide reads the image straight from the local file path.
     */
    private fun loadFile(fileName: String) {
        view?.findViewById<AppCompatImageView>(R.id.photo_viewer_image)?.let { imageView ->
            Glide.with(imageView).load(File(fileName)).into(imageView)
        }
    }

    companion object {
        /**
         * Argument keys; create(File) sets only FILE_NAME_KEY and create(Int) sets only POSITION.
         */
        private const val POSITION = "position"
        private const val FILE_NAME_KEY = "file_name"

        /**
         * Stores the absolute path, which setupImage and shareImage use when the view model has no
         * photoPath.
         */
        fun create(image: File): PdfTronPhotoFragment {

            return PdfTronPhotoFragment().apply {
                arguments = Bundle().apply {
                    putString(FILE_NAME_KEY, image.absolutePath)
                }
            }
        }

        /**
         * The position is an index into the view model's photoJnidList and is range-checked only
         * when it is used.
         */
        fun create(position: Int): PdfTronPhotoFragment {
            return PdfTronPhotoFragment().apply {
                arguments = Bundle().apply {
                    putInt(POSITION, position)
                }
            }
        }
    }
}
