/*
 * Drives the camera and gallery screens as the page and the user would, using AppTest's helpers. A
 * startCamera call posted on the bridge opens the media upload screen, which then opens the camera
 * screen holding the record, rep, file type and session. The granted helper answers the camera's
 * permission prompt and waits for the no-camera toast, so each test starts from a screen past its
 * prompt. The gallery test writes photos straight into the camera's output folder, then checks
 * that each delete removes the page shown and that the screen closes once the folder holds no
 * photo.
 */
package com.dranetix.dranetix2

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.viewpager.widget.ViewPager
import com.dranetix.dranetix2.capabilities.http.repository.MediaUploadPreferencesRepository
import com.dranetix.dranetix2.view.camera.CameraActivity
import com.dranetix.dranetix2.view.imagepreview.GalleryActivity
import com.dranetix.dranetix2.view.mediaupload.MediaUploadActivity
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PageWebView::class])
class CameraTest : AppTest() {
	/** The camera screen once the user grants its prompt, which asks for the camera alone; this machine has none. */
	private fun granted(camera: CameraActivity): CameraActivity {
		// The request the screen made on creation; its code and permissions are handed back
		// unchanged below, as Android would hand back the user's answer.
		val ask = shadowOf(camera).lastRequestedPermission
		assertArrayEquals(arrayOf(Manifest.permission.CAMERA), ask.requestedPermissions)
		grant(Manifest.permission.CAMERA)
		// Granting through the shadow does not notify the activity, so the result callback is
		// called by hand with the same request code.
		camera.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
		// await keeps idling the main looper until this toast is the latest one; any other latest
		// toast keeps it waiting until the time-out.
		await { ShadowToast.getTextOfLatestToast()?.takeIf { it == "No camera is available" } }
		return camera
	}

	/** The camera screen that startCamera opens through the media upload screen, holding the record, rep, file type and that screen's session. */
	private fun opened(main: MainActivity, parent: String, rep: String, type: Int): ActivityController<CameraActivity> {
		// The options carry the record, rep and one file type; the assertion below checks that
		// each reaches the camera screen.
		post(main, "CameraPreview", "startCamera", """{"inputType":"camera","parentJnid":"$parent","salesRep":"$rep",
			"fileTypeIds":[$type],"fileTypeNames":["Photo"]}""")
		// Two hops: main starts MediaUploadActivity, and that screen starts CameraActivity; each
		// is built from the intent Robolectric recorded.
		val screen = started(startedActivity(main, MediaUploadActivity::class.java), CameraActivity::class.java)
		// The session jnid is read back from the stored preferences rather than predicted.
		// fileTypeId is compared as a string, so type 4 must match "4".
		val session = runBlocking { MediaUploadPreferencesRepository(app).mediaUploadPrefs.first() }.sessionJnid
		assertEquals(listOf(parent, rep, "$type", session), screen.get().let { listOf(it.parentJnid, it.salesRep, it.fileTypeId, it.sessionJnid) })
		return screen
	}

	@Test
	fun cameraAsksPermissionShowsItsScreenAndItsButtonsWorkWithoutACamera() {
		val main = launch()
		// The first open after a start.
		val screen = opened(main, "j202", "c101", 4)
		val camera = granted(screen.get())

		// Clears the toast left by granted, so the assertion below sees only the capture button's
		// own toast.
		ShadowToast.reset()
		camera.findViewById<View>(R.id.camera_capture_button).performClick()
		assertEquals("No camera is available", ShadowToast.getTextOfLatestToast())
		val flash = camera.findViewById<View>(R.id.camera_flash_button)
		flash.performClick()
		// The flash button's selected state is awaited rather than read at once.
		await { flash.takeIf { it.isSelected } }

		// Recreated (on rotation, say), the screen keeps the upload's context.
		val again = screen.recreate().get()
		// The four values that make up the upload's context, compared before and after recreation.
		val context = { c: CameraActivity -> listOf(c.parentJnid, c.salesRep, c.sessionJnid, c.fileTypeId) }
		assertEquals(context(camera), context(again))
		again.findViewById<View>(R.id.camera_exit_button).performClick()
		await { again.takeIf { it.isFinishing } }
		// The exit button finishes the screen with RESULT_OK.
		assertEquals(Activity.RESULT_OK, shadowOf(again).resultCode)
		// A later open, for another record.
		opened(main, "j200", "c100", 3)
	}

	@Test
	fun galleryPagesNewestFirstDeletesTheShownPhotoOnConfirmAndClosesWhenEmpty() {
		// The gallery lists the folder the camera writes to, so the photos are placed there
		// directly.
		val dir = CameraActivity.getOutputDirectory(app)
		// Photos are named by their jnid, which starts with the time they were taken.
		val (older, middle, newest) = listOf("lq0a1", "lq0b2", "lq0c3").map { smallJpeg(File(dir, "$it.jpg")) }
		// A non-photo file in the same folder; the page count of 3 below shows it is left out.
		File(dir, "notes.txt").writeText("not a photo")
		// Opened by the camera screen's gallery button.
		val camera = granted(Robolectric.buildActivity(CameraActivity::class.java).setup().get())
		camera.findViewById<View>(R.id.photo_view_button).performClick()
		val gallery = startedActivity(camera, GalleryActivity::class.java)
		val pager = gallery.findViewById<ViewPager>(R.id.photo_view_pager)
		// One page for each of the three JPEGs.
		assertEquals(3, pager.adapter!!.count)
		val delete = gallery.findViewById<View>(R.id.delete_button)
		assertTrue(delete.isShown)

		// Clicks delete, confirms with the positive button, then idles once: await with a block
		// that returns Unit returns on its first pass.
		fun deleteShown() {
			delete.performClick()
			(ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
			await { Unit }
		}
		deleteShown()
		// Pages start as [newest, middle, older] with page 0 shown, so the first delete removes
		// newest and leaves [middle, older].
		assertEquals(listOf(false, true, true), listOf(newest, middle, older).map { it.exists() })
		// Page 1 of [middle, older] is older, so the next delete must remove older and keep
		// middle.
		pager.currentItem = 1
		deleteShown()
		assertEquals(listOf(true, false), listOf(middle, older).map { it.exists() })
		// One photo left, so the gallery stays open.
		assertFalse(gallery.isFinishing)
		deleteShown()
		assertFalse(middle.exists())
		// Deleting the last photo closes the gallery.
		assertTrue(gallery.isFinishing)
	}
}
