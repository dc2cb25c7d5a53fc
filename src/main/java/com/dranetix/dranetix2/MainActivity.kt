/*
 * Hosts the Capacitor web bridge with its native plugins and drives the quick-actions feature,
 * which looks up records near the device and offers them to the web layer. At creation it
 * registers the plugins and a notification channel, then runs a startup chain of flows on the IO
 * dispatcher. Each result of that chain marks the view model ready and, if location access is
 * granted, fetches nearby records. The view model's proximity results feed a snackbar, and taps
 * there or on the nearby screen are sent to the page as "quickactions" window events. Photo-upload
 * counts from local broadcasts are forwarded to the page the same way.
 */
package com.dranetix.dranetix2

import android.Manifest
import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.app.ActivityCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.getcapacitor.BridgeActivity
import com.getcapacitor.Plugin
import com.google.android.material.snackbar.Snackbar
import com.dranetix.dranetix2.capabilities.camerapreview.CameraPreview
import com.dranetix.dranetix2.capabilities.datetime.CAPJNDateTime
import com.dranetix.dranetix2.capabilities.email.EmailComposer
import com.dranetix.dranetix2.capabilities.encryptedstorage.EncryptedStorage
import com.dranetix.dranetix2.capabilities.encryptedstorage.SecureStorage
import com.dranetix.dranetix2.capabilities.googlesignin.JnGoogleSignIn
import com.dranetix.dranetix2.capabilities.http.CAPHttp
import com.dranetix.dranetix2.capabilities.location.JnLocation
import com.dranetix.dranetix2.capabilities.logger.JnLogTag
import com.dranetix.dranetix2.capabilities.logger.JnLogger
import com.dranetix.dranetix2.capabilities.naturalforms.NaturalForms
import com.dranetix.dranetix2.capabilities.navigation.NavigationPlugin
import com.dranetix.dranetix2.capabilities.pdftron.PdfTron
import com.dranetix.dranetix2.capabilities.phonecall.PhoneCall
import com.dranetix.dranetix2.capabilities.phonesms.PhoneSms
import com.dranetix.dranetix2.capabilities.photoviewer.PhotoViewer
import com.dranetix.dranetix2.capabilities.pluginevents.CAPPluginEvents
import com.dranetix.dranetix2.capabilities.printpdf.PrintPdf
import com.dranetix.dranetix2.capabilities.pushnotifications.PushNotificationCap
import com.dranetix.dranetix2.domain.core.Bootstrap
import com.dranetix.dranetix2.domain.core.MediaUploadCleanup
import com.dranetix.dranetix2.domain.quickactions.QuickActionPlugin
import com.dranetix.dranetix2.domain.quickactions.QuickActionsUseCase
import com.dranetix.dranetix2.global.JnConstant
import com.dranetix.dranetix2.model.http.response.ProximityRecordsResponse
import com.dranetix.dranetix2.view.quickactions.QuickActionsMainViewModel
import com.dranetix.dranetix2.view.quickactions.QuickActionsNearbyActivity
import com.dranetix.dranetix2.view.quickactions.SpatialResultsSnackbar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.launch
import org.json.JSONObject

class MainActivity : BridgeActivity(), QuickActionPlugin.Listener {
	/**
	 * Initialized with the application context in onCreate before any logging happens.
	 */
	val logger = JnLogger()

	val quickActionsMainViewModel: QuickActionsMainViewModel by viewModels()
	/**
	 * Assigned in onCreate and handed to the view model so it uses the same instance.
	 */
	private lateinit var quickActions: QuickActionsUseCase

	private lateinit var mediaUploadCleanup: MediaUploadCleanup

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		// EncryptedStorage gets this private preferences file before anything else runs, so the
		// later reads in showSpatialQueryNotification have a store behind them.
		val sharedPreferences = this.getSharedPreferences("jnesprefs", Context.MODE_PRIVATE)
		EncryptedStorage.initialize(sharedPreferences)
		logger.initialize(applicationContext)

