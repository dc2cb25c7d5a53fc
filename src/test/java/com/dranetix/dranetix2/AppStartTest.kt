package com.dranetix.dranetix2

import android.app.NotificationManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PageWebView::class])
class AppStartTest : AppTest() {
	private val plugins = listOf(
		"CameraPreview", "CAPHttp", "CAPJNDateTime", "EmailComposer", "JnGoogleSignIn", "NaturalForms",
		"NavigationPlugin", "PdfTron", "PhoneCall", "PhoneSms", "PhotoViewer", "PrintPdf",
		"PushNotificationCap", "SecureStorage", "QuickActionPlugin", "CAPPluginEvents",
	)

	@Test
	fun startLoadsPluginsAndRunsTheBootstrapChainToReady() {
		logIn()
		val main = launch()

		plugins.forEach { assertNotNull(it, main.bridge.getPlugin(it)) }
		assertNotNull(app.getSystemService(NotificationManager::class.java).getNotificationChannel("DraneTix"))
		await { main.quickActionsMainViewModel.ready.takeIf { it } }
		assertTrue(Backend.server.requests().any { it.method == "GET" && it.path == "api1/account" })

		// Opened again by the user: the bridge now compares the app's version with the one it stored.
		main.finish()
		val again = launch()
		plugins.forEach { assertNotNull(it, again.bridge.getPlugin(it)) }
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
