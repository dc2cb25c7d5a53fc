package com.dranetix.dranetix2.view.imagepreview

import android.media.MediaScannerConnection
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.dranetix.dranetix2.R
import com.dranetix.dranetix2.view.camera.padWithDisplayCutout
import com.dranetix.dranetix2.view.camera.showImmersive
import java.io.File
import java.util.Locale

class GalleryActivity : AppCompatActivity() {

    private var showDeleteButton = true

    companion object {
        const val EXTRA_ROOT_DIRECTORY = "ROOT_DIRECTORY"

        const val EXTRA_SHOW_DELETE_BUTTON = "SHOW_DELETE_BUTTON"

        /**
         * Compared against the upper-cased extension, so entries must be upper case; "jpg" and
         * "JPG" both match.
         */
        val EXTENSION_WHITELIST = arrayOf("JPG")
    }

    /**
     * Files matching EXTENSION_WHITELIST, in descending path order. Pager positions index straight
     * into this list.
     */
    private lateinit var mediaList: MutableList<File>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_gallery)
        // Put the activity into immersive fullscreen mode
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LOW_PROFILE or
                    View.SYSTEM_UI_FLAG_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        // Get root directory of media from the intent extras
        val rootDirectory = intent.extras?.getString(EXTRA_ROOT_DIRECTORY) ?: ""

        val rootFile = File(rootDirectory)
        // If extras exist but lack this key, getBoolean yields false; the true default applies
        // only when there are no extras.
        showDeleteButton = intent.extras?.getBoolean(EXTRA_SHOW_DELETE_BUTTON) ?: true

        // Walk through all files in the root directory
        // We reverse the order of the list to present the last photos first
        mediaList = rootFile.listFiles { file ->
            EXTENSION_WHITELIST.contains(file.extension.uppercase(Locale.ROOT))
        }
            ?.sortedDescending()
            ?.toMutableList() ?: mutableListOf()

        val deleteButton = findViewById<ImageButton>(R.id.delete_button)

        // No files means nothing to delete. The button stays visible if showDeleteButton is set,
        // but disabled.
        if (mediaList.isEmpty()) {
            deleteButton.isEnabled = false
        }

        // Populate the ViewPager and implement a cache of two media items
        val photoView = findViewById<ViewPager>(R.id.photo_view_pager)
        // Keeps two pages on each side of the current one alive.
        photoView.offscreenPageLimit = 2
        photoView.adapter = MediaPagerAdapter(supportFragmentManager)

        // Make sure that the cutout "safe area" avoids the screen notch if any
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Use extension method to pad "inside" view containing UI using display cutout's bounds
            findViewById<View>(R.id.cutout_safe_area).padWithDisplayCutout()
        }

        findViewById<ImageButton>(R.id.back_button).setOnClickListener {
            finish()
        }

        deleteButton.visibility = if (showDeleteButton) View.VISIBLE else View.GONE

        // Handle delete button press
        deleteButton.setOnClickListener {
            // getOrNull turns an out-of-range current item, such as on an empty list, into a
            // no-op.
            mediaList.getOrNull(photoView.currentItem)?.let { mediaFile ->
                AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog)
                    .setTitle(getString(R.string.delete_title))
                    .setMessage(getString(R.string.delete_dialog))
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setPositiveButton(android.R.string.ok) { _, _ ->

                        // Delete current photo
                        mediaFile.delete()

                        // Send relevant broadcast to notify other apps of deletion
                        MediaScannerConnection.scanFile(
                            this, arrayOf(mediaFile.absolutePath), null, null
                        )

                        // Notify our view pager
                        mediaList.removeAt(photoView.currentItem)
                        // Must follow removeAt, since the adapter reads mediaList directly;
                        // getItemPosition forces every page to rebuild.
                        photoView.adapter?.notifyDataSetChanged()

                        // If all photos have been deleted, close the gallery
                        if (mediaList.isEmpty()) {
                            // Avoids showing an empty pager with no pages.
                            finish()
                        }

                    }
                    .setNegativeButton(android.R.string.cancel, null)

                    .create().apply { showImmersive() }
            }
        }
    }

    inner class MediaPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm,
        BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        override fun getCount(): Int = mediaList.size
        override fun getItem(position: Int): Fragment = PdfTronPhotoFragment.create(mediaList[position])
        /**
         * POSITION_NONE makes notifyDataSetChanged recreate all pages, so a deleted file's
         * fragment never stays shown.
         */
        override fun getItemPosition(obj: Any): Int = POSITION_NONE
    }
}
