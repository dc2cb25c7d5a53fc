@file:JvmName("CameraActivityKt")

package com.dranetix.dranetix2.view.camera

/** When key down event is triggered, relay it via local broadcast so fragments can handle it */
const val KEY_EVENT_ACTION = "key_event_action"
/**
 * Extra key whose value is the Int key code of the relayed event.
 */
const val KEY_EVENT_EXTRA = "key_event_extra"
private const val IMMERSIVE_FLAG_TIMEOUT = 500L
