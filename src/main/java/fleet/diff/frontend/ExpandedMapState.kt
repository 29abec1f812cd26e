/*
 * Holds a serializable pair: a persistent map of Boolean flags per file address, plus an optional
 * address to scroll to.
 */
package fleet.diff.frontend

import fleet.api.FileAddress
import fleet.util.PersistentMapSerializer
import kotlinx.collections.immutable.PersistentMap
import kotlinx.serialization.Serializable

/**
 * The keys map needs its own serializer; scrollTo is null when there is no target.
 */
@Serializable
data class ExpandedMapState(
  @Serializable(with = PersistentMapSerializer::class)
  val keys: PersistentMap<FileAddress, Boolean>,
  val scrollTo: FileAddress?,
)
