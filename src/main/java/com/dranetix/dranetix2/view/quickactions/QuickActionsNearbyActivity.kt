/*
 * Shows nearby proximity records as a list and as map markers, and returns the tapped row's
 * position to the caller. onCreate fills the shared view model from an intent extra or a fetch,
 * wires the views, map and list, then observes proximityResults to build the adapter and the count
 * text. Markers need both a loaded map and results, so addMarkers is called from the observer and
 * from the map-loaded callback, and the mapLoaded and addedMapMarkers flags make it place them
 * only once. A marker tap and the adapter share viewModel.selectionSet, which keeps the map and
 * the list highlighting the same record.
 */
package com.dranetix.dranetix2.view.quickactions

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.dranetix.dranetix2.R
import com.dranetix.dranetix2.domain.quickactions.QuickActionsUseCase
import com.dranetix.dranetix2.global.JnConstant
import com.dranetix.dranetix2.model.http.response.ProximityRecordsResponse

class QuickActionsNearbyActivity : AppCompatActivity(), OnMapReadyCallback {
    companion object {
        const val NEARBY_RESULTS = "nearby_results"
        const val NEARBY_REQUEST_CODE = 2021

        /**
         * The key used to look up and pass the selected item position in the activity result intent.
         */
        const val NEARBY_RESULT_POSITION = "nearby_result_position"

        /**
         * The key used to look up and pass whether the camera has been selected or not, in the activity result intent.
         */
        const val NEARBY_RESULT_IS_CAMERA = "nearby_result_is_camera"
    }

    internal lateinit var mapCoverView: View
    internal lateinit var nearbyRecycler: RecyclerView
    private lateinit var smoothScroller: RecyclerView.SmoothScroller
    private var googleMap: GoogleMap? = null
    internal lateinit var nearbyDivder: View
    internal lateinit var txtContactsFound: TextView
    internal lateinit var progressBar: ProgressBar

    /**
     * Set to true in onMapLoaded; addMarkers does nothing until then.
     */
    internal var mapLoaded = false
    /**
     * Becomes true only after markers are placed, so the second caller of addMarkers adds no
     * duplicates; it stays false when results are null so a later call can try again.
     */
    private var addedMapMarkers = false
    internal val viewModel: QuickActionsMainViewModel by viewModels()

