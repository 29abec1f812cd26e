/*
 * Groups the text attribute keys for highlighting diff fragments and words, split by whether they
 * belong to our side, their side, or both.
 */
package fleet.diff.frontend

import noria.model.components.editor.TextAttributesKey

data class MarkupColors(
  val onlyOurFragment: TextAttributesKey,
  val notOnlyOurFragment: TextAttributesKey,

  val onlyTheirFragment: TextAttributesKey,

  val onlyOurWord: TextAttributesKey,
  val onlyTheirWord: TextAttributesKey,
  val notOnlyOurWord: TextAttributesKey,
)
