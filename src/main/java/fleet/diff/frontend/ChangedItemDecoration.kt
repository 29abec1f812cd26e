package fleet.diff.frontend

import fleet.compose.theme.components.UiText
import noria.NoriaContext

// A directory shows how many files it holds, when hints are on
internal fun ChangedItem.treeItemDecoration(opts: ChangedItemDisplayOpts): (NoriaContext.() -> Unit)? =
  (this as? ChangedDirectoryItem)?.takeIf { opts.showHint }?.let { dir -> { UiText("${dir.size}") } }

// The children of a tree item are rendered by the tree itself
internal fun treeItemChildren(): NoriaContext.() -> Unit = {}
