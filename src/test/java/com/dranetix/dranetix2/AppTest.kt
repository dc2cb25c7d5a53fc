package com.dranetix.dranetix2

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.webkit.ValueCallback
import android.webkit.WebView
import androidx.startup.InitializationProvider
import androidx.test.core.app.ApplicationProvider
import com.dranetix.dranetix2.capabilities.encryptedstorage.EncryptedStorage
import com.dranetix.dranetix2.global.JnConstant
import com.dranetix.stubserver.Server
import com.getcapacitor.MessageHandler
import java.awt.image.BufferedImage
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger
import javax.imageio.ImageIO
import org.json.JSONObject
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowWebView

/** The page's side of the WebView: keeps every script the bridge sends to the page. */
@Implements(WebView::class)
class PageWebView : ShadowWebView() {
	@Implementation
	override fun evaluateJavascript(script: String, callback: ValueCallback<String>?) {
		scripts.add(script)
		super.evaluateJavascript(script, callback)
	}

	companion object {
		val scripts = CopyOnWriteArrayList<String>()
	}
}

/** One local backend per test class loader, as UrlManager reads its host once per class loader; -Dport sets its port. */
object Backend {
	val server: Server by lazy { Server.start(Integer.getInteger("port", 0)) }
}

/**
 * Starts the app as Android does, against the local backend, and plays the page's part: plugin
 * calls posted through the bridge's message handler, replies and events read from what the bridge
 * sends back to the page.
 */
abstract class AppTest {
	val app: Context get() = ApplicationProvider.getApplicationContext()
	private val callbackIds = AtomicInteger()

	/**
	 * The app's process as Android starts it, pointed at the backend: named after the package (WorkManager
	 * runs work only there), with its start-up providers run; Robolectric does neither by itself.
	 */
	@Before
	fun startProcess() {
		app.applicationInfo.processName = app.packageName
		Robolectric.setupContentProvider(InitializationProvider::class.java, "${app.packageName}.androidx-startup")
		PageWebView.scripts.clear()
		EncryptedStorage.initialize(app.getSharedPreferences("jnesprefs", Context.MODE_PRIVATE))
		EncryptedStorage().writeString(JnConstant.Auth.HTTP_HOST.value, "http://127.0.0.1:${Backend.server.port()}")
	}

	fun grant(vararg permissions: String) = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).grantPermissions(*permissions)

	fun grantLocation() = grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)

	/** A device with the quick-action flag on, the snackbar setting "enabled" and a GPS fix at lat, lon. */
	fun device(lat: Double, lon: Double) {
		app.getSharedPreferences("featureflags", Context.MODE_PRIVATE).edit()
			.putBoolean(JnConstant.FeatureFlag.FLAG_QUICK_ACTION_NOTIFICATION.value, true).commit()
		EncryptedStorage().writeString(JnConstant.Setting.QUICK_ACTION_NOTIFICATION_ENABLED.value, "enabled")
		val fix = Location(LocationManager.GPS_PROVIDER).apply { latitude = lat; longitude = lon }
		shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(fix)
	}

	/** MainActivity from the launcher intent; launching() gives its controller. */
	fun launch(): MainActivity = launching().get()

	fun launching() = Robolectric.buildActivity(MainActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)!!).setup()

	/** Logs in as the page would before anything else, so the bootstrap chain finds a session. */
	fun logIn(user: String = "pat@example.com", pass: String = "secret") = kotlinx.coroutines.runBlocking {
		com.dranetix.dranetix2.domain.core.Authenticate()
			.authenticate(com.dranetix.dranetix2.capabilities.http.dto.AuthRequest(user, pass))
			.collect { }
	}

	/** Posts a plugin call as the page's androidBridge.postMessage does; returns the bridge's reply. */
	fun call(activity: MainActivity, plugin: String, method: String, options: String = "{}", timeoutMs: Long = 15000): JSONObject {
		val id = "page" + callbackIds.incrementAndGet()
		post(activity, plugin, method, options, id)
		return reply(id, timeoutMs)
	}

	/** The bridge's reply to the call posted under this callback id. */
	fun reply(id: String, timeoutMs: Long = 15000) = await(timeoutMs) { replies().firstOrNull { it.optString("callbackId") == id } }

	fun data(reply: JSONObject): JSONObject {
		assertTrue(reply.toString(), reply.getBoolean("success"))
		return reply.getJSONObject("data")
	}

	fun error(reply: JSONObject): String {
		assertFalse(reply.toString(), reply.getBoolean("success"))
		return reply.getJSONObject("error").getString("message")
	}

	fun post(activity: MainActivity, plugin: String, method: String, options: String = "{}", id: String = "page" + callbackIds.incrementAndGet()) {
		val handler = shadowOf(activity.bridge.webView).getJavascriptInterface("androidBridge") as MessageHandler
		handler.postMessage(
			JSONObject().put("callbackId", id).put("pluginId", plugin).put("methodName", method)
				.put("options", JSONObject(options)).toString()
		)
	}

	fun replies(): List<JSONObject> = PageWebView.scripts
		.filter { it.startsWith("window.Capacitor.fromNative(") }
		.map { JSONObject(it.removePrefix("window.Capacitor.fromNative(").removeSuffix(")")) }

	/** The data of each window event of that name the page was sent, oldest first. */
	fun events(name: String): List<JSONObject> = PageWebView.scripts
		.filter { it.startsWith("window.Capacitor.triggerEvent(\"$name\", \"window\", ") }
		.map { JSONObject(it.substringAfter("\"window\", ").removeSuffix(")")) }

	/** Runs the main looper until block gives a value, while the app's background threads work. */
	fun <T> await(timeoutMs: Long = 15000, block: () -> T?): T {
		val end = System.currentTimeMillis() + timeoutMs
		while (true) {
			shadowOf(Looper.getMainLooper()).idle()
			block()?.let { return it }
			if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting")
			Thread.sleep(20)
		}
	}

	/** The intent that opened a screen of type, once the bridge's thread has opened it; others are passed over. */
	fun startedIntent(from: Activity, type: Class<*>): Intent =
		await { generateSequence { shadowOf(from).nextStartedActivity }.firstOrNull { it.component?.className == type.name } }

	fun <A : Activity> startedActivity(from: Activity, type: Class<A>): A = started(from, type).get()

	/** The screen's controller, to recreate or close it as Android does. */
	fun <A : Activity> started(from: Activity, type: Class<A>) = Robolectric.buildActivity(type, startedIntent(from, type)).setup()

	/** A small real JPEG, as a camera or the photo library holds. */
	fun smallJpeg(file: File): File {
		file.parentFile?.mkdirs()
		ImageIO.write(BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", file)
		return file
	}
}
