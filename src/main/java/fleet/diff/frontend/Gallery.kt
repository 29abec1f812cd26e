/*
 * Builds the per-editor data a diff view draws, and supplies sample content for a UI gallery
 * entry. diffEditorData turns one editor state into a DiffEditorData that holds rendering data, a
 * model and the document's guessed line ending. applyMarkup then layers a DiffEditorMarkup on top
 * of that result. diffViewGalleryExt registers DiffViewGalleryLambda with the gallery, and
 * createExampleText returns two nearly identical sources to diff.
 */
package fleet.diff.frontend

import andel.editor.SimpleEditorState
import andel.text.Text
import andel.text.charSequence

import androidx.compose.runtime.Composable

import fleet.common.document.guessOriginalLineEnding
import fleet.compose.theme.getTheme
import fleet.frontend.ui.internal.uiGallery
import fleet.kernel.plugins.ContributionScope

import noria.NoriaContext
import noria.state
import noria.ui.components.editor.editorData
import noria.ui.components.editor.simpleEditorModel

@Composable
internal fun NoriaContext.diffEditorData(editor: SimpleEditorState): DiffEditorData {
  // The rendering data and the model below are both built from this single state holder, so they
  // read the same editor.
  val editorState = state { editor }
  val theme = getTheme()
  // The whole document is flattened into one String on every call, just to guess its line ending.
  return DiffEditorData(
    editor.editorData(
      editorState = editorState,
      theme = theme
    ),
    simpleEditorModel(editorState),
    editor.document.text.view().charSequence().toString().guessOriginalLineEnding(),
  )
}

internal fun DiffEditorData.applyMarkup(diffEditorMarkup: DiffEditorMarkup): DiffEditorData {
  // Nothing is replaced: the diff intervals, gutter widgets and interlines are added to whatever
  // the editor data already carried, and the result is a new copy.
  return copy(
    data = data.copy(
      markup = data.markup + diffEditorMarkup.intervals,
      gutterWidgets = data.gutterWidgets + diffEditorMarkup.gutterWidgets,
      interlines = data.interlines + diffEditorMarkup.interlines
    )
  )
}

fun ContributionScope.diffViewGalleryExt() {
  uiGallery(DiffViewGalleryLambda)
}

internal fun createExampleText(): Pair<Text, Text> =
  Text.fromString("""
          package fleet.common.document

          import com.jetbrains.rhizomedb.*
          import fleet.util.UID
          import fleet.kernel.SharedEntity
          import fleet.common.user.UserEntity

          interface EditorEntity : SharedEntity {

          var user: UserEntity

          @CascadeDeleteBy
          var document: DocumentEntity
          }

          val DocumentEntity.editors: Set<EditorEntity> get() = lookup(EditorEntity::document)
          val EditorEntity.multiCaretEntity: MultiCaretEntity get() = requireNotNull(lookupOne(MultiCaretEntity::editor))"""
    .trimIndent()) to
          Text.fromString("""
          package fleet.common.document

          import com.jetbrains.rhizomedb.CascadeDeleteBy
          import com.jetbrains.rhizomedb.lookup
          import com.jetbrains.rhizomedb.lookupOne
          import fleet.kernel.SharedEntity
          import fleet.common.user.UserEntity

          interface EditorEntity : SharedEntity {

            @CascadeDeleteBy
            var user: UserEntity

            var document: DocumentEntity
          }

          val DocumentEntity.editors: Set<EditorEntity> get() = lookup(EditorEntity::document)
          val EditorEntity.multiCaretEntity: MultiCaretEntity get() = requireNotNull(lookupOne(MultiCaretEntity::editor))"""
    .trimIndent())
