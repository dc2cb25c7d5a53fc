package com.dranetix.dranetix2

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.ClipData
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.Uri
import android.view.View
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.dranetix.dranetix2.capabilities.http.repository.MediaUploadPreferencesRepository
import com.dranetix.dranetix2.capabilities.room.JNDataBase
import com.dranetix.dranetix2.capabilities.room.entities.MediaUpload
import com.dranetix.dranetix2.capabilities.room.repository.MediaUploadLocalRepository
import com.dranetix.dranetix2.domain.mediaupload.MediaUploadPreferences
import com.dranetix.dranetix2.domain.mediaupload.MediaUploadSchedulerUseCase
import com.dranetix.dranetix2.model.AttachmentFileType
import com.dranetix.dranetix2.view.camera.CameraActivity
import com.dranetix.dranetix2.view.mediaupload.MediaUploadActivity
import com.dranetix.dranetix2.view.mediaupload.MediaUploadAdapter
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PageWebView::class])
class MediaUploadTest : AppTest() {
	private val dao get() = JNDataBase(app).mediaUploadDao()

	private fun row(jnid: String) = runBlocking { dao.getById(jnid).first().firstOrNull() }

	/** Pending uploads stored as the media upload stores them. */
	private fun pending(vararg files: File, finished: Boolean = false, parent: String = "j200") = files.map { file ->
		MediaUpload().apply {
			jnid = generateNewId() + file.nameWithoutExtension
			parentJnid = parent
			salesRep = "c100"
			fileTypeId = 3
			filePath = file.path
			isFinished = finished
		}.also { runBlocking { MediaUploadLocalRepository(JNDataBase(app)).insert(it) } }
	}

	/** The photo uploads the backend got after its first `before` requests. */
	private fun uploadsSince(before: Int) = Backend.server.requests().drop(before)
		.filter { it.method == "POST" && it.path == "files/multipartmobile" }

	/** No pending row or its file outlives a test: the database and the upload loop outlive it. */
	@After
	fun removeRows() = runBlocking {
		dao.getAll().first().forEach { File(it.filePath).delete(); dao.deleteById(it.jnid) }
	}

