/*
 * Converts between the enum constants and the JSON strings "contact", "job" and "workorder" using
 * a hand-written serializer in the companion object, which the class annotation registers.
 * Encoding and decoding both use the lowercase value strings.
 */
package com.dranetix.dranetix2.model.http.response

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

@Serializable(with = Type.Companion::class)
enum class Type(val value: String) {
    Contact("contact"),
    Job("job"),
    Workorder("workorder");

    companion object : KSerializer<Type> {
        override val descriptor: SerialDescriptor
            get() = PrimitiveSerialDescriptor("quicktype.Type", PrimitiveKind.STRING)

        /**
         * Matching is exact and case-sensitive, so "Job" or any unknown string throws
         * IllegalArgumentException instead of falling back to a default.
         */
        override fun deserialize(decoder: Decoder): Type =
            when (val value = decoder.decodeString()) {
                "workorder" -> Workorder
                "contact" -> Contact
                "job" -> Job
                else -> throw IllegalArgumentException("Type could not parse: $value")
            }

        /**
         * Writes the value string rather than the constant name, so Workorder becomes "workorder"
         * and decodes back to Workorder.
         */
        override fun serialize(encoder: Encoder, value: Type) {
            return encoder.encodeString(value.value)
        }
    }
}
