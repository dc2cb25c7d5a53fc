/*
 * Robolectric tests that drive CAPHttp's file upload, JnGoogleSignIn and PdfTron's open and print
 * calls through the page bridge against the local backend. Each test logs in, grants permissions
 * and launches MainActivity as it needs. It then checks the reply together with what the backend
 * received or now stores. The backend's request list outlives each test, so checks take the latest
 * matching request or a count taken before. PrintSystem replaces PrintManager.print and keeps job
 * names in a list shared by all tests.
 */
package com.dranetix.dranetix2

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintJob
import android.print.PrintManager
import android.view.ViewGroup
import android.widget.EditText
import com.dranetix.dranetix2.capabilities.encryptedstorage.EncryptedStorage
import com.dranetix.dranetix2.capabilities.http.Http
import com.dranetix.dranetix2.capabilities.http.PostJsonOutcome
import com.dranetix.dranetix2.global.JnConstant
import com.dranetix.dranetix2.global.JnOutcome
import com.dranetix.dranetix2.model.http.request.FileUploadBody
import com.google.android.gms.auth.api.signin.SignInActivity
import com.pdftron.pdf.controls.DocumentActivity
import java.io.ByteArrayInputStream
import java.io.File
import java.util.Base64
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/** The device's print system: keeps the name of each job the app hands to PrintManager. */
@Implements(PrintManager::class)
class PrintSystem {
	/**
	 * Only the name is kept: the adapter and attributes are ignored and no PrintJob is returned,
	 * so nothing is laid out or printed.
	 */
	@Implementation
	fun print(name: String, adapter: PrintDocumentAdapter, attributes: PrintAttributes?): PrintJob? {
		jobs.add(name)
		return null
	}

	companion object {
		/**
		 * Kept in the companion, so the names outlive each shadow instance and each test, and a
		 * test must clear the list first. Being copy-on-write, it gives toList() a stable snapshot
		 * even while a job is being added.
		 */
		val jobs = CopyOnWriteArrayList<String>()
	}
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PageWebView::class, PrintSystem::class])
class NetworkPluginsTest : AppTest() {
	private val host get() = "http://127.0.0.1:${Backend.server.port()}"

	// Job 9: file upload

	@Test
	fun sendHttpPostsTheContentUrisFileAsBase64Json() {
		logIn()
		grant(Manifest.permission.READ_EXTERNAL_STORAGE)
		val main = launch()
		// A content URI of another app's provider. The shadow resolver serves a500's backend bytes
		// from it, so the upload can be compared byte for byte with what arrives.
		val uri = Uri.parse("content://com.example.documents/document/42")
		val bytes = Backend.server.file("a500")
		shadowOf(app.contentResolver).registerInputStream(uri, ByteArrayInputStream(bytes))

		val reply = call(main, "CAPHttp", "sendHttp", JSONObject().put("filePath", uri).put("url", "$host/api1/files")
			.put("related", "j201").put("type", 1).put("description", "Side wall").put("filename", "side-wall.jpg")
			.put("sales_rep", "u1").put("content_type", "image/jpeg").toString())

		assertTrue(reply.toString(), reply.getBoolean("success"))
		val sent = JSONObject(Backend.server.requests().last { it.path == "api1/files" }.body)
		// The MIME decoder also accepts Base64 broken into lines, which the basic decoder rejects.
		assertArrayEquals(bytes, Base64.getMimeDecoder().decode(sent.getString("data")))
		val search = """{"filter":{"term":{"filename":"side-wall.jpg"}}}""".toRequestBody("application/json".toMediaType())
		// Looks up the stored record by its filename through the app's own HTTP client. Its
		// related id must come from the "related" option, and its stored file must equal the sent
		// bytes.
		val found = Http.internalClient.newCall(Request.Builder().url("$host/api1/utility/records").post(search).build())
			.execute().use { JSONObject(it.body!!.string()).getJSONArray("results").getJSONObject(0) }
		assertEquals("j201", found.getJSONArray("related").getJSONObject(0).getString("id"))
		assertArrayEquals(bytes, Backend.server.file(found.getString("jnid")))
	}

