// Stand-in for Fleet's theme keys: each gives one default value.
package fleet.compose.theme.keys

import androidx.compose.ui.graphics.Color
import fleet.compose.theme.Theme
import fleet.compose.theme.ThemeKey
import fleet.compose.theme.text.TextSpec
import noria.model.components.editor.TextAttributesKey

private fun color(name: String) = ThemeKey(name, Color.Gray)

object ThemeKeys {
  val textPrimary = color("textPrimary")
  val textTertiary = color("textTertiary")
  val islandBackground = color("islandBackground")
  val groupedBackground = color("groupedBackground")
  val separatorDefault = color("separatorDefault")
  val focusRingColor = color("focusRingColor")
  val deltaBackground = color("deltaBackground")
  val deltaExpandedBackground = color("deltaExpandedBackground")
  val diffPreviewBackground = color("diffPreviewBackground")
  val diffPreviewBorder = color("diffPreviewBorder")
  val gitDiffBackgroundDeleted = color("gitDiffBackgroundDeleted")
  val gitDiffBackgroundDeletedInactive = color("gitDiffBackgroundDeletedInactive")
  val gitDiffBackgroundModified = color("gitDiffBackgroundModified")
  val gitDiffBackgroundModifiedInactive = color("gitDiffBackgroundModifiedInactive")
  val listItemBackgroundFocused = color("listItemBackgroundFocused")
  val listItemBackgroundHovered = color("listItemBackgroundHovered")
  val listItemBackgroundSelected = color("listItemBackgroundSelected")
  val listItemTextFocused = color("listItemTextFocused")
  val listItemTextHovered = color("listItemTextHovered")
  val listItemTextSecondary = color("listItemTextSecondary")
  val listItemTextSelected = color("listItemTextSelected")
}

object TextStyleKeys {
  val default = ThemeKey("default", TextSpec("default"))
  val code = ThemeKey("code", TextSpec("code"))
}

class TextAttributes(val backgroundColor: Color?, val decoration: Decoration? = null) {
  class Decoration(val borderColor: Color?)
}

fun Theme.textAttrs(key: TextAttributesKey) = TextAttributes(Color.Gray)
