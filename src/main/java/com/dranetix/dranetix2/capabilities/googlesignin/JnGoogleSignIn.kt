package com.dranetix.dranetix2.capabilities.googlesignin

import android.content.Intent
import com.getcapacitor.NativePlugin
import com.getcapacitor.Plugin
import com.getcapacitor.PluginCall
import com.getcapacitor.PluginMethod
import com.google.android.gms.auth.api.signin.GoogleSignIn
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.runBlocking

const val RC_GOOGLE_SIGN_IN: Int = 0x1321

@NativePlugin(
    requestCodes = [RC_GOOGLE_SIGN_IN]
)
class JnGoogleSignIn : Plugin() {
    /**
     * Carries the userId from performGoogleSignIn to handleOnActivityResult, which receives no
     * call arguments.
     */
    var impersonatingUserId: String? = null

    /**
     * 1st step: obtain a valid Google SSO token and complete the request with that token
     */
    @PluginMethod
    @Throws(InterruptedException::class)
    fun performGoogleSignIn(call: PluginCall) {
        val userId = (call.getString("userId"))
        if (userId.isNullOrEmpty()) {
            call.reject("ERR_MISSING_JN_USER_ID")
            return
        }

        // Stored before any sign-in activity is launched so the result handler can read it.
        impersonatingUserId = userId

        // Kept so handleOnActivityResult can complete this call through savedCall.
        saveCall(call)
        val sso = JnGoogleSso()
        // Blocks the plugin method until the token flow completes.
        runBlocking {
            sso.getExistingUserGoogleIdToken(context!!).collect {
                if (it.isNullOrEmpty()) {
                    // no GSO "selected" user; launch GSO sign-in to collect a Gmail account
                    val intent = sso.intentForGoogleSignIn(context!!)
                    startActivityForResult(call, intent, RC_GOOGLE_SIGN_IN)
                } else {
                    // GSO "selected" user; attempt authentication with this user
                    sso.performAuthentication(call, userId, it)
                }
            }
        }
    }

    // step 1.1: handle the callback from the intent launched in step 1 (unless PluginCall has already completed)
    override fun handleOnActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.handleOnActivityResult(requestCode, resultCode, data)

        val call = savedCall
        // Results for other request codes, or with no saved call, are ignored.
        if (call != null && requestCode == RC_GOOGLE_SIGN_IN) {
            val googleAccount = GoogleSignIn.getSignedInAccountFromIntent(data)
            val sso = JnGoogleSso()
            if (impersonatingUserId.isNullOrEmpty()) {
                call.error("ERR_MISSING_JN_USER_ID")
            } else {
                sso.handleActivityResult(call, googleAccount, impersonatingUserId!!)
            }
        }
    }
}