    /**
     * The order matters: setupViews and setupRecyclerView must run before setupObservables and
     * onMapReady, because the observer and the marker listener use the views and smoothScroller
     * they assign.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_quick_actions_nearby)
        setupExtras()
        setupViews()
        setupMaps(savedInstanceState)
        setupRecyclerView()
        setupObservables()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_media_upload, menu)
        return true
    }

    /**
     * Every item is reported as handled; only the done action closes the screen, and it sets no
     * result.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_bar_done) {
            finish()
        }
        return true
    }

    private fun setupExtras() {
        // quickActions is assigned first because getProximityRecords below runs through the view
        // model.
        viewModel.quickActions = QuickActionsUseCase(this@QuickActionsNearbyActivity.applicationContext)
        // This is null when the extra is missing; an extra of any other type fails the cast with
        // an exception.
        val passedNearby = intent.extras?.getSerializable(NEARBY_RESULTS) as ProximityRecordsResponse?
        if (passedNearby != null) {
            // postValue delivers on the main thread later, and LiveData hands the latest value to
            // the observer added in setupObservables.
            viewModel.proximityResults.postValue(passedNearby)
        }
        else {
            viewModel.getProximityRecords(true)
        }
    }

    private fun setupViews() {
        mapCoverView = findViewById<View>(R.id.map_cover)
        nearbyRecycler = findViewById(R.id.nearbyList)
        nearbyDivder = findViewById(R.id.nearbyActivityDivider)
        txtContactsFound = findViewById(R.id.txtNearbyContactsFound)
        // This placeholder stays until the first emission replaces it with a count.
        txtContactsFound.text = getString(R.string.found_nearby_loading)
        progressBar = findViewById(R.id.progress_bar)
        nearbyDivder.visibility = View.GONE
    }

    private fun setupMaps(savedInstanceState: Bundle?) {
        val mapFragment = supportFragmentManager.findFragmentById(R.id.nearbyMap) as SupportMapFragment
        // The map arrives later through onMapReady on this activity.
        mapFragment.getMapAsync(this)
    }

    private fun setupRecyclerView() {
        nearbyRecycler.layoutManager = LinearLayoutManager(this)
        // SNAP_TO_START lines the target row up with the top of the list, not just anywhere on
        // screen.
        smoothScroller = object : LinearSmoothScroller(this) {
            override fun getVerticalSnapPreference(): Int {
                return LinearSmoothScroller.SNAP_TO_START
            }
        }
    }

    private fun setupObservables() {
        // The spinner stays visible until the observer handles its first emission, whatever its
        // content.
        progressBar.visibility = View.VISIBLE
        viewModel.proximityResults.observe(this@QuickActionsNearbyActivity,
            object : Observer<ProximityRecordsResponse> {
                override fun onChanged(t: ProximityRecordsResponse?) {
                    // Disable the Nearby feature if the flag is returned as false
                    if (t != null && !t.featureAvailable) {
                        Toast.makeText(this@QuickActionsNearbyActivity, "The nearby feature is coming soon", Toast.LENGTH_LONG).show()
                        this@QuickActionsNearbyActivity.finish()
                        return
                    }

                    val results  = t?.results
                    if (t != null && results != null) {
                        // A new adapter is built on each emission; it shares selectionSet with the
                        // marker listener.
                        nearbyRecycler.adapter = QuickActionsNearbyAdapter(results, viewModel.selectionSet,
                            object : QuickActionsNearbyListener {
                                override fun onClickNearbyItem(index: Int, isCamera: Boolean) {
                                    // This reuses the launching intent, so the returned data also
                                    // carries whatever extras the caller passed in, plus the
                                    // position and camera flag.
                                    val data = intent
                                    data.putExtra(NEARBY_RESULT_POSITION, index)
                                    data.putExtra(NEARBY_RESULT_IS_CAMERA, isCamera)
                                    setResult(RESULT_OK, intent)
                                    finish()
                                }
                            })
                        // This is a no-op if the map has not loaded yet; onMapLoaded calls it
                        // again.
                        addMarkers()
                        txtContactsFound.text = String.format(getString(R.string.found_nearby),
                            results.size.toString())
                        // For example, three results show "3" in the text and reveal the divider;
                        // an empty list shows "0" and keeps it hidden.
                        nearbyDivder.visibility = if (results.isEmpty()) View.GONE else View.VISIBLE
                    } else {
                        // A null response or a null list is shown as zero contacts.
                        txtContactsFound.text = String.format(getString(R.string.found_nearby), 0.toString())
                        nearbyDivder.visibility = View.GONE
                    }
                    progressBar.visibility = View.GONE
                }

            })
    }

    override fun onMapReady(gm: GoogleMap) {
        googleMap = gm
        gm.setOnMarkerClickListener(object : GoogleMap.OnMarkerClickListener {
            override fun onMarkerClick(m: Marker): Boolean {
                // Only markers for records with a jnid carry a tag; the others fall through to
                // default handling.
                val jnid = m.tag as? String ?: return false
                val results = viewModel.proximityResults.value ?: return false
                val records = results.results ?: return false
                // This matches the first record with that jnid; -1 means the list no longer holds
                // it.
                val resultsIndex = records.indexOfFirst { it.jnid == jnid }
                if (resultsIndex == -1) return false
                smoothScroller.targetPosition = resultsIndex
                nearbyRecycler.layoutManager?.startSmoothScroll(smoothScroller)
                // The selection is cut down to this one record, and every row is then redrawn to
                // reflect it.
                viewModel.selectionSet.clear()
                viewModel.selectionSet.add(jnid)
                nearbyRecycler.adapter?.notifyDataSetChanged()
                // Returning false keeps the map's default marker behaviour of opening the info
                // window and moving the camera.
                return false
            }
        })

        // Fade out the map cover and place the markers once the map has loaded
        gm.setOnMapLoadedCallback(object : GoogleMap.OnMapLoadedCallback {
            override fun onMapLoaded() {
                this@QuickActionsNearbyActivity.mapLoaded = true
                runOnUiThread {
                    // This fades the cover from opaque to clear over 300 ms, then sets it GONE so
                    // it no longer covers the map.
                    val fadeOut = ObjectAnimator.ofFloat(mapCoverView, "alpha", 1f, 0f)
                    fadeOut.duration = 300
                    fadeOut.addListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            mapCoverView.visibility = View.GONE
                        }
                    })
                    fadeOut.start()
                    addMarkers()
                }
            }
        })
    }

    /**
     * Helper method to add the current markers to the map view.
     */
    internal fun addMarkers() {
        // googleMap is null until onMapReady runs.
        val googleMap = googleMap ?: return
        if (mapLoaded && !addedMapMarkers) {
            val proximityResults = viewModel.proximityResults.value
            val results = proximityResults?.results
            // With no results yet, the camera only moves to the stored last-known position, and
            // only when both coordinates are saved.
            if (results == null) {
                val sharedInfo = getSharedPreferences(JnConstant.Setting.SIMPLE_STORAGE.value, Context.MODE_PRIVATE)
                if (sharedInfo.contains(JnConstant.Setting.LAST_KNOWN_LAT.value) &&
                    sharedInfo.contains(JnConstant.Setting.LAST_KNOWN_LNG.value)) {
                    val latitude = sharedInfo.getFloat(JnConstant.Setting.LAST_KNOWN_LAT.value, 0.0f)
                    val longitude = sharedInfo.getFloat(JnConstant.Setting.LAST_KNOWN_LNG.value, 0.0f)
                    this.centerMap(latitude.toDouble(), longitude.toDouble())
                }
                return
            }
            addedMapMarkers = true
            for (record in results) {
                // A record without geo is placed at 0,0.
                val lat = record.geo?.lat ?: 0.0
                val lon = record.geo?.lon ?: 0.0
                val m = googleMap.addMarker(MarkerOptions()
                    .position(LatLng(lat, lon))
                    .title(record.displayName ?: "N/A"))
                // The tag lets the marker click listener find this record's row.
                record.jnid?.let {
                    m.tag = it
                }
            }
            // Without a location in the response the camera stays where it is.
            viewModel.proximityResults.value?.location?.let {
                this.centerMap(it.lat, it.lon)
            }
        }
    }

    /**
     * A null coordinate leaves the camera unchanged. Otherwise it frames a box 0.005 degrees each
     * side of the point: 10.0, 20.0 gives corners 9.995, 19.995 and 10.005, 20.005, with no
     * padding.
     */
    private fun centerMap(lat: Double?, lon: Double?) {
        lat ?: return
        lon ?: return
        val bounds = LatLngBounds(LatLng(lat - 0.005, lon - 0.005), LatLng(lat + 0.005, lon + 0.005))
        googleMap?.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 0))
    }
}
