package fleet.diff.frontend

import fleet.frontend.ui.internal.uiGallery
import kotlin.test.Test
import kotlin.test.assertEquals

class GalleryTest {
  @Test
  fun `Diff View example shows the sample texts' diff`() = withPlugin {
    // Fails if the gallery has no "Diff View" example.
    val lines = noria.renderOnce(this, uiGallery().examples["Diff View"]!!)
    // the example repeats the diff; each copy: an empty line, then the left side's 17 rows and the right side's 18
    val shown = lines.drop(1).takeWhile { it.isNotEmpty() }
    assertEquals(17 + 18, shown.size)
    assertEquals("   3 │ import com.jetbrains.rhizomedb.*  {diffModified, diffModifiedWord}", shown[2])
    assertEquals("   8 │ interface EditorEntity : SharedEntity {", shown[7])
    // Index 17 + 10 is the right side's row 11.
    assertEquals("  11 │   @CascadeDeleteBy  {diffAddedWord, diffModified}", shown[17 + 10])
    assertEquals("  17 │ val DocumentEntity.editors: Set<EditorEntity> get() = lookup(EditorEntity::document)", shown[17 + 16])
  }
}
