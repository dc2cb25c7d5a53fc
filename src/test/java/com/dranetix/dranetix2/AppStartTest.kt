package com.dranetix.dranetix2

import android.app.NotificationManager
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.dranetix.dranetix2.domain.mediaupload.MediaUploadSchedulerUseCase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PageWebView::class])
class AppStartTest : AppTest() {
	private val plugins = listOf(
		"CameraPreview", "CAPHttp", "CAPJNDateTime", "EmailComposer", "JnGoogleSignIn", "NaturalForms",
		"NavigationPlugin", "PdfTron", "PhoneCall", "PhoneSms", "PhotoViewer", "PrintPdf",
		"PushNotificationCap", "SecureStorage", "QuickActionPlugin", "CAPPluginEvents",
	)

	private fun pagesHearingOfUploads(): Int {
		PageWebView.scripts.clear()
		val progress = Intent(MediaUploadSchedulerUseCase.PHOTO_UPLOADS_STATUS).putExtra(MediaUploadSchedulerUseCase.PHOTO_UPLOADS_COUNT, 3)
		LocalBroadcastManager.getInstance(app).sendBroadcast(progress)
		return await { events("photoUploadProgress").size.takeIf { it > 0 } }
	}

	@Test
	fun startLoadsPluginsAndRunsTheBootstrapChainToReady() {
		logIn()
		val first = launching()
		val main = first.get()

		plugins.forEach { assertNotNull(it, main.bridge.getPlugin(it)) }
		assertNotNull(app.getSystemService(NotificationManager::class.java).getNotificationChannel("DraneTix"))
		await { main.quickActionsMainViewModel.ready.takeIf { it } }
		assertTrue(Backend.server.requests().any { it.method == "GET" && it.path == "api1/account" })
		// With nothing left to upload or remove, the chain ends once.
		Thread.sleep(300)
		await { Unit }
		assertEquals(1, ShadowLog.getLogsForTag("MainActivity.bootstrapCollect").size)
		// The user's database, named by the contact id.
		assertTrue(app.getDatabasePath("c100").exists())

		// Closed and opened again by the user: the bridge now compares the app's version with the one
		// it stored, and the closed screen no longer hears of uploads (as many pages hear as before).
		val heard = pagesHearingOfUploads()
		main.finish()
		first.pause().stop().destroy()
		val again = launch()
		plugins.forEach { assertNotNull(it, again.bridge.getPlugin(it)) }
		assertEquals(heard, pagesHearingOfUploads())
	}

	@Test
	fun withoutSessionTheChainEndsWithoutReady() {
		val before = Backend.server.requests().size
		val main = launch()

		await { Backend.server.requests().drop(before).firstOrNull { it.path == "api1/account" } }
		Thread.sleep(300)
		await { Unit }
		assertFalse(main.quickActionsMainViewModel.ready)
		assertEquals(16, plugins.count { main.bridge.getPlugin(it) != null })
	}
}
