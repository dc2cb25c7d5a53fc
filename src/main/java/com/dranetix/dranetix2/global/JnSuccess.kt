/*
 * Marks success with a single Done object that carries no data.
 */
package com.dranetix.dranetix2.global

sealed class JnSuccess {
    object Done : JnSuccess()
}
