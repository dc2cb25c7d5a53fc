/*
 * Robolectric test of the photo viewer. Opened from the page with a list of jnids, it downloads
 * each photo into the cache's photos folder and shows one pager page per photo, starting at the
 * selected one. Through a chooser, it shares the shown photo as a content URI of the app's file
 * provider. Opened with a photo_path extra, it shares that file instead, or shows a toast when the
 * file does not exist.
 */
package com.dranetix.dranetix2

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.widget.ImageView
import androidx.viewpager.widget.ViewPager
import com.dranetix.dranetix2.view.imagepreview.PdfTronPhotoFragment
import com.dranetix.dranetix2.view.imagepreview.PdfTronPhotoViewerActivity
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PageWebView::class])
class PhotoViewerTest : AppTest() {
	/** Taps share and returns what the chooser offers to other apps. */
	private fun shared(viewer: Activity): Intent {
		shadowOf(viewer).clickMenuItem(R.id.action_bar_share)
		// Drains started activities until the chooser appears; the intent it wraps is what other
		// apps receive.
		val chooser = await { generateSequence { shadowOf(viewer).nextStartedActivity }.firstOrNull { it.action == Intent.ACTION_CHOOSER } }
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
	}

	@Test
	fun viewerShowsEachDownloadedPhotoSelectedFirstAndSharesTheShownOne() {
		logIn()
		grant(Manifest.permission.INTERNET)
		val main = launch()

		val reply = call(main, "PhotoViewer", "openPhotoViewer", """{"allPhotoJnids":["a500","a501"],"selectedJnid":"a501"}""")
		assertEquals(true, reply.getBoolean("success"))
		val viewer = startedActivity(main, PdfTronPhotoViewerActivity::class.java)
		// a501 is second in allPhotoJnids, so the pager starts at index 1.
		assertEquals(1, viewer.findViewById<ViewPager>(R.id.photo_view_pager).currentItem)
		listOf("a500", "a501").forEach { jnid ->
			val photo = await { File(app.cacheDir, "photos").listFiles()?.firstOrNull { it.name.startsWith("$jnid.") } }
			assertArrayEquals(Backend.server.file(jnid), photo.readBytes())
		}
		val pages = viewer.supportFragmentManager.fragments.filterIsInstance<PdfTronPhotoFragment>()
		assertEquals(2, pages.size)
		pages.forEach { page -> assertNotNull(await { page.requireView().findViewById<ImageView>(R.id.photo_viewer_image).drawable }) }

		val share = shared(viewer)
		assertEquals(Intent.ACTION_SEND, share.action)
		// The read grant lets the receiving app open the URI.
		assertTrue(share.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
		val uri = share.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
		assertEquals("content://com.dranetix.DraneTix2.fileprovider", "${uri.scheme}://${uri.authority}")
		// Reading through the provider gives the downloaded bytes of a501, the photo shown.
		assertArrayEquals(Backend.server.file("a501"), app.contentResolver.openInputStream(uri)!!.readBytes())

		// Opened as a tap on an upload's picture opens it, the viewer shares that picture, and one
		// whose file is gone not at all. (In this test, as the file provider keeps the first
		// test's folders.)
		fun viewer(path: String) = Robolectric.buildActivity(PdfTronPhotoViewerActivity::class.java,
			Intent(app, PdfTronPhotoViewerActivity::class.java).putExtra("photo_path", path)).setup().get()
		val photo = smallJpeg(File(app.filesDir, "photos/upload.jpg"))
		val shown = viewer(photo.path)
		val uploadUri = shared(shown).getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
		assertArrayEquals(photo.readBytes(), app.contentResolver.openInputStream(uploadUri)!!.readBytes())

		// gone.jpg is never written, so sharing it shows the toast and starts nothing.
		val gone = viewer(File(app.filesDir, "photos/gone.jpg").path)
		shadowOf(gone).clickMenuItem(R.id.action_bar_share)
		assertEquals("Unable to share image", await { ShadowToast.getTextOfLatestToast() })
		assertNull(shadowOf(gone).nextStartedActivity)
	}
}
