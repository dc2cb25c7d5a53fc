package com.dranetix.dranetix2

import android.Manifest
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
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PageWebView::class])
class PhotoViewerTest : AppTest() {
	@Test
	fun viewerShowsEachDownloadedPhotoSelectedFirstAndSharesTheShownOne() {
		logIn()
		grant(Manifest.permission.INTERNET)
		val main = launch()

		val reply = call(main, "PhotoViewer", "openPhotoViewer", """{"allPhotoJnids":["a500","a501"],"selectedJnid":"a501"}""")
		assertEquals(true, reply.getBoolean("success"))
		val viewer = startedActivity(main, PdfTronPhotoViewerActivity::class.java)
		assertEquals(1, viewer.findViewById<ViewPager>(R.id.photo_view_pager).currentItem)
		listOf("a500", "a501").forEach { jnid ->
			val photo = await { File(app.cacheDir, "photos").listFiles()?.firstOrNull { it.name.startsWith("$jnid.") } }
			assertArrayEquals(Backend.server.file(jnid), photo.readBytes())
		}
		val pages = viewer.supportFragmentManager.fragments.filterIsInstance<PdfTronPhotoFragment>()
		assertEquals(2, pages.size)
		pages.forEach { page -> assertNotNull(await { page.requireView().findViewById<ImageView>(R.id.photo_viewer_image).drawable }) }

		shadowOf(viewer).clickMenuItem(R.id.action_bar_share)
		val chooser = await { generateSequence { shadowOf(viewer).nextStartedActivity }.firstOrNull { it.action == Intent.ACTION_CHOOSER } }
		val share = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
		assertEquals(Intent.ACTION_SEND, share.action)
		assertTrue(share.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
		val uri = share.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
		assertEquals("content://com.dranetix.DraneTix2.fileprovider", "${uri.scheme}://${uri.authority}")
		assertArrayEquals(Backend.server.file("a501"), app.contentResolver.openInputStream(uri)!!.readBytes())
	}
}
