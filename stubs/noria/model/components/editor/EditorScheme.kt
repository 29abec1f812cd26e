// Stand-in for noria's editor colour scheme keys (the rest of this package is the editor side's).
package noria.model.components.editor

data class TextAttributesKey(val name: String) {
  override fun toString() = name
}

object editorScheme {
  val text = TextAttributesKey("text")
  val transparent = TextAttributesKey("transparent")
  val diffAdded = TextAttributesKey("diffAdded")
  val diffDeleted = TextAttributesKey("diffDeleted")
  val diffModified = TextAttributesKey("diffModified")
  val diffModifiedOriginal = TextAttributesKey("diffModifiedOriginal")
  val diffAddedWord = TextAttributesKey("diffAddedWord")
  val diffDeletedWord = TextAttributesKey("diffDeletedWord")
  val diffModifiedWord = TextAttributesKey("diffModifiedWord")
  val diffAddedEmpty = TextAttributesKey("diffAddedEmpty")
  val diffDeletedEmpty = TextAttributesKey("diffDeletedEmpty")
  val diffConflictWithBorder = TextAttributesKey("diffConflictWithBorder")
}
