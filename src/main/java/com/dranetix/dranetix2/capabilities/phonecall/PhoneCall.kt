package com.dranetix.dranetix2.capabilities.phonecall

import android.content.Context
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import com.getcapacitor.JSObject
import com.getcapacitor.NativePlugin
import com.getcapacitor.Plugin
import com.getcapacitor.PluginCall
import com.getcapacitor.PluginMethod
import java.util.Date
import java.util.Timer
import java.util.TimerTask

@NativePlugin(
        permissions = []
)
class PhoneCall : Plugin() {


    var telephonyManager: TelephonyManager? = null
    var callConnectedAt: Date? = null
    var listener: JnPhoneStateListener? = null

    @PluginMethod
    fun listenForEndCallLength(call: PluginCall) {
        // A call ending with no recorded start gives a length of 0. The elapsed milliseconds are
        // cut to Int before dividing, so 65,400 ms gives 65.
        val timer = Timer("listenForEndCallLength", false)
        listener = JnPhoneStateListener(
                onCallStarted = {
                    callConnectedAt = Date()
                },
                onCallEnded = {
                    val now = Date()
                    val callLengthInSeconds = (now.time - (callConnectedAt?.time
                            ?: now.time)).toInt() / 1000
                    val result = JSObject()
                    result.put("callLengthInSeconds", callLengthInSeconds)
                    call.resolve(result)
                    // The call is settled, so its time-out must not reject it or clean up later.
                    timer.cancel()
                    cleanUp()
                }
        )
        telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        telephonyManager?.listen(listener, PhoneStateListener.LISTEN_CALL_STATE)

        // The timer thread is non-daemon. It fires once after 15 s and rejects only if no call has
        // started by then, unless the call has already ended.
        timer.schedule(object : TimerTask() {
            override fun run() {

                if (callConnectedAt == null) {
                    call.reject("ERR_NO_CALL_STARTED_TIMEOUT")
                    cleanUp()
                }
            }
        }, 15000) // reject if call doesn't start within 15 seconds
    }

    /**
     * Clears the start time and stops call-state updates. telephonyManager and listener stay
     * assigned.
     */
    fun cleanUp() {
        callConnectedAt = null
        listener?.let {
            telephonyManager?.listen(it, PhoneStateListener.LISTEN_NONE)
        }
    }
}
