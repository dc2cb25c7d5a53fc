/*
 * Requests the account endpoint and maps each HTTP outcome to the contact's jnid string. Before
 * emitting, it registers that id with the logger. An error outcome, or a response with no jnid,
 * throws inside the map, so the caller sees an exception when collecting the flow.
 */
package com.dranetix.dranetix2.domain.core

import com.dranetix.dranetix2.capabilities.http.Http
import com.dranetix.dranetix2.capabilities.http.UrlManager
import com.dranetix.dranetix2.capabilities.logger.JnLogger
import com.dranetix.dranetix2.global.JnOutcome
import com.dranetix.dranetix2.model.http.response.AccountResponse
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

class Account {
    private val http = Http()
    internal val logger = JnLogger()
    suspend fun updateAccountState(): Flow<String> {
        val url = UrlManager().accountURL()
        val httpFlow = http.get(
            url,
            hashMapOf()
        )

        return httpFlow
            .map {
                when(it) {
                    is JnOutcome.Done -> {
                        // Unknown keys are ignored so that extra response fields don't break
                        // decoding. A null body is passed to the decoder as an empty string.
                        val accountResponse = Json {
                            ignoreUnknownKeys = true
                        }.decodeFromString<AccountResponse>(it.body ?: "")
                        // A missing contact id means the session token is no longer valid
                        val jnid =
                            if (accountResponse.contact?.jnid.isNullOrEmpty()) {
                                throw Exception("Expired token! Please, login again.")
                            } else {
                                accountResponse.contact?.jnid ?: ""
                            }
                        // This is reached only with a non-empty jnid, so the logger never gets a
                        // blank user.
                        logger.setUser(jnid)
                        accountResponse.contact?.jnid ?: ""
                    }
                    is JnOutcome.Error -> {
                        // The outcome's description becomes the exception message seen by the
                        // collector.
                        throw Exception(it.description)
                    }
                }
            }
    }
}
