/*
 * Formats Unix seconds as US-English text in the device's default time zone, with or without the
 * time of day.
 */
package com.dranetix.dranetix2.capabilities.datetime

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class DateTime {
    companion object {
        fun displayLocalDateTimeFromUtc(utc: Int): String {
            val sdf = SimpleDateFormat("MMM dd, yyyy hh:mm aaa", Locale.US)
            // Seconds are widened to Long before the multiplication by 1000, so the millisecond
            // value cannot overflow Int.
            return sdf.format(Date(utc.toLong() * 1000))
        }

        fun displayLocalDateFromUtc(utc: Int): String {
            val sdf = SimpleDateFormat("MMM dd, yyyy", Locale.US)
            return sdf.format(Date(utc.toLong() * 1000))
        }
    }
}
