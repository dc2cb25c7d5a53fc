/*
 * Gets the device position from the fused location provider, either as one suspend call or as a
 * stream of updates to a caller's callback. Both entry points first check for fine or coarse
 * permission and assign the client, which stopLocationUpdates later uses. A one-shot fix is also
 * cached in shared preferences as the last known coordinates. awaitTask turns the Play Services
 * Task callback into a coroutine result.
 */
package com.dranetix.dranetix2.capabilities.location

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.location.Location
import android.os.Looper
import androidx.core.app.ActivityCompat
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.CancellationTokenSource
import com.google.android.gms.tasks.Task
import com.dranetix.dranetix2.global.JnConstant
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

 class JnLocation(private val ctx: Context) {
    /**
     * Set only in requestLocationUpdates after the client is assigned, so when this is non-null,
     * fusedLocationClient is initialized by the time stopLocationUpdates reads it.
     */
    private var activeLocationCallback: LocationCallback? = null
    private lateinit var fusedLocationClient: FusedLocationProviderClient
    /**
     * One token source per instance is passed to every one-shot request.
     */
    private var cancellationToken = CancellationTokenSource()
    companion object {
        const val LOCATION_PERMISSION_FOR_MAP_REQUEST_CODE = 120304
        const val LOCATION_PERMISSION_REQUEST_CODE = 101010
        const val LOCATION_PREFS: String = "location_prefs"
        const val SHOWN_PERMISSION_INFO: String = "shown_location_permission_info"
    }

    /**
     * Returns null when neither permission is granted or the provider yields no fix. If the task
     * fails, the exception is thrown through awaitTask instead.
     */
    @SuppressLint("MissingPermission")
    suspend fun getCurrentLocation(): Location? {

        fusedLocationClient = LocationServices.getFusedLocationProviderClient(ctx)

        val hasPermission = ActivityCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_COARSE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED


        if (!hasPermission) {
            return null
        }

        val location = awaitTask(
            fusedLocationClient.getCurrentLocation(
                LocationRequest.PRIORITY_HIGH_ACCURACY,
                cancellationToken.token
            )
        )

        // The cache is updated only when a fix is obtained, so a null result leaves the previously
        // stored coordinates in place.
        if(location != null) {
            val pref: SharedPreferences =
                ctx.getSharedPreferences(
                    JnConstant.Setting.SIMPLE_STORAGE.value,
                    Context.MODE_PRIVATE
                )

            with(pref.edit()) {
                // coordinates are stored as floats
                putFloat(JnConstant.Setting.LAST_KNOWN_LAT.value, location.latitude.toFloat())
                putFloat(JnConstant.Setting.LAST_KNOWN_LNG.value, location.longitude.toFloat())
                // apply writes to disk asynchronously, so the location is returned without waiting
                // for the write.
                apply()
            }
            return location
        }
        return null

    }

    /**
     * Without permission, the callback receives one empty LocationResult at once and nothing is
     * registered, so a later stopLocationUpdates does nothing.
     */
    @SuppressLint("MissingPermission")
    fun requestLocationUpdates(locationCallback: LocationCallback) {

        fusedLocationClient = LocationServices.getFusedLocationProviderClient(ctx)

        val hasPermission = ActivityCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_COARSE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED


        if (!hasPermission) {
            locationCallback.onLocationResult(LocationResult.create(listOf()))
            return
        }

        // build location request
        val locationRequest = LocationRequest.create().apply {
            // Values are in milliseconds: a fix every 2 s is requested, fixes are accepted as
            // often as every 1 s, and the provider may batch them for up to 3.5 s before delivery.
            interval = 2000
            fastestInterval = 1000
            priority = LocationRequest.PRIORITY_HIGH_ACCURACY
            maxWaitTime = 3500
            isWaitForAccurateLocation = true
        }
        activeLocationCallback = locationCallback
        // Results are delivered on the main thread's looper.
        fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper())

    }

    fun stopLocationUpdates() {
        // Clearing the field before removal makes a repeated call do nothing.
        activeLocationCallback?.let { callback ->
            activeLocationCallback = null
            fusedLocationClient.removeLocationUpdates(callback)
        }
    }

    /**
     * Resumes once, when the task completes. A failure that carries no exception object is
     * reported with a generic message.
     */
    suspend fun <T> awaitTask(task: Task<T>): T = suspendCoroutine { continuation ->
        task.addOnCompleteListener { cb ->
            if (cb.isSuccessful) {
                continuation.resume(cb.result)
            } else {
                continuation.resumeWithException(cb.exception ?: Exception("unable to retrieve location"))
            }
        }
    }



}
