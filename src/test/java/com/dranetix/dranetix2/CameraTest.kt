package com.dranetix.dranetix2

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.viewpager.widget.ViewPager
import com.dranetix.dranetix2.view.camera.CameraActivity
import com.dranetix.dranetix2.view.imagepreview.GalleryActivity
import com.dranetix.dranetix2.view.mediaupload.MediaUploadActivity
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PageWebView::class])
class CameraTest : AppTest() {
	/** The camera screen once the user grants its prompt, which asks for the camera alone; this machine has none. */
	private fun granted(camera: CameraActivity): CameraActivity {
		val ask = shadowOf(camera).lastRequestedPermission
		assertArrayEquals(arrayOf(Manifest.permission.CAMERA), ask.requestedPermissions)
		grant(Manifest.permission.CAMERA)
		camera.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
		await { ShadowToast.getTextOfLatestToast()?.takeIf { it == "No camera is available" } }
		return camera
	}

	@Test
	fun cameraAsksPermissionShowsItsScreenAndItsButtonsWorkWithoutACamera() {
		val main = launch()
		post(main, "CameraPreview", "startCamera", """{"inputType":"camera","parentJnid":"j200","salesRep":"c100",
			"fileTypeIds":[3],"fileTypeNames":["Photo"]}""")
		val media = startedActivity(main, MediaUploadActivity::class.java)
		val screen = started(media, CameraActivity::class.java)
		val camera = granted(screen.get())
		assertEquals(listOf("j200", "c100", "3"), listOf(camera.parentJnid, camera.salesRep, camera.fileTypeId))

		ShadowToast.reset()
		camera.findViewById<View>(R.id.camera_capture_button).performClick()
		assertEquals("No camera is available", ShadowToast.getTextOfLatestToast())
		val flash = camera.findViewById<View>(R.id.camera_flash_button)
		flash.performClick()
		await { flash.takeIf { it.isSelected } }

		// Recreated (on rotation, say), the screen keeps the upload's context.
		val again = screen.recreate().get()
		val context = { c: CameraActivity -> listOf(c.parentJnid, c.salesRep, c.sessionJnid, c.fileTypeId) }
		assertEquals(context(camera), context(again))
		again.findViewById<View>(R.id.camera_exit_button).performClick()
		await { again.takeIf { it.isFinishing } }
		assertEquals(Activity.RESULT_OK, shadowOf(again).resultCode)
	}

	@Test
	fun galleryPagesNewestFirstDeletesTheShownPhotoOnConfirmAndClosesWhenEmpty() {
		val dir = CameraActivity.getOutputDirectory(app)
		// Photos are named by their jnid, which starts with the time they were taken.
		val (older, middle, newest) = listOf("lq0a1", "lq0b2", "lq0c3").map { smallJpeg(File(dir, "$it.jpg")) }
		File(dir, "notes.txt").writeText("not a photo")
		// Opened by the camera screen's gallery button.
		val camera = granted(Robolectric.buildActivity(CameraActivity::class.java).setup().get())
		camera.findViewById<View>(R.id.photo_view_button).performClick()
		val gallery = startedActivity(camera, GalleryActivity::class.java)
		val pager = gallery.findViewById<ViewPager>(R.id.photo_view_pager)
		assertEquals(3, pager.adapter!!.count)
		val delete = gallery.findViewById<View>(R.id.delete_button)
		assertTrue(delete.isShown)

		fun deleteShown() {
			delete.performClick()
			(ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
			await { Unit }
		}
		deleteShown()
		assertEquals(listOf(false, true, true), listOf(newest, middle, older).map { it.exists() })
		pager.currentItem = 1
		deleteShown()
		assertEquals(listOf(true, false), listOf(middle, older).map { it.exists() })
		assertFalse(gallery.isFinishing)
		deleteShown()
		assertFalse(middle.exists())
		assertTrue(gallery.isFinishing)
	}
}
