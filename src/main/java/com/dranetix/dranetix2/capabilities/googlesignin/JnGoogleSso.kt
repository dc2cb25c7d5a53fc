package com.dranetix.dranetix2.capabilities.googlesignin

import android.content.Context
import android.content.Intent
import com.getcapacitor.PluginCall
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.dranetix.dranetix2.capabilities.http.dto.JnGoogleAuthRequest
import com.dranetix.dranetix2.domain.core.Authenticate
import com.dranetix.dranetix2.global.JnConstant
import com.dranetix.dranetix2.global.JnOutcome
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow

/**
 * Google SSO (Application Specific)
 */
class JnGoogleSso {

    private val googleSignInOptions = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).apply {
        requestEmail()
        // Without requesting an id token here, the accounts returned by sign-in carry a null
        // idToken, which the methods below reject or pass on as null.
        requestIdToken(JnConstant.Auth.GOOGLE_SIGN_IN_SERVER_CLIENT_ID.value)
    }.build()

    internal val jnAuth = Authenticate()

    /**
     * Looks up the Google id token of a user who has previously signed in on this device:
     * 1) No signed in user, so we need to return null to get user to signin
     * 2) Attempt silent sign in
     * 3) On error, return null to get user to signin
     *
     * @param context
     * @return stringified idToken, or null
     */
    fun getExistingUserGoogleIdToken(context: Context): Flow<String?> = flow {
        // With no account remembered on this device, silent sign-in is not attempted and null is
        // emitted so the user signs in interactively.
        GoogleSignIn.getLastSignedInAccount(context) ?: return@flow emit(null)

        val task = GoogleSignIn.getClient(context, googleSignInOptions).silentSignIn()

        when {
            // Silent sign-in can finish immediately when a cached token is still valid. Otherwise
            // Tasks.await blocks until it completes and throws on any failure, which ends in null.
            task.isSuccessful -> return@flow emit(task.result.idToken)
            else -> try {
                return@flow emit(Tasks.await(task).idToken)
            } catch (e: Exception) {
                System.out.print("Error: $e")
                // 3) Handle error
                return@flow emit(null)
            }
        }
    }

    /**
     * Builds the intent that starts the interactive Google sign-in.
     *
     * @param context
     * @return the sign-in intent
     */
    fun intentForGoogleSignIn(context: Context): Intent {
        val client = GoogleSignIn.getClient(context, googleSignInOptions)
        return client.getSignInIntent()
    }

    /**
     * Handles the result of the interactive Google sign-in.
     * @see GoogleSignInStatusCodes
     *
     * @param call
     * @param task A successful task contains an instance of [GoogleSignInAccount] which represents the account of the signed-in user. Otherwise, it will fail with a [ApiException] of which the status code provides insight into the failure reason.
     */
    fun handleActivityResult(call: PluginCall, task: Task<GoogleSignInAccount>, userId: String) {
        when {
            task.isSuccessful -> {
                // The !! below relies on this check, so a missing or empty token never reaches
                // authentication.
                when (task.result.idToken.isNullOrEmpty()) {
                    true -> call.reject("ERR_MISSING_ID_TOKEN")
                    else -> return performAuthentication(call, userId, task.result.idToken!!)
                }
            }
            // Cancellation gets its own error code so a dismissed sign-in can be told apart from a
            // real failure.
            task.exception is ApiException -> when ((task.exception as ApiException).statusCode) {
                // [NOTE] USER CANCELED
                GoogleSignInStatusCodes.SIGN_IN_CANCELLED,
                GoogleSignInStatusCodes.CANCELED -> {
                    call.reject("ERR_GOOGLE_SIGN_IN_CANCELLED")
                }
                else -> {
                    call.reject("ERR_GOOGLE_SIGN_IN_FAILED")
                }
            }
            else -> {
                call.reject("ERR_GOOGLE_SIGN_IN_FAILED")
            }
        }
    }

    /**
     * Authenticates the user with the Google id token and settles the call with the outcome.
     *
     * @param call
     * @param userId
     * @param idToken
     */
    fun performAuthentication(call: PluginCall, userId: String, idToken: String) {

        // runBlocking makes this method return only after the authentication flow has completed.
        runBlocking {

            val request = JnGoogleAuthRequest(userId, idToken)

            val flow = jnAuth.authenticateAs(request)

            // return@collect only leaves the lambda, so every emitted outcome settles the call.
            flow.collect { outcome ->
                when (outcome) {
                    is JnOutcome.Done -> return@collect call.resolve()
                    is JnOutcome.Error -> return@collect call.error("ERR_JN_GOOGLE_AUTH")
                }
            }
        }
    }

}
