package com.dranetix.dranetix2

import android.Manifest
import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.Uri
import android.telephony.TelephonyManager
import java.util.TimeZone
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PageWebView::class])
class DevicePluginsTest : AppTest() {
	/** Another app on the device, with an activity taking the intents of filter. */
	private fun installApp(pkg: String, filter: IntentFilter) {
		// A component named after the package, added only to the shadow package manager.
		val component = ComponentName(pkg, "$pkg.Main")
		shadowOf(app.packageManager).addActivityIfNotPresent(component)
		// Implicit intents passed to startActivity carry CATEGORY_DEFAULT and only match filters
		// that declare it, so it is added to every filter.
		shadowOf(app.packageManager).addIntentFilterForActivity(component, filter.apply { addCategory(Intent.CATEGORY_DEFAULT) })
	}

	/** The activities the app started with this action (MainActivity's own permission request aside). */
	private fun started(action: String) = generateSequence { shadowOf(app as Application).nextStartedActivity }.filter { it.action == action }.toList()

	// Job 8: secure storage

	@Test
	fun secureStorageKeepsValuesEncryptedAndRemovesThem() {
		val main = launch()
		// Only the reply's success flag is checked; no data from initialize is used.
		assertTrue(call(main, "SecureStorage", "initialize").getBoolean("success"))
		call(main, "SecureStorage", "writeString", """{"key":"token","value":"s3cret-token"}""")

		assertEquals("s3cret-token", data(call(main, "SecureStorage", "readString", """{"key":"token"}""")).getString("result"))
		// Reads the preferences file the storage uses, under the key the page gave, to show that
		// the plain text is not stored there.
		val raw = app.getSharedPreferences("jnesprefs", Context.MODE_PRIVATE).getString("token", null)
		assertNotNull(raw)
		assertFalse(raw!!.contains("s3cret"))
		// Equal values are not stored alike.
		call(main, "SecureStorage", "writeString", """{"key":"copy","value":"s3cret-token"}""")
		// The same value written under another key is stored as different text, so equal inputs
		// cannot be matched by comparing stored text.
		assertNotEquals(raw, app.getSharedPreferences("jnesprefs", Context.MODE_PRIVATE).getString("copy", null))
		assertEquals("s3cret-token", data(call(main, "SecureStorage", "readString", """{"key":"copy"}""")).getString("result"))

		call(main, "SecureStorage", "removeByKey", """{"key":"token"}""")
		// After removal, readString still succeeds, with a null result rather than an error.
		assertTrue(data(call(main, "SecureStorage", "readString", """{"key":"token"}""")).isNull("result"))
	}

	// Job 10: date and time

	@Test
	fun dateTimeShowsSecondsSince1970() {
		// The default zone is saved and restored in finally, so later tests in the same JVM keep
		// theirs.
		val zone = TimeZone.getDefault()
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
		try {
			val main = launch()
			// 86400 seconds is one day after the epoch, which in UTC falls on Jan 02, 1970.
			assertEquals("Jan 02, 1970", data(call(main, "CAPJNDateTime", "displayLocalDateFromUtc", """{"utc":86400}""")).getString("localTime"))
			// 133500 = 86400 + 47100, and 47100 s is 13 h 5 min, so the result is 01:05 PM on Jan
			// 02.
			assertEquals("Jan 02, 1970 01:05 PM", data(call(main, "CAPJNDateTime", "displayLocalDateTimeFromUtc", """{"utc":133500}""")).getString("localTime"))
		} finally {
			TimeZone.setDefault(zone)
		}
	}

	// Job 11: email

	@Test
	fun emailComposerOpensWithToSubjectAndBody() {
		// One app takes both the send action for the email MIME type and sendto with a mailto
		// scheme; with both present, canUseComposer reports true.
		installApp("com.example.mail", IntentFilter(Intent.ACTION_SEND, "message/rfc822"))
		installApp("com.example.mail", IntentFilter(Intent.ACTION_SENDTO).apply { addDataScheme("mailto") })
		val main = launch()
		assertTrue(data(call(main, "EmailComposer", "canUseComposer")).getBoolean("canSendEmail"))

		val options = """{"to":["pat@example.com"],"subject":"Job j200","body":"<p>On site</p>"}"""
		assertTrue(data(call(main, "EmailComposer", "openComposer", options)).getBoolean("success"))
		// single() fails if the composer started no SENDTO intent or more than one.
		val sent = started(Intent.ACTION_SENDTO).single()
		// The address travels in EXTRA_EMAIL, while the mailto URI stays bare.
		assertEquals("mailto:", sent.dataString)
		assertArrayEquals(arrayOf("pat@example.com"), sent.getStringArrayExtra(Intent.EXTRA_EMAIL))
		assertEquals("Job j200", sent.getStringExtra(Intent.EXTRA_SUBJECT))
		assertEquals("<p>On site</p>", sent.getStringExtra(Intent.EXTRA_HTML_TEXT))
		// The HTML body is passed unchanged both as HTML text and as plain text.
		assertEquals("<p>On site</p>", sent.getStringExtra(Intent.EXTRA_TEXT))
	}

	@Test
	fun withoutMailAppComposerIsUnavailableAndOpenRejects() {
		val main = launch()
		assertFalse(data(call(main, "EmailComposer", "canUseComposer")).getBoolean("canSendEmail"))
		// With no mail handler, opening is rejected with this message, and the check below shows
		// no SENDTO intent was started.
		assertEquals("Email client not configured on this device", error(call(main, "EmailComposer", "openComposer", """{"to":["pat@example.com"]}""")))
		assertEquals(listOf<Intent>(), started(Intent.ACTION_SENDTO))
	}

