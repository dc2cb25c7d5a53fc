/*
 * Converts a JSON string field to one of four enum constants and back, with the companion object
 * acting as the serializer registered on the enum. Decoding matches the raw string, and encoding
 * writes the constant's value.
 */
package com.dranetix.dranetix2.model.http.response

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

@Serializable(with = Budget.Companion::class)
enum class Budget(val value: String) {
    C("c"),
    D("d"),
    E("e"),
    V("v");

    // Serializes the enum as its plain string value
    companion object : KSerializer<Budget> {
        /**
         * Declaring a primitive string kind lets formats emit a bare string rather than an object.
         */
        override val descriptor: SerialDescriptor
            get() = PrimitiveSerialDescriptor("quicktype.Budget", PrimitiveKind.STRING)

        /**
         * Matching is case-sensitive, so "C" or an empty string throws IllegalArgumentException.
         */
        override fun deserialize(decoder: Decoder): Budget =
            when (val value = decoder.decodeString()) {
                "c" -> C
                "d" -> D
                "e" -> E
                "v" -> V
                else -> throw IllegalArgumentException("Budget could not parse: $value")
            }

        /**
         * For example, D is written as "d".
         */
        override fun serialize(encoder: Encoder, value: Budget) {
            return encoder.encodeString(value.value)
        }
    }
}