		/** Register plugins */
		init(savedInstanceState, object : ArrayList<Class<out Plugin>>() {
			// The list of plugin classes is filled in the init block of an anonymous ArrayList and
			// passed to BridgeActivity.init, which makes these plugins available to the bridge.
			init {
				add(CameraPreview::class.java)
				add(CAPHttp::class.java)
				add(CAPJNDateTime::class.java)
				add(EmailComposer::class.java)
				add(JnGoogleSignIn::class.java)
				add(NaturalForms::class.java)
				add(NavigationPlugin::class.java)
				add(PdfTron::class.java)
				add(PhoneCall::class.java)
				add(PhoneSms::class.java)
				add(PhotoViewer::class.java)
				add(PrintPdf::class.java)
				add(PushNotificationCap::class.java)
				add(SecureStorage::class.java)
				add(QuickActionPlugin::class.java)
				add(CAPPluginEvents::class.java)
			}
		})

		/** Create the notification channel on API 26+ */
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			val name = getString(R.string.channel_name)
			val description = getString(R.string.channel_description)
			val importance = NotificationManager.IMPORTANCE_DEFAULT
			// On API 26 and later, notifications must name a channel, and "DraneTix" is this
			// channel's id. Creating it again on every launch only refreshes its name and
			// description.
			val channel = NotificationChannel("DraneTix", name, importance)
			channel.description = description

