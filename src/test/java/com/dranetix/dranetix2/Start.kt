package com.dranetix.dranetix2

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Spinner
import android.widget.TextView
import java.io.File
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The start: the app in Robolectric as Android starts it, against the local backend, doing the
 * page's part once. Run by the README's start command, not by the test run:
 * mvn -B test -Dtest=Start [-Dplugin=NAME -Dmethod=NAME -Doptions=JSON] [-Dport=PORT] [-Dnearby=LAT,LON]
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PageWebView::class])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start : AppTest() {
	@Test
	fun start() {
		// A user of the app has signed in and accepted the permission prompts.
		logIn()
		grant(*app.packageManager.getPackageInfo(app.packageName, android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions!!)
		System.getProperty("nearby")?.split(",")?.let { device(it[0].toDouble(), it[1].toDouble()) }
		val main = launch()
		var top: Activity = main
		System.getProperty("plugin")?.let { plugin ->
			settle()
			while (shadowOf(main).nextStartedActivity != null) continue // opened at start, not by the call
			val before = Backend.server.requests().size
			val reply = try {
				call(main, plugin, System.getProperty("method"), System.getProperty("options") ?: "{}")
			} catch (timedOut: AssertionError) { "none came yet" }
			println("reply to the page: $reply")
			settle()
			Backend.server.requests().drop(before).forEach { println("backend got: ${it.method} /${it.path}") }
			val intent = shadowOf(main).nextStartedActivity
			println("opened: ${intent ?: "no screen"}")
			val name = intent?.component?.className ?: return@let
			@Suppress("UNCHECKED_CAST")
			top = Robolectric.buildActivity(Class.forName(name) as Class<Activity>, intent).setup().get()
		}
		settle()
		texts(top.window.decorView).forEach { println("  text: $it") }
		val root = top.window.decorView
		val shot = Bitmap.createBitmap(maxOf(root.width, 1), maxOf(root.height, 1), Bitmap.Config.ARGB_8888)
		root.draw(Canvas(shot))
		val file = File("target/screenshot.png")
		file.outputStream().use { shot.compress(Bitmap.CompressFormat.PNG, 100, it) }
		println("screenshot: ${file.absolutePath}")
	}

	/** Two seconds for the app's threads, with the main looper and its clock (animations, bars) running. */
	private fun settle() {
		val end = System.currentTimeMillis() + 2000
		await { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250)).takeIf { System.currentTimeMillis() > end } }
	}

	private fun texts(view: View): List<String> = when {
		view.visibility != View.VISIBLE -> emptyList()
		view is TextView -> listOf(view.text.toString().ifBlank { view.hint?.toString().orEmpty() }).filter { it.isNotBlank() }
		view is Spinner -> listOf((0 until view.count).joinToString(", ", "choices: ") { view.getItemAtPosition(it).toString() })
		view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
		else -> emptyList()
	}
}