	@Test
	fun sendHttpRefusesAnEmptyPathAForeignUrlAndAMissingPermission() {
		val main = launch()
		val before = Backend.server.requests().size
		val upload = """{"filePath":"content://com.example.documents/document/42","url":"$host/api1/files"}"""
		// No permission is granted yet, so this call fails on the permission alone: its path and
		// url are valid.
		assertEquals("The storage permission is not granted!", error(call(main, "CAPHttp", "sendHttp", upload)))

		grant(Manifest.permission.READ_EXTERNAL_STORAGE)
		assertEquals("The path cannot be empty!", error(call(main, "CAPHttp", "sendHttp", """{"filePath":"","url":"$host/api1/files"}""")))
		val foreign = """{"filePath":"content://com.example.documents/document/42","url":"http://127.0.0.1:9/api1/files"}"""
		// Same host but another port is refused, so the url check depends on the port too. None of
		// the three refused calls reached the backend.
		assertEquals("The url is not allowed!", error(call(main, "CAPHttp", "sendHttp", foreign)))
		assertEquals(before, Backend.server.requests().size)
	}

	@Test
	fun theUploadsOutcomeHoldsTheReplyAndTakingItStopsTheFlow() {
		logIn()
		val body = FileUploadBody("j200", 1, "Note", "note.txt", "c100", "text/plain", "aGk=", 1700000000000)
		// first() collects until the first outcome and then cancels the flow; any first outcome
		// other than Done fails the cast.
		val outcome = runBlocking { PostJsonOutcome(body, "$host/api1/files").emitOutcome().first() }
		assertEquals("note.txt", JSONObject((outcome as JnOutcome.Done).body!!).getString("filename"))
	}

	// Job 12: Google sign-in

