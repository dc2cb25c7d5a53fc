package com.dranetix.dranetix2

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dranetix.dranetix2.capabilities.location.JnLocation
import com.dranetix.dranetix2.domain.quickactions.QuickActionsUseCase
import com.dranetix.dranetix2.model.http.response.Result
import com.dranetix.dranetix2.view.quickactions.QuickActionsNearbyActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PageWebView::class])
class QuickActionsTest : AppTest() {
	/**
	 * The snackbar's content once it shows in the main screen. The clock moves on meanwhile, as the
	 * bar waits in the shared SnackbarManager until an earlier test's bar has animated out.
	 */
	private fun snackbar(main: MainActivity): View = await {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
		main.findViewById<ViewGroup>(R.id.spacial_query_notification_container).takeIf { it.childCount > 0 }?.getChildAt(0)
	}

	private fun text(v: View, vararg ids: Int) = ids.map { v.findViewById<TextView>(it).text.toString() }

	private fun quickAction(e: JSONObject) = "${e.getString("recordType")} ${e.getString("jnid")} ${e.getBoolean("toCamera")}"

	@Test
	fun nearbyRecordsShowInTheSnackbarAndATapSendsTheRecord() {
		logIn()
		grantLocation()
		device(40.7128, -74.006)
		val main = launch()
		val bar = snackbar(main)

		val query = Backend.server.requests().last { it.path == "api1/utility/records" }
		assertTrue(query.body, query.body.contains("\"geo\":{\"lat\":40.7128,\"lon\":-74.006}"))
		// c100 at 0 m; c101 and j200 (42 m) share an address, so the job alone stays; j201 is third.
		assertEquals(
			listOf("Pat Doe", "1 Centre St, New York, NY 10007", "Roof repair", "12 Main St, Unit 2, New York, NY 10007"),
			text(bar, R.id.display_name1, R.id.address1, R.id.display_name2, R.id.address2)
		)
		assertEquals(
			listOf(R.drawable.ic_baseline_person_24, R.drawable.ic_jobs),
			listOf(R.id.type_image1, R.id.type_image2).map { shadowOf(bar.findViewById<ImageView>(it).drawable).createdFromResId }
		)
		val viewAll = bar.findViewById<View>(R.id.view_all_query_results)
		assertEquals(View.VISIBLE, viewAll.visibility)

		bar.findViewById<View>(R.id.query_result_click1).performClick()
		bar.findViewById<View>(R.id.camera_image2).performClick()
		assertEquals(listOf("contact c100 false", "job j200 true"), await { events("quickactions").takeIf { it.size == 2 } }.map(::quickAction))

		// "view all" hands the records to the nearby screen, which lists them without a new query.
		val queries = Backend.server.requests().count { it.path == "api1/utility/records" }
		viewAll.performClick()
		val nearby = startedActivity(main, QuickActionsNearbyActivity::class.java)
		assertEquals("3 found nearby", await { text(nearby.window.decorView, R.id.txtNearbyContactsFound)[0].takeIf { it.startsWith("3") } })
		assertEquals(queries, Backend.server.requests().count { it.path == "api1/utility/records" })
	}

	@Test
	fun mapCallAsksForLocationThenTheNearbyScreenReturnsTheTappedRecord() {
		logIn()
		device(40.7128, -74.006)
		val main = launch()
		// Once ready, the app asks for location; the page calls for the map while that stays unanswered.
		fun asked(code: Int) = await { shadowOf(main).lastRequestedPermission?.takeIf { it.requestCode == code } }
		// Each value of the start-up chain asks again; the page calls once the chain has settled.
		var startup = asked(JnLocation.LOCATION_PERMISSION_REQUEST_CODE)
		while (true) {
			Thread.sleep(300)
			val latest = await { shadowOf(main).lastRequestedPermission }
			if (latest === startup) break
			startup = latest
		}

		assertTrue(call(main, "QuickActionPlugin", "goToQuickActionMap").getBoolean("success"))
		val ask = asked(JnLocation.LOCATION_PERMISSION_FOR_MAP_REQUEST_CODE)
		assertEquals(
			listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
			ask.requestedPermissions.toList()
		)
		grantLocation()
		main.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, IntArray(2) { PackageManager.PERMISSION_GRANTED })

		val request = shadowOf(main).peekNextStartedActivityForResult()
		assertEquals(QuickActionsNearbyActivity.NEARBY_REQUEST_CODE, request.requestCode)
		val nearby = startedActivity(main, QuickActionsNearbyActivity::class.java)
		assertEquals("3 found nearby", await { text(nearby.window.decorView, R.id.txtNearbyContactsFound)[0].takeIf { it.startsWith("3") } })
		val list = nearby.findViewById<RecyclerView>(R.id.nearbyList)
		await { list.findViewHolderForAdapterPosition(1) }.itemView.findViewById<View>(R.id.imgNearbyCamera).performClick()

		val data = shadowOf(nearby).resultIntent
		assertEquals(Activity.RESULT_OK, shadowOf(nearby).resultCode)
		assertEquals(1, data.getIntExtra(QuickActionsNearbyActivity.NEARBY_RESULT_POSITION, -1))
		assertTrue(data.getBooleanExtra(QuickActionsNearbyActivity.NEARBY_RESULT_IS_CAMERA, false))
		await { main.quickActionsMainViewModel.getProximityRecordCount().takeIf { it == 3 } }
		shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, data)
		assertEquals(listOf("job j200 true"), await { events("quickactions").takeIf { it.isNotEmpty() } }.map(::quickAction))
	}

	// The snackbar's rules

	@Test
	fun withTwoRecordsTheSnackbarShowsBothByDistanceWithoutViewAll() {
		logIn()
		grantLocation()
		// j201 at 220 m, c101 and j200 at 474 m; c100 at 516 m is outside the 500 m search.
		device(40.7165, -74.0097)
		val bar = snackbar(launch())

		assertEquals(listOf("Siding", "Roof repair"), text(bar, R.id.display_name1, R.id.display_name2))
		assertEquals(View.VISIBLE, bar.findViewById<View>(R.id.query_result2).visibility)
		assertEquals(View.GONE, bar.findViewById<View>(R.id.view_all_query_results).visibility)
	}

	@Test
	fun removeDuplicateKeepsTheJobElseTheNewestOfOneTypeAtAnAddress() {
		val useCase = QuickActionsUseCase(app)
		val contact = Result(jnid = "c1", type = "contact", addressLine1 = "1 Main St", dateUpdated = 5)
		val job = Result(jnid = "j1", type = "job", addressLine1 = "1 Main St", dateUpdated = 1)
		val newer = contact.copy(jnid = "c2", dateUpdated = 9)
		val elsewhere = job.copy(jnid = "j2", addressLine1 = "2 Elm St")
		// One use case serves every lookup, so each run must start afresh.
		fun unique(vararg records: Result) = records.fold(emptyList<Result>(), useCase::removeDuplicate).map { it.jnid }

		assertEquals(listOf("j1"), unique(contact, job))
		assertEquals(listOf("j1"), unique(job, contact))
		assertEquals(listOf("c2"), unique(contact, newer))
		assertEquals(listOf("c2"), unique(newer, contact))
		assertEquals(listOf("c1", "j2"), unique(contact, elsewhere))
	}
}
