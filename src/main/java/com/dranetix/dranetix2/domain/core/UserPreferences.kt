/*
 * Declares UserPreferences as an empty class without fields or methods.
 */
package com.dranetix.dranetix2.domain.core

class UserPreferences
