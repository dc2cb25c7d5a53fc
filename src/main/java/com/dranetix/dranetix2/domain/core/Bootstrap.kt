/*
 * Runs the app's startup sequence as chained cold flows. requiredStartup initializes feature
 * flags, updates the account state, passes what that emits to the feature-flag user, and then
 * opens a Room database named after the resulting user id. Failures anywhere in that chain are
 * logged rather than rethrown. The fields give the startup steps their storage, logging and
 * account helpers.
 */
package com.dranetix.dranetix2.domain.core

import android.app.Application
import android.content.Context
import androidx.room.Room
import com.dranetix.dranetix2.capabilities.encryptedstorage.EncryptedStorage
import com.dranetix.dranetix2.capabilities.featureflag.FeatureFlag
import com.dranetix.dranetix2.capabilities.logger.JnLogTag
import com.dranetix.dranetix2.capabilities.logger.JnLogger
import com.dranetix.dranetix2.capabilities.room.JNDataBase
import com.dranetix.dranetix2.global.JnConstant
import com.dranetix.dranetix2.global.JnOutcome
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow

class Bootstrap(
    private val context: Context,
    private val app: Application,
) {
    private val encryptedPrefs = EncryptedStorage()
    private val auth = Authenticate()
    internal val account = Account()
    private val mediaUploadRemoval = MediaUploadCleanup(context, app)
    private val logger = JnLogger()

    internal val featureFlag = FeatureFlag()

    /**
     * With flatMapLatest, each stage's emission starts the next stage, and a newer upstream
     * emission cancels the inner flow still running. If any stage throws, catch logs the error and
     * completes the flow without emitting, so a collector sees completion with no outcome.
     */
    suspend fun requiredStartup(): Flow<JnOutcome> {
        return FeatureFlag.initialize(app)
            .flatMapLatest { account.updateAccountState() }
            .flatMapLatest { featureFlag.setUser(it) }
            .flatMapLatest { createDatabase(it) }

            .catch {
                logger.error(JnLogTag.bootstrapRequiredStartup, it)
            }
    }

    /**
     * Emits "done" once and does no other startup work.
     */
    suspend fun asyncStartup(): Flow<String> {
        return flow {
            emit("done")
        }
    }

    suspend fun createDatabase(userId: String): Flow<JnOutcome> {
        return flow {
            // The user id is the database name, so each user gets a separate database. Opening it
            // once creates it.
            Room.databaseBuilder(
                context,
                JNDataBase::class.java,
                userId
            ).build().run { openHelper.writableDatabase; close() }

            emit(JnOutcome.Done())
        }
    }

    /**
     * A missing key reads as an empty string, so if either value is absent or empty, collecting
     * the flow throws instead of emitting a pair.
     */
    private fun getLocalCredentials(): Flow<Pair<String, String>> {
        return flow {
            val email = encryptedPrefs.readString(JnConstant.Auth.USER_EMAIL_KEY.value) ?: ""
            val password = encryptedPrefs.readString(JnConstant.Auth.USER_PASS_KEY.value) ?: ""
            if (email.isEmpty() || password.isEmpty()) {
                throw Exception("no local credentials found")
            }
            emit(email to password)
        }
    }

}