	// Job 13: navigation

	@Test
	fun navigationOpensMapAppOnDestination() {
		installApp("com.example.maps", IntentFilter(Intent.ACTION_VIEW).apply { addDataScheme("geo") })
		val main = launch()
		// With this on, startActivity throws when no activity resolves the intent, as on a device;
		// otherwise Robolectric records any intent.
		shadowOf(app as Application).checkActivities(true)

		assertTrue(call(main, "NavigationPlugin", "navigate", """{"destName":"350 Fifth Avenue, New York"}""").getBoolean("success"))
		// The destination is URI-encoded into the query of a geo URI at 0,0.
		assertEquals("geo:0,0?q=" + Uri.encode("350 Fifth Avenue, New York"), started(Intent.ACTION_VIEW).single().dataString)
	}

	@Test
	fun navigationRejectsEmptyDestinationAndMissingMapApp() {
		val main = launch()
		shadowOf(app as Application).checkActivities(true)
		// A destination of only a space gets its own message, distinct from the missing-map-app
		// one.
		assertEquals("No destination was given", error(call(main, "NavigationPlugin", "navigate", """{"destName":" "}""")))
		// No geo handler is installed in this test, so a real destination is rejected.
		assertEquals("No app is available to navigate with", error(call(main, "NavigationPlugin", "navigate", """{"destName":"350 Fifth Avenue"}""")))
	}

	// Job 15: call length (PhoneCall measures with the wall clock and a java.util.Timer, so real time passes)

	@Test
	fun callLengthResolvesWithSecondsOfEndedCall() {
		// The phone-state permission is granted before launch.
		grant(Manifest.permission.READ_PHONE_STATE)
		val main = launch()
		val phone = shadowOf(main.getSystemService(TelephonyManager::class.java))
		val start = System.currentTimeMillis()
		// A fixed callback id, so this call's replies can be found and counted later.
		post(main, "PhoneCall", "listenForEndCallLength", id = "callLength")
		// Waits until the plugin has registered its listener with the telephony shadow; a state
		// change set before then would reach no listener.
		await { phone.listener }

		phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK)
		// 2100 ms of real time between off-hook and idle is reported as 2 whole seconds.
		Thread.sleep(2100)
		phone.setCallState(TelephonyManager.CALL_STATE_IDLE)
		assertEquals(2, data(reply("callLength")).getInt("callLengthInSeconds"))

		// Past the first call's 15 s, its time-out neither answers it again nor stops the next listen.
		post(main, "PhoneCall", "listenForEndCallLength", id = "nextCall")
		// Waits until more than 16 s have passed since the first listen, beyond its 15 s limit.
		await(20000) { (System.currentTimeMillis() - start > 16000).takeIf { it } }
		phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK)
		phone.setCallState(TelephonyManager.CALL_STATE_IDLE)
		// Off-hook followed at once by idle gives 0 seconds.
		assertEquals(0, data(reply("nextCall")).getInt("callLengthInSeconds"))
		// The first call got exactly one reply, even after its time-out passed.
		assertEquals(1, replies().count { it.optString("callbackId") == "callLength" })
	}

	@Test
	fun callLengthRejectsWhenNoCallStartsIn15Seconds() {
		grant(Manifest.permission.READ_PHONE_STATE)
		val main = launch()
		val start = System.currentTimeMillis()
		post(main, "PhoneCall", "listenForEndCallLength", id = "noCall")

		// No call ever goes off-hook, so the reply is the time-out error; the wait allows 25 s
		// because the error only comes after 15 s.
		assertEquals("ERR_NO_CALL_STARTED_TIMEOUT", error(reply("noCall", 25000)))
		assertTrue(System.currentTimeMillis() - start >= 15000)
	}

	// Job 16: SMS

	@Test
	fun smsOpensComposerWithNumberAndText() {
		val main = launch()
		assertTrue(call(main, "PhoneSms", "sendSms", """{"phoneNumber":"5551234","message":"On my way"}""").getBoolean("success"))
		val sent = started(Intent.ACTION_SENDTO).single()
		// The number goes in an sms: URI and the text in the sms_body extra.
		assertEquals("sms:5551234", sent.dataString)
		assertEquals("On my way", sent.getStringExtra("sms_body"))
	}

	@Test
	fun smsRejectsEmptyFields() {
		val main = launch()
		val message = "Phone number and message cannot be empty!"
		assertEquals(message, error(call(main, "PhoneSms", "sendSms", """{"phoneNumber":"5551234","message":""}""")))
		// A missing phone number is rejected with the same message as an empty one.
		assertEquals(message, error(call(main, "PhoneSms", "sendSms", """{"message":"On my way"}""")))
		assertEquals(listOf<Intent>(), started(Intent.ACTION_SENDTO))
	}

	@Test
	fun smsRejectsOnDeviceWithoutTelephony() {
		val main = launch()
		// After launch and before the call, the telephony feature and the phone type are both set
		// to report no telephony.
		shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_TELEPHONY, false)
		shadowOf(main.getSystemService(TelephonyManager::class.java)).setPhoneType(TelephonyManager.PHONE_TYPE_NONE)
		assertEquals("This device does not support SMS!", error(call(main, "PhoneSms", "sendSms", """{"phoneNumber":"5551234","message":"On my way"}""")))
		assertEquals(listOf<Intent>(), started(Intent.ACTION_SENDTO))
	}
}
