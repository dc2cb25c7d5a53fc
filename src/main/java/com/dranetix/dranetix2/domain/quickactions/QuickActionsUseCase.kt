/*
 * Finds active contact and job records within 500 meters of the device and returns them as a Flow,
 * but only when a feature flag allows it. start reads the flag and either emits one empty response
 * or gets the current location and passes it to getRecords. getRecords posts a geo-distance query
 * on the IO dispatcher, decodes the JSON reply, sorts the results by distance from the query point
 * and folds them through removeDuplicate. The looking and previousRecord fields are mutable
 * instance state shared across calls.
 */
package com.dranetix.dranetix2.domain.quickactions

import android.content.Context
import com.dranetix.dranetix2.capabilities.featureflag.FeatureFlag
import com.dranetix.dranetix2.capabilities.http.Http
import com.dranetix.dranetix2.capabilities.http.UrlManager
import com.dranetix.dranetix2.capabilities.location.JnLocation
import com.dranetix.dranetix2.capabilities.logger.JnLogTag
import com.dranetix.dranetix2.capabilities.logger.JnLogger
import com.dranetix.dranetix2.global.JnConstant
import com.dranetix.dranetix2.global.JnOutcome
import com.dranetix.dranetix2.model.http.response.GeoLocation
import com.dranetix.dranetix2.model.http.response.ProximityRecordsResponse
import com.dranetix.dranetix2.model.http.response.Result
import com.dranetix.dranetix2.model.recordtype.RecordType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

class QuickActionsUseCase(context: Context) {

    private val location = JnLocation(context)
    private val http = Http()
    private val featureFlag = FeatureFlag()
    internal val logger  = JnLogger()

    /**
     * Set while the current location is being fetched, so a second call during that wait gets an
     * empty flow instead of starting another lookup.
     */
    private var looking = false
    private var previousRecord: Result? = null

    suspend fun start(): Flow<ProximityRecordsResponse> {
        val showQuickActions = featureFlag.getBoolFlag(JnConstant.FeatureFlag.FLAG_QUICK_ACTION_NOTIFICATION.value,
            false)
        return if (showQuickActions) {
            lookForNearByRecordsToPresent()
        } else {
            flow{
                emit(ProximityRecordsResponse())
            }
         }
    }

    suspend fun lookForNearByRecordsToPresent(): Flow<ProximityRecordsResponse> {
        return if (looking) {
            emptyFlow()
        } else {
            looking = true
            val current = location.getCurrentLocation()
            // With no location the flow completes without emitting anything, unlike the
            // disabled-flag path in start, which emits one empty response.
            if (current  == null) {
                looking = false
                emptyFlow()
            } else {
                // The flag is cleared before the request runs, so it covers only the location wait
                // and not the network call.
                looking = false
                getRecords(current.latitude, current.longitude)
            }
        }
    }

    suspend fun getRecords(latitude: Double, longitude: Double) : Flow<ProximityRecordsResponse> {
        val baseUrl = UrlManager().utilityRecordsURL()
        val query = "{\"filter\":{\"must\":[{\"terms\":{\"type\":[\"contact\",\"job\"]}},{\"term\":{\"is_active\":true}}],"
        // The query, filter and fields pieces form valid JSON only when joined in this order,
        // because braces opened in one piece are closed in a later one.
        val filter = "\"filter\":{\"geo_distance\":{\"distance\":\"500m\",\"geo\":{\"lat\":$latitude,\"lon\":$longitude}}}},"
        val fields = "\"fields\": \"type,display_name,address_line1,address_line2,city,state_text,date_created,zip,first_name,last_name,name,geo\"}"
        val body = query + filter + fields

        return flow<JnOutcome> {
            val requestBody = body.toRequestBody("application/json".toMediaType())
            val request = Request.Builder().url(baseUrl).post(requestBody).build()
            try {
                // execute blocks the thread; flowOn(Dispatchers.IO) keeps the call off the
                // collector's dispatcher.
                val response = Http.internalClient.newCall(request).execute()
                if (response.isSuccessful) {
                    emit(JnOutcome.Done(response.body?.string() ?: ""))
                } else {
                    // A non-2xx reply is turned into an exception by the map below, so collectors
                    // see a failure rather than an empty response.
                    emit(JnOutcome.Error(response.message))
                }
                response.close()
            } catch (e: Exception) {
                emit(JnOutcome.Error(e.localizedMessage ?: "unknown okhttp response error"))
            }
        }.flowOn(Dispatchers.IO).map { httpRes ->
            when (httpRes) {
                is JnOutcome.Done -> {
                    // ignoreUnknownKeys lets extra server fields through; an empty body fails to
                    // decode and throws.
                    Json{ ignoreUnknownKeys = true}.decodeFromString<ProximityRecordsResponse>(httpRes.body ?: "").apply {
                        // The location must be set before sorting, because nearestLocation
                        // measures every distance from prox.location.
                        location = GeoLocation(latitude, longitude)
                        logger.debug(JnLogTag.quickActionEvent, "found quick action results")
                        results?.let { notNullList ->
                            val unique = notNullList
                                .sortedBy(nearestLocation(this))
                                .fold(emptyList<Result>()) { acc, item ->
                                    removeDuplicate(acc, item)
                                }
                            results = unique
                        }
                    }
                }
                is JnOutcome.Error -> {
                    throw Exception(httpRes.description)
                }
            }
        }
    }

    /**
     * A record without geo is measured from (0, 0). If prox.location is null, every key is 0 and
     * the stable sort keeps the server's order.
     */
    internal fun nearestLocation(prox: ProximityRecordsResponse): (Result) -> Double {
        return { record ->
            prox.location?.distanceInMeters(record.geo ?: GeoLocation(0.0, 0.0)) ?: 0.0
        }
    }

    // Keeps one record per address, preferring jobs over contacts and then the most recently updated one.
    internal fun removeDuplicate(acc: List<Result>, record: Result): List<Result> {
        val previous = acc.lastOrNull()
        return if (previous == null) {
            previousRecord = record
            acc + listOf(record)
        } else {
            // Only the last kept record is compared, so two records with the same address are
            // merged only when they are adjacent after sorting.
            if (record.address() == previous.address()) {
                if (previous.type == RecordType.JOB.value && record.type != RecordType.JOB.value) {
                    acc
                } else if (record.type == RecordType.JOB.value && previous.type != RecordType.JOB.value) {
                    previousRecord = record
                    acc.dropLast(1) + listOf(record)
                } else {
                    if (record.type == previous.type) {
                        // previousRecord is whatever the last kept record was. A missing
                        // dateUpdated counts as 0, so on a tie the earlier, nearer record stays.
                        if ((record.dateUpdated ?: 0L) > (previousRecord?.dateUpdated ?: 0L)) {
                            previousRecord = record
                            acc.dropLast(1) + listOf(record)
                        } else {
                            acc
                        }
                    } else {
                        // A shared address with two different non-job types keeps the record that
                        // came first.
                        acc
                    }
                }
            } else {
                previousRecord = record
                acc + listOf(record)
            }
        }
    }
}
