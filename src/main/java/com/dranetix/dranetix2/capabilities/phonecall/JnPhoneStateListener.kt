package com.dranetix.dranetix2.capabilities.phonecall

import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager

class JnPhoneStateListener(
        val onCallStarted: () -> Unit,
        val onCallEnded: () -> Unit
) : PhoneStateListener() {

    var previousState: Int? = null

    override fun onCallStateChanged(state: Int, phoneNumber: String?) {
        super.onCallStateChanged(state, phoneNumber)

        // Only state transitions fire callbacks, and a null previous state counts as idle. Going
        // off-hook after RINGING is an answered incoming call, so it reports a start too.
        when (previousState) {
            TelephonyManager.CALL_STATE_IDLE, TelephonyManager.CALL_STATE_RINGING, null -> {
                if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                    onCallStarted()
                }
            }
            TelephonyManager.CALL_STATE_OFFHOOK -> {
                if (state == TelephonyManager.CALL_STATE_IDLE) {
                    onCallEnded()
                }
            }
        }

        previousState = state
    }
}