			val notificationManager = getSystemService(NotificationManager::class.java)
			notificationManager.createNotificationChannel(channel)
		}

		quickActions = QuickActionsUseCase(applicationContext)
		mediaUploadCleanup = MediaUploadCleanup(this, this.application)
		quickActionsMainViewModel.quickActions = quickActions

		// The startup work runs on the IO dispatcher, so the collect block and the
		// initQuickActions call it makes also run off the main thread.
		lifecycleScope.launch(Dispatchers.IO) {
			val bootstrap = Bootstrap(applicationContext, application)

			// With transformLatest, each emission upstream cancels the inner flow started by the
			// previous one. For example, if requiredStartup emits twice, only the second run of
			// asyncStartup carries on. The catch logs a failure from any stage and ends the chain,
			// so collect then never runs.
			bootstrap
				.requiredStartup()
				.transformLatest { emitAll(bootstrap.asyncStartup()) }
				.transformLatest { emitAll(mediaUploadCleanup.restartPendingUploads()) }
				.transformLatest { emitAll(mediaUploadCleanup.removeUploadedFilesAndEmptyDirs()) }
				.catch { cause: Throwable ->
					logger.error(
						JnLogTag.mainActivityBootstrapCatch,
						cause
					)
				}
				.collect {
					logger.debug(
						JnLogTag.mainActivityBootstrapCollect,
						"it: $it"
					)
					// This must be set before initQuickActions, which returns at once while ready
					// is false.
					quickActionsMainViewModel.ready = true
					initQuickActions()
				}
		}

		// A null showOnMap counts as not true, so those results produce a snackbar. Results with
		// showOnMap set to true produce none.
		quickActionsMainViewModel.proximityResults.observe(this) { queryResults ->
			if (queryResults != null && queryResults.showOnMap != true) {
				showSpatialQueryNotification(queryResults)
			}
		}

		setupBroadcastReceivers()
	}

	/**
	 * Fetches nearby records only once startup has set ready. Without permission,
	 * permissionGranted(null) starts a request whose grant comes back under
	 * LOCATION_PERMISSION_REQUEST_CODE and calls this method again.
	 */
	private fun initQuickActions(showMap: Boolean = false) {
		if (!this.quickActionsMainViewModel.ready) return

		if (permissionGranted(null)) {
			this.quickActionsMainViewModel.getProximityRecords(showMap)
		}
	}

	override fun onRequestPermissionsResult(
		requestCode: Int,
		permissions: Array<out String>,
		grantResults: IntArray
	) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults)
		when (requestCode) {
			// This branch sets ready, fetches with showMap true and opens the nearby screen.
			JnLocation.LOCATION_PERMISSION_FOR_MAP_REQUEST_CODE -> {
				quickActionsMainViewModel.ready = true
				quickActionsMainViewModel.getProximityRecords(true)
				// NEARBY_REQUEST_CODE is the code onActivityResult matches to read the picked position.
				startActivityForResult(
					Intent(
						this, QuickActionsNearbyActivity::class.java
					), QuickActionsNearbyActivity.NEARBY_REQUEST_CODE
				)
				logger.debug(JnLogTag.quickActionEvent, "map button clicked")
			}
			JnLocation.LOCATION_PERMISSION_REQUEST_CODE -> {
				// Only the first result is checked, which is fine location, the first entry of the
				// array requested in permissionGranted.
				if (grantResults.isNotEmpty()
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED
				) {
					initQuickActions()
				}
			}
		}

	}

	private fun showSpatialQueryNotification(proximityRecordsResponse: ProximityRecordsResponse?) {
		// A missing or empty result list shows nothing, so the reads of index 0 below always have
		// an element.
		if (proximityRecordsResponse == null || proximityRecordsResponse.results.isNullOrEmpty()) return

		// only show the notification for a valid location
		if (!quickActionsMainViewModel.validateLocation(proximityRecordsResponse.location)) {
			return
		}

		val encryptedStorage = EncryptedStorage()
		val quickActionNotificationEnabled =
			encryptedStorage.readString(JnConstant.Setting.QUICK_ACTION_NOTIFICATION_ENABLED.value)
		// Only the exact stored value "enabled" lets the snackbar show. A null or any other value
		// suppresses it.
		if (quickActionNotificationEnabled != "enabled") return

		val queryResults = proximityRecordsResponse.results ?: return

		val snackbarContainer = findViewById<CoordinatorLayout>(R.id.spacial_query_notification_container)

		// Raises the container above its sibling views so the snackbar is not hidden behind them.
		snackbarContainer.bringToFront()

		logger.debug(JnLogTag.quickActionEvent, "will display quick action snack(s)")
		// LENGTH_INDEFINITE keeps the snackbar up until one of the click handlers below dismisses
		// it.
		val snackbar = SpatialResultsSnackbar.make(snackbarContainer, Snackbar.LENGTH_INDEFINITE)

		// Get the Snackbar’s layout view
		val snackbarLayout = snackbar.view

		// Display up to 2 results from the proximity query
		val address1 =
			snackbarLayout.findViewById<TextView>(R.id.address1)

		val displayName1 = snackbarLayout.findViewById<TextView>(R.id.display_name1)
		val typeImage1 = snackbarLayout.findViewById<ImageView>(R.id.type_image1);

		address1.text = queryResults[0].address()
		displayName1.text = queryResults[0].name()
		// A type of "job" picks the jobs icon. Any other type, or null, picks the person icon.
		typeImage1.setImageResource(if (queryResults[0].type == "job") R.drawable.ic_jobs else R.drawable.ic_baseline_person_24)

		snackbarLayout.findViewById<View>(R.id.camera_image1)
			.setOnClickListener {
				// The first argument is the result position and the second says whether the camera
				// icon was tapped. A null record leaves the snackbar open.
				val jnid =
					quickActionsMainViewModel.getProximityRecord(0, true)

				if (jnid != null) {
					this.bridge.triggerWindowJSEvent("quickactions", JSONObject(jnid).toString())
					logger.debug(JnLogTag.quickActionEvent, "clicked camera 1, jnid: $jnid")
					snackbar.dismiss()
				}
			}

		snackbarLayout.findViewById<View>(R.id.query_result_click1)?.setOnClickListener {
			val jnid = quickActionsMainViewModel.getProximityRecord(0, false)

			if (jnid != null) {
				this.bridge.triggerWindowJSEvent("quickactions", JSONObject(jnid).toString())
				logger.debug(JnLogTag.quickActionEvent, "clicked result1, jnid: $jnid")
				snackbar.dismiss()
			}
		}

		val queryResult2 = snackbarLayout.findViewById<View>(R.id.query_result2)

		if (queryResult2 != null) {
			// The second row shows only when there are at least two results. For example, with one
			// result it is GONE and its views keep their layout values.
			queryResult2.visibility = if (queryResults.size > 1) View.VISIBLE else View.GONE

			if (queryResults.size > 1) {
				val address2 = snackbarLayout.findViewById<TextView>(R.id.address2);
				address2.text = queryResults[1].address()
				val displayName2 = snackbarLayout.findViewById<TextView>(R.id.display_name2);
				displayName2.text = queryResults[1].name()
				snackbarLayout.findViewById<ImageView>(R.id.type_image2).setImageResource(if (queryResults[1].type == "job") R.drawable.ic_jobs else R.drawable.ic_baseline_person_24)
			}
		}

		// The listener is attached even when the row is hidden, but a GONE view receives no taps.
		snackbarLayout.findViewById<View>(R.id.query_result_click2)?.setOnClickListener {
			val jnid = quickActionsMainViewModel.getProximityRecord(1, false)

			if (jnid != null) {
				this.bridge.triggerWindowJSEvent("quickactions", JSONObject(jnid).toString())
				logger.debug(JnLogTag.quickActionEvent, "clicked result2, jnid: $jnid")
				snackbar.dismiss()
			}
		}

		snackbarLayout.findViewById<View>(R.id.camera_image2).setOnClickListener {
			val jnid = quickActionsMainViewModel.getProximityRecord(1, true)

			if (jnid != null) {
				this.bridge.triggerWindowJSEvent("quickactions", JSONObject(jnid).toString())
				logger.debug(JnLogTag.quickActionEvent, "clicked camera 2, jnid: $jnid")
				snackbar.dismiss()
			}
		}

		// View all
		snackbarLayout.findViewById<Button>(R.id.view_all_query_results)?.let {
			it.setOnClickListener {
				val intent = Intent(this, QuickActionsNearbyActivity::class.java)
				// The current results are passed to the nearby screen as "nearby_results" when
				// present. The position it returns is resolved against the view model in
				// onActivityResult.
				quickActionsMainViewModel.proximityResults.value?.let { results ->
					intent.putExtra("nearby_results", results)
				}
				startActivityForResult(
					intent,
					QuickActionsNearbyActivity.NEARBY_REQUEST_CODE
				)
				logger.debug(JnLogTag.quickActionEvent, "view all clicked")
				snackbar.dismiss()
			}

			// The snackbar shows two results, so View all appears only when there are more. For
			// example, a count of 3 makes it visible and a count of 2 hides it.
			if (quickActionsMainViewModel.getProximityRecordCount() > 2) {
				it.visibility = View.VISIBLE
			} else {
				it.visibility = View.GONE
			}
		}

		// Show the Snackbar
		snackbar.show()
	}

	/**
	 * Listens for local "photo_uploads_status" broadcasts and relays the remaining count to the
	 * page as a "photoUploadProgress" event.
	 */
	private fun setupBroadcastReceivers() {
		val filter = IntentFilter()
		filter.addAction("photo_uploads_status")

		val receiver: BroadcastReceiver = object : BroadcastReceiver() {
			override fun onReceive(context: Context, intent: Intent) {
				// -1 is the default when the extra is missing, and such broadcasts are ignored. A
				// count of 3 becomes {"uploadsRemaining":3}.
				val uploadsRemaining = intent.getIntExtra("photo_uploads_remaining", -1)

				if (uploadsRemaining == -1) return;

				this@MainActivity.bridge.triggerWindowJSEvent(
					"photoUploadProgress",
					JSONObject(mapOf("uploadsRemaining" to uploadsRemaining)).toString()
				)
			}
		}

		LocalBroadcastManager.getInstance(applicationContext).registerReceiver(receiver, filter)
		// The receiver holds this activity, so it goes with it.
		lifecycle.addObserver(LifecycleEventObserver { _, event ->
			if (event == Lifecycle.Event.ON_DESTROY) LocalBroadcastManager.getInstance(applicationContext).unregisterReceiver(receiver)
		})
	}

	/**
	 * Both fine and coarse location must be granted. Otherwise the request is posted to the main
	 * thread and false is returned at once. The answer arrives in onRequestPermissionsResult under
	 * openMapRequestCode, or LOCATION_PERMISSION_REQUEST_CODE when null.
	 */
	private fun permissionGranted(openMapRequestCode: Int?): Boolean {
		if (ActivityCompat.checkSelfPermission(
				this,
				Manifest.permission.ACCESS_FINE_LOCATION
			)
			== PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
				this,
				Manifest.permission.ACCESS_COARSE_LOCATION
			)
			== PackageManager.PERMISSION_GRANTED
		) {
			return true
		} else {
			// The request is posted to the main thread because this method can be reached from the
			// IO coroutine started in onCreate. When the system would show a rationale, a flag in
			// "location_prefs" records it.
			CoroutineScope(Dispatchers.Main).launch {
				if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION)) {
					val sharedPref = getSharedPreferences("location_prefs", Context.MODE_PRIVATE)
					with(sharedPref.edit()) {
						putBoolean("shown_location_permission_info", true)
						apply()
					}
				}

				requestPermissions(
					arrayOf(
						Manifest.permission.ACCESS_FINE_LOCATION,
						Manifest.permission.ACCESS_COARSE_LOCATION,
					),
					openMapRequestCode ?: JnLocation.LOCATION_PERMISSION_REQUEST_CODE
				)
			}
			// Returns before the user answers. The answer arrives later through
			// onRequestPermissionsResult.
			return false
		}
	}

	/**
	 * Called through QuickActionPlugin.Listener to open the nearby screen, with a permission
	 * request first if location access is missing.
	 */
	override fun launchQuickActions() {

		// When not granted, LOCATION_PERMISSION_FOR_MAP_REQUEST_CODE makes onRequestPermissionsResult
		// open the nearby screen once the dialog closes.
		if (!permissionGranted(JnLocation.LOCATION_PERMISSION_FOR_MAP_REQUEST_CODE)) return

		// Setting ready here lets later initQuickActions calls go ahead even if startup has not
		// finished.
		quickActionsMainViewModel.ready = true
		startActivityForResult(
			Intent(this, QuickActionsNearbyActivity::class.java),
			QuickActionsNearbyActivity.NEARBY_REQUEST_CODE
		)
		logger.debug(JnLogTag.quickActionEvent, "map button clicked")
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		if (requestCode == QuickActionsNearbyActivity.NEARBY_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
			// A null data intent or a missing extra yields -1 and false, so no event is sent.
			val pos = data?.getIntExtra("nearby_result_position", -1) ?: -1
			val isCam = data?.getBooleanExtra("nearby_result_is_camera", false) ?: false

			if (pos != -1) {
				// The position picked on the nearby screen indexes the same records the view model
				// holds, and isCam chooses the camera variant.
				val jnid = quickActionsMainViewModel.getProximityRecord(pos, isCam)

				if (jnid != null) {
					this.bridge.triggerWindowJSEvent("quickactions", JSONObject(jnid).toString())
					if (isCam) {
						logger.debug(
							JnLogTag.quickActionNearbyEvent,
							"clicked nearby camera" + pos + ", jnid: " + jnid
						)
					} else if (!isCam) {
						logger.debug(
							JnLogTag.quickActionNearbyEvent,
							"clicked nearby result" + pos + ", jnid: " + jnid
						)
					}
				}
			}
		}
	}

}
