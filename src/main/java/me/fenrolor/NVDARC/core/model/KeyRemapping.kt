/*
 * Serializable record pairing a source RemappableKey with its replacement, given a random UUID by
 * default.
 */
package me.fenrolor.NVDARC.core.model

import java.util.UUID
import kotlinx.serialization.Serializable

@Serializable
data class KeyRemapping(
    @Serializable(with = UUIDSerializer::class)
    val id: UUID = UUID.randomUUID(),
    val fromKey: RemappableKey,
    val toKey: RemappableKey
)