	@Test
	fun libraryPicturesAreCopiedListedUploadedEditedAndDeleted() {
		logIn()
		val main = launch()
		await { main.quickActionsMainViewModel.ready.takeIf { it } }
		val before = Backend.server.requests().size
		post(main, "CameraPreview", "startCamera", """{"inputType":"library","domainEnv":"test","parentJnid":"j200",
			"salesRep":"c100","fileTypeIds":[3,5],"fileTypeNames":["Photo","Roof"]}""")
		val opened = started(main, MediaUploadActivity::class.java)
		val first = opened.get()
		val prefs = runBlocking { MediaUploadPreferencesRepository(app).mediaUploadPrefs.first() }
		assertEquals(listOf("test", "j200", "c100"), listOf(prefs.domainEnv, prefs.parentJnid, prefs.salesRep))
		val firstSpinner = first.findViewById<Spinner>(R.id.file_type_spinner)
		assertEquals(listOf("Photo", "Roof"), (0 until firstSpinner.count).map { firstSpinner.getItemAtPosition(it).toString() })

		// The library needs the storage permission; the picker's answer comes back as a result.
		val ask = shadowOf(first).lastRequestedPermission
		grant(*ask.requestedPermissions)
		first.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
		val picker = shadowOf(first).nextStartedActivityForResult.intent
		val picked = listOf("IMG_0001", "IMG_0002").map { Uri.fromFile(smallJpeg(File(app.cacheDir, "library/$it.jpg"))) }
		val chosen = ClipData.newUri(app.contentResolver, "photos", picked[0]).apply { addItem(ClipData.Item(picked[1])) }
		shadowOf(first).receiveResult(picker, Activity.RESULT_OK, Intent().apply { clipData = chosen })

		// Each picture is copied into the photo folder under its jnid and uploaded; the page hears
		// how many are left after each upload, and the screen lists them.
		fun listed(recycler: RecyclerView) = await {
			(recycler.adapter as MediaUploadAdapter?)?.dataset?.takeIf { it.size == 2 && it.all { m -> m.isFinished } }
		}
		val firstList = first.findViewById<RecyclerView>(R.id.media_list_recycler)
		listed(firstList)

		// Recreated (on rotation, say), the screen lists the same pictures and opens no picker again.
		val screen = opened.recreate().get()
		assertNull(shadowOf(screen).lastRequestedPermission)
		val spinner = screen.findViewById<Spinner>(R.id.file_type_spinner)
		val recycler = screen.findViewById<RecyclerView>(R.id.media_list_recycler)
		val items = listed(recycler)
		items.forEach { item ->
			val copy = File(item.filePath)
			// (the app's folder, though Robolectric's view-model factory keeps the first test's app)
			assertEquals(listOf(CameraActivity.getOutputDirectory(app).name, item.jnid + ".jpg"), listOf(copy.parentFile!!.name, copy.name))
			assertTrue(picked.any { copy.readBytes().contentEquals(File(it.path!!).readBytes()) })
			val record = Backend.server.record(item.jnid)!!
			assertEquals(listOf("j200", "c100", "3"), listOf(record.getAsJsonArray("related")[0].asJsonObject["id"].asString,
				record["sales_rep"].asString, record["record_type"].asString))
		}
		assertEquals(2, uploadsSince(before).size)
		await { events("photoUploadProgress").map { it.getInt("uploadsRemaining") }.distinct().takeIf { it == listOf(1, 0) } }
		assertEquals(View.GONE, screen.findViewById<TextView>(R.id.upload_progress_info).visibility)

		// A title and a caption typed in are stored and sent as an update.
		val item = items[0]
		fun row0() = await { recycler.findViewHolderForAdapterPosition(0) as MediaUploadAdapter.ViewHolder? }
		row0().edtTitle.apply { requestFocus(); setText("East slope"); clearFocus() }
		await { Backend.server.record(item.jnid)?.takeIf { it["filename"].asString == "East slope" } }
		assertEquals("East slope", row(item.jnid)!!.title)
		row0().edtCaption.apply { requestFocus(); setText("Hail damage"); clearFocus() }
		await { Backend.server.record(item.jnid)?.takeIf { it["description"].asString == "Hail damage" } }
		assertEquals("Hail damage", row(item.jnid)!!.description)

		// Another file type is stored for the session's pictures and sent again.
		spinner.setSelection(1)
		for (each in items) await { Backend.server.record(each.jnid)?.takeIf { it["record_type"].asInt == 5 } }
		assertEquals(5, row(item.jnid)!!.fileTypeId)

		// Removing a picture, once confirmed, deletes its file, its row and the server's copy.
		row0().imgDelete.performClick()
		(ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
		await { Backend.server.requests().drop(before).firstOrNull { it.method == "DELETE" && it.path == "files/${item.jnid}" } }
		assertFalse(File(item.filePath).exists())
		assertNull(row(item.jnid))
		assertNull(Backend.server.record(item.jnid))
		assertTrue(File(items[1].filePath).exists())
		// The screen that was closed is not kept up to date.
		assertEquals(2, firstList.adapter!!.itemCount)

		// Removing the last one empties the list.
		row0().imgDelete.performClick()
		(ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
		await { recycler.adapter!!.itemCount.takeIf { it == 0 } }
	}

	@Test
	fun fileTypeIdsPairWithTheirNamesInOrderAfterTheStoreRoundTrip() {
		val ids = arrayOf("12", "3", "7")
		val names = arrayOf("Roof", "Photo", "Siding")
		val saved = MediaUploadPreferences("test", "j200", "s1", "c100", ids.toSet(), names.toSet())
		runBlocking { MediaUploadPreferencesRepository(app).saveMediaUploadPrefs(saved) }
		val read = runBlocking { MediaUploadPreferencesRepository(app).mediaUploadPrefs.first() }

		val expected = ids.zip(names).map { AttachmentFileType(it.first, it.second) }
		assertEquals(expected, saved.toFileTypeArray())
		assertEquals(expected, read.toFileTypeArray())
	}

	@Test
	fun uploadLoopDropsMissingFilesPassesOverRefusedUploadsAndBroadcastsWhatIsLeft() {
		logIn()
		val counts = CopyOnWriteArrayList<Int>()
		val receiver = object : BroadcastReceiver() {
			override fun onReceive(context: Context, intent: Intent) {
				counts.add(intent.getIntExtra(MediaUploadSchedulerUseCase.PHOTO_UPLOADS_COUNT, -1))
			}
		}
		LocalBroadcastManager.getInstance(app).registerReceiver(receiver, IntentFilter(MediaUploadSchedulerUseCase.PHOTO_UPLOADS_STATUS))
		val dir = CameraActivity.getOutputDirectory(app)
		val gone = pending(File(dir, "gone.jpg"))[0]
		// The server holds no record j999, so it refuses that upload every time.
		val refused = pending(smallJpeg(File(dir, "r.jpg")), parent = "j999")[0]
		val (first, second) = pending(smallJpeg(File(dir, "a.jpg")), smallJpeg(File(dir, "b.jpg")))
		val before = Backend.server.requests().size
		fun jnids() = uploadsSince(before).map { Regex("jnid=([^&]+)").find(it.query)!!.groupValues[1] }

		// The refused upload is kept and tried again, after the others have gone.
		MediaUploadSchedulerUseCase.startUploads(app)
		await(20000) { counts.takeIf { it.size == 2 } }
		await(20000) { jnids().takeIf { j -> j.count { it == refused.jnid } >= 2 } }
		LocalBroadcastManager.getInstance(app).unregisterReceiver(receiver)

		assertEquals(listOf(2, 1), counts)
		assertEquals(listOf(refused.jnid, first.jnid, second.jnid), jnids().distinct())
		assertNull(row(gone.jnid))
		assertFalse(row(refused.jnid)!!.isFinished)
		assertTrue(row(first.jnid)!!.isFinished && row(second.jnid)!!.isFinished)
		assertEquals(null, Backend.server.record(gone.jnid))

		// Its new title and its removal are refused as well (the server has no such file): each is tried again later.
		val scheduler = MediaUploadSchedulerUseCase(app)
		scheduler.updateMediaFromQueue(refused.convertEntityToDTO())
		scheduler.deleteMediaFromQueue(refused.jnid)
		for (work in listOf("UPDATE-", "DELETE-")) {
			val info = await { WorkManager.getInstance(app).getWorkInfosForUniqueWork(work + refused.jnid).get().singleOrNull()?.takeIf { it.state.isFinished || it.runAttemptCount > 0 && it.state == WorkInfo.State.ENQUEUED } }
			assertEquals(work, WorkInfo.State.ENQUEUED, info.state)
		}
		runBlocking { dao.deleteById(refused.jnid) }
	}

	@Test
	fun uploadProgressResolvesWithThePendingCount() {
		val dir = CameraActivity.getOutputDirectory(app)
		pending(smallJpeg(File(dir, "p1.jpg")), smallJpeg(File(dir, "p2.jpg")))
		pending(smallJpeg(File(dir, "done.jpg")), finished = true)
		val main = launch()

		val reply = call(main, "CAPPluginEvents", "getPhotoUploadProgress")
		assertEquals(2, reply.getJSONObject("data").getInt("uploadsRemaining"))
	}
}
