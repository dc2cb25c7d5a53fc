/*
 * Robolectric tests of SendFileActivity, which receives items from other apps. A shared image is
 * copied into app storage, and its path and MIME type are stored in the CapacitorStorage
 * preferences for the page. MainActivity is then started and the activity finishes. Other actions,
 * items that cannot be read and the app's own files are refused with a toast and start nothing.
 */
package com.dranetix.dranetix2

import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.dranetix.dranetix2.capabilities.sharingshortcut.SendFileActivity
import java.io.ByteArrayInputStream
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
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
class SendFileTest : AppTest() {
	/**
	 * The preferences the activity writes to; the keys come from string resources.
	 */
	private val prefs get() = app.getSharedPreferences("CapacitorStorage", Context.MODE_PRIVATE)

	private fun receive(intent: Intent): SendFileActivity = Robolectric.buildActivity(SendFileActivity::class.java, intent).setup().get()

	/** A SEND intent as another app sends it (Android copies EXTRA_STREAM into the clip data on the way). */
	private fun shareIntent(uri: Uri, type: String = "image/jpeg") = Intent(Intent.ACTION_SEND).setType(type)
		.putExtra(Intent.EXTRA_STREAM, uri).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
		.also { it.clipData = ClipData.newRawUri(null, uri) }

	// Job 18: share into the app

	@Test
	fun sharedImageIsCopiedAndItsPathStoredForThePage() {
		val uri = Uri.parse("content://com.example.gallery/images/7")
		// The content matters only as bytes to compare with the copy.
		val bytes = byteArrayOf(-1, -40, -1, -32, 0, 16, 74, 70, 73, 70)
		shadowOf(app.contentResolver).registerInputStream(uri, ByteArrayInputStream(bytes))

		val activity = receive(shareIntent(uri))
		// The stored value is a URI string of the copy, not the shared content URI; its path reads
		// back the same bytes.
		val path = prefs.getString(app.getString(R.string.shared_pref_intent_path), null)!!
		assertArrayEquals(bytes, File(Uri.parse(path).path!!).readBytes())
		assertEquals("image/jpeg", prefs.getString(app.getString(R.string.shared_pref_intent_type), null))
		assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
		assertTrue(activity.isFinishing)
	}

	@Test
	fun otherActionsAreRefused() {
		val activity = receive(Intent(Intent.ACTION_EDIT).setType("image/jpeg"))
		assertEquals("This type of intent is not allowed.", ShadowToast.getTextOfLatestToast())
		assertNull(shadowOf(activity).nextStartedActivity)
	}

	@Test
	fun anItemThatCannotBeReadShowsTheErrorToast() {
		val gone = Uri.parse("file:///sdcard/DCIM/gone.jpg")
		// A VIEW intent whose file does not exist gives the error toast and finishes without
		// starting the app.
		val activity = receive(Intent(Intent.ACTION_VIEW).setDataAndType(gone, "image/jpeg"))
		assertEquals("Unable to process that item.", ShadowToast.getTextOfLatestToast())
		assertNull(shadowOf(activity).nextStartedActivity)
		assertTrue(activity.isFinishing)
	}

	@Test
	fun theAppsOwnFilesAreRefused() {
		val own = File(app.filesDir, "photo.jpg").apply { writeBytes(byteArrayOf(1, 2)) }
		// A content URI of the app's own provider authority is readable here through the shadow
		// resolver, yet it is refused like the plain file in filesDir.
		val provided = Uri.parse("content://com.dranetix.DraneTix2.fileprovider/cache/photo.jpg")
		shadowOf(app.contentResolver).registerInputStream(provided, ByteArrayInputStream(byteArrayOf(1, 2)))

		for (uri in listOf(Uri.fromFile(own), provided)) {
			val activity = receive(shareIntent(uri))
			assertEquals("Unable to process that item.", ShadowToast.getTextOfLatestToast())
			assertNull(shadowOf(activity).nextStartedActivity)
		}
		// One toast per refused URI, both with the same message.
		assertEquals(2, ShadowToast.shownToastCount())
		// Neither refusal stored a path for the page.
		assertNull(prefs.getString(app.getString(R.string.shared_pref_intent_path), null))
	}
}
