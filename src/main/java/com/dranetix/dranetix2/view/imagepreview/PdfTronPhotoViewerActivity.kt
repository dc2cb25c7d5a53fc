/*
 * Shows photos in a swipeable pager whose data comes from intent extras stored in
 * GalleryViewModel: a list of ids, and optionally a single path. The adapter reads the view model
 * to decide the page count, so the extras are copied in before the adapter is attached, and the
 * page for a selected id is opened last.
 */
package com.dranetix.dranetix2.view.imagepreview

import android.os.Bundle
import android.view.MenuItem
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.dranetix.dranetix2.R
import com.dranetix.dranetix2.view.gallery.GalleryViewModel
import androidx.fragment.app.Fragment

class PdfTronPhotoViewerActivity : AppCompatActivity() {

    private val viewModel: GalleryViewModel by viewModels()

    companion object {
        const val PHOTO_JNID_LIST = "photo_jnids"
        const val SELECTED_PHOTO_JNID = "selected_photo_jnid"
        const val PHOTO_PATH = "photo_path"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pdftron_photo_viewer)

        intent?.extras?.getStringArrayList(PHOTO_JNID_LIST)
            ?.let {
                viewModel.photoJnidList = it
            }

        intent.extras?.getString(PHOTO_PATH)?.let {
            viewModel.photoPath = it
        }

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        val photoView = findViewById<ViewPager>(R.id.photo_view_pager)
        photoView.offscreenPageLimit = 2
        // The adapter is attached only after the view model is filled, so its first count reflects
        // the extras.
        photoView.adapter = MediaPagerAdapter(supportFragmentManager)


        intent?.extras?.getString(SELECTED_PHOTO_JNID)?.let {
            val position = viewModel.photoJnidList.indexOf(it)
            // indexOf gives -1 when the id is absent, and index 0 is already the pager's default,
            // so both cases leave the first page showing.
            if (position > 0) {
                photoView.currentItem = position
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    inner class MediaPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm,
        BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        /**
         * A path present means exactly one page; otherwise one page per id, e.g. three ids give
         * three pages.
         */
        override fun getCount(): Int = if (viewModel.photoPath == null)
            viewModel.photoJnidList.size
        else
            1
        override fun getItem(position: Int): Fragment = PdfTronPhotoFragment.create(position)
        /**
         * POSITION_NONE makes the pager rebuild every page whenever the data set changes.
         */
        override fun getItemPosition(obj: Any): Int = POSITION_NONE
    }
}
