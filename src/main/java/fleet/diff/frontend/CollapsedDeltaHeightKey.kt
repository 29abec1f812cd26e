package fleet.diff.frontend

// The one height key shared by all collapsed deltas of a list
internal object CollapsedDeltaHeightKey