	/** Plays the user on the sign-in screen the plugin opened (an email typed and sign-in tapped, or back). */
	private fun answerSignIn(main: MainActivity, email: String?): Intent? {
		// Waits until main has started the sign-in screen for a result. Every started-for-result
		// intent taken from the queue on the way, sign-in or not, is consumed.
		val request = await {
			generateSequence { shadowOf(main).nextStartedActivityForResult }
				.firstOrNull { it.intent.component?.className == SignInActivity::class.java.name }
		}
		val screen = Robolectric.buildActivity(SignInActivity::class.java, request.intent).setup().get()
		// Relies on the screen's layout: the content's first child holds the email field at index
		// 0 and the sign-in button at index 1. A null email presses back instead.
		val form = screen.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
		if (email == null) screen.onBackPressed() else {
			(form.getChildAt(0) as EditText).setText(email)
			form.getChildAt(1).performClick()
		}
		shadowOf(main).receiveResult(request.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
		return shadowOf(screen).resultIntent
	}

	private fun signInReply(main: MainActivity, userId: String, email: String?): JSONObject {
		val id = "signin-$userId-$email"
		// Sent with post rather than call, since the reply comes only after the screen is
		// answered. The id, for example signin-c100-null for a cancel, tells the replies within
		// one test apart.
		post(main, "JnGoogleSignIn", "performGoogleSignIn", """{"userId":"$userId"}""", id)
		answerSignIn(main, email)
		return await { replies().firstOrNull { it.optString("callbackId") == id } }
	}

	private fun adminLogins() = Backend.server.requests().filter { it.path == "api/admin/mobile/login" }.map { JSONObject(it.body) }

	@Test
	fun googleSignInSendsTheScreensTokenToTheAdminLoginThenSignsInSilently() {
		val main = launch()

		assertTrue(signInReply(main, "c100", "pat.doe@gmail.com").getBoolean("success"))
		val login = adminLogins().last()
		assertEquals("c100", login.getString("contactId"))
		assertTrue(login.getString("googleJwtIdToken").isNotEmpty())
		val storage = EncryptedStorage()
		assertTrue(storage.readString(JnConstant.Auth.JWT_ACCESS_TOKEN.value)!!.isNotEmpty())
		assertTrue(storage.readString(JnConstant.Auth.JWT_REFRESH_TOKEN.value)!!.isNotEmpty())
		assertEquals("3600", storage.readString(JnConstant.Auth.JWT_EXPIRE_IN.value))

		// A second call for the same user succeeds without opening the sign-in screen or sending
		// another admin login, as the next two lines check.
		assertTrue(call(main, "JnGoogleSignIn", "performGoogleSignIn", """{"userId":"c100"}""").getBoolean("success"))
		assertTrue(generateSequence { shadowOf(main).nextStartedActivityForResult }.none { it.intent.component?.className == SignInActivity::class.java.name })
		assertEquals(login.toString(), adminLogins().last().toString())
	}

	@Test
	fun googleSignInRejectsAMissingUserIdACancelAndARefusedToken() {
		val main = launch()

		assertEquals("ERR_MISSING_JN_USER_ID", error(call(main, "JnGoogleSignIn", "performGoogleSignIn", "{}")))
		assertEquals("ERR_GOOGLE_SIGN_IN_CANCELLED", error(signInReply(main, "c100", null)))
		// The unknown contact c999 does reach the admin login, as the next line checks, and the
		// backend's refusal comes back as ERR_JN_GOOGLE_AUTH.
		assertEquals("ERR_JN_GOOGLE_AUTH", error(signInReply(main, "c999", "kim@gmail.com")))
		assertEquals("c999", adminLogins().last().getString("contactId"))
	}

	// Job 14: PDF

	private fun openInViewer(method: String, jnid: String, extra: String = ""): File {
		logIn()
		grant(Manifest.permission.INTERNET)
		val main = launch()
		// extra is spliced in before the closing brace, so it must start with a comma, as in
		// ,"fileExtension":"txt".
		assertTrue(call(main, "PdfTron", method, """{"url":"$host/files/$jnid","jnid":"$jnid"$extra}""").getBoolean("success"))
		val file = File(startedIntent(main, DocumentActivity::class.java).data!!.path!!)
		assertArrayEquals(Backend.server.file(jnid), file.readBytes())
		// deleteOnExit removes the download only when the JVM exits, not at the end of the test.
		file.deleteOnExit()
		return file
	}

	@Test
	fun openPdfFileDownloadsIntoATempFileAndOpensTheViewer() {
		val file = openInViewer("openPdfFile", "a505")

		assertTrue(file.name, file.name.startsWith("a505") && file.name.endsWith(".pdf"))
	}

	@Test
	fun openFileNamesTheTempFileWithTheGivenType() {
		assertTrue(openInViewer("openFile", "a503", ""","fileExtension":"txt"""").name.endsWith(".txt"))
	}

	@Test
	fun printPdfFileHandsTheDownloadedPdfToThePrintSystem() {
		logIn()
		grant(Manifest.permission.INTERNET)
		val main = launch()
		PrintSystem.jobs.clear()

		assertTrue(call(main, "PdfTron", "printPdfFile", """{"url":"$host/files/a505","jnid":"a505"}""").getBoolean("success"))
		// Printing happens after the reply, so this waits for the first job, which is named after
		// the url given.
		assertEquals(listOf("$host/files/a505"), await { PrintSystem.jobs.toList().takeIf { it.isNotEmpty() } })
		assertTrue(Backend.server.requests().any { it.method == "GET" && it.path == "files/a505" })
	}

	@Test
	fun pdfCallsWithoutUrlJnidOrTypeReject() {
		grant(Manifest.permission.INTERNET)
		val main = launch()
		val url = "$host/files/a505"

		assertEquals("Missing either url or jnid", error(call(main, "PdfTron", "openPdfFile", """{"url":"$url"}""")))
		assertEquals("Missing either url or jnid", error(call(main, "PdfTron", "printPdfFile", """{"jnid":"a505"}""")))
		assertEquals("Missing either url, jnid, or file type", error(call(main, "PdfTron", "openFile", """{"url":"$url","jnid":"a505"}""")))
	}
}
