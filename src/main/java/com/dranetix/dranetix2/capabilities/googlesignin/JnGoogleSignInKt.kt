package com.dranetix.dranetix2.capabilities.googlesignin

const val RC_GOOGLE_SIGN_IN: Int = 0x1321
