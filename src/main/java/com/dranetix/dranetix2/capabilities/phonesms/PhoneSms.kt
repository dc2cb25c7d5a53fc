/*
 * Checks a phone number and message from the JavaScript call, then opens the system SMS composer
 * with both filled in through an ACTION_SENDTO intent on an sms: URI. A missing or empty value, or
 * a device with no phone radio, rejects the call. Otherwise the call resolves as soon as the
 * composer starts, not when a message is sent.
 */
package com.dranetix.dranetix2.capabilities.phonesms

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.telephony.TelephonyManager
import com.getcapacitor.NativePlugin
import com.getcapacitor.Plugin
import com.getcapacitor.PluginCall
import com.getcapacitor.PluginMethod

@NativePlugin
class PhoneSms : Plugin() {

    @PluginMethod
    fun sendSms(call: PluginCall){
        val phoneNumber = call.getString("phoneNumber", "")
        val message = call.getString("message","")

        if(phoneNumber.isNullOrEmpty() || message.isNullOrEmpty()) {
            call.reject("Phone number and message cannot be empty!")
            return
        }

        val tm = activity.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

        // PHONE_TYPE_NONE means the device has no phone radio, as on a Wi-Fi-only tablet.
        if(tm.phoneType == TelephonyManager.PHONE_TYPE_NONE) {
            call.reject("This device does not support SMS!")
            return
        }

        val smsIntent = Intent()

        smsIntent.data = Uri.parse("sms:$phoneNumber")
        smsIntent.putExtra(Intent.EXTRA_TEXT, message)
        smsIntent.putExtra("sms_body", message);
        smsIntent.putExtra("address", phoneNumber);
        smsIntent.putExtra("exit_on_sent", true);
        smsIntent.action = Intent.ACTION_SENDTO

        this.activity.startActivity(smsIntent)
        call.resolve()
    }
}
