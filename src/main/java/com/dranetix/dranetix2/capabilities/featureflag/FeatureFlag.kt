/*
 * Sets up a LaunchDarkly client whose mobile key and user-key suffix depend on the HTTP
 * environment stored in encrypted storage, then identifies users and reads boolean flags through
 * it. The shared lateinit ldClient is assigned only when the flow from the companion's initialize
 * is collected, so that must happen before setUser or getBoolFlag runs. Each user key gets a
 * "_prod" or "_dev" suffix, so one id becomes a separate user in each environment.
 */
package com.dranetix.dranetix2.capabilities.featureflag

import android.app.Application
import com.dranetix.dranetix2.capabilities.encryptedstorage.EncryptedStorage
import com.dranetix.dranetix2.global.JnConstant
import com.dranetix.dranetix2.global.JnOutcome
import com.launchdarkly.android.LDClient
import com.launchdarkly.android.LDConfig
import com.launchdarkly.android.LDUser
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class FeatureFlag {
    companion object {
        private lateinit var ldClient: LDClient
        private val encryptedPrefs = EncryptedStorage()

        fun initialize(app: Application): Flow<JnOutcome> =
            flow {
                // A missing value counts as "_prod"; any other stored value picks the dev mobile
                // key and the "_dev" suffix.
                var env = encryptedPrefs.readString(JnConstant.Auth.HTTP_ENV.value) ?: "_prod"
                var flagEnv = (if (env == "_prod") "_prod" else "_dev")
                var ldConfig = LDConfig.Builder()
                    .setMobileKey((if (env == "_prod") JnConstant.FeatureFlag.CLIENT_PROD else JnConstant.FeatureFlag.CLIENT_DEV).value)
                    .build()
                var ldUser = LDUser.Builder(JnConstant.Auth.DEFAULT_USER_ID.value + flagEnv).build()
                // Assigns the shared client; collecting the flow again replaces it.
                ldClient = LDClient.init(app, ldConfig, ldUser, 0)

                emit(JnOutcome.Done())
            }
    }

    fun setUser(userId: String): Flow<String> =
        flow {
            try {
                var env = encryptedPrefs.readString(JnConstant.Auth.HTTP_ENV.value) ?: "_prod"
                // Uses the same mapping as initialize: a stored "_staging" gives "_dev", so userId
                // "42" is identified as "42_dev".
                var flagEnv = (if (env != "_prod") "_dev" else "_prod")
                var ldUser = LDUser.Builder(userId + flagEnv).build()

                // get() blocks until identify finishes, so a failure here, or an unassigned
                // ldClient, lands in the catch.
                ldClient.identify(ldUser).get()

                emit(userId)
            } catch (e: Exception) {
                emit(userId) // don't block the login process on account of feature flag error
            }
        }

    /**
     * Throws if initialize's flow has not yet assigned ldClient.
     */
    fun getBoolFlag(flag: String, defaultValue: Boolean): Boolean =
        ldClient.boolVariation(flag, defaultValue)

}
