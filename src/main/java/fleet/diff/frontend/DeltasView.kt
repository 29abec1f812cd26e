/*
 * Renders a scrollable list of file deltas, each shown as a header plaque with a rotating arrow
 * and, when expanded, a body drawn by a caller-supplied renderer. DeltasView builds a focusable
 * list model whose items come from DeltasViewListItemFactory, copies the list cursor into the
 * model's focus state cell and attaches a scroll effect. Each item is drawn by deltaView, which
 * adds the plaque, the optional body and the cursor decorations. FileWithIcon and FilePath format
 * a file name with its parent folder and, for renamed or moved files, the old location struck
 * through. deltaViewLocation works out where navigation should land in a delta's working copy,
 * translating the caret line through a text diff when the current editor shows a different
 * document.
 */
package fleet.diff.frontend

import andel.text.charSequence
import andel.text.textLineAtOffset

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.compositeOver
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.intellij.util.diff.Diff

import fleet.api.FileAddress
import fleet.api.Root
import fleet.api.name
import fleet.api.parent
import fleet.api.relativePath
import fleet.common.document.EditorEntity
import fleet.common.fs.getSeparator
import fleet.compose.foundation.LaunchedBackgroundEffect
import fleet.compose.foundation.text.NoriaTextDecoration
import fleet.compose.runtime.rememberCell
import fleet.compose.theme.ThemeKey
import fleet.compose.theme.components.Delayed
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.Trim
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.buildStringWithMatcher
import fleet.compose.theme.getTheme
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.text.NoriaParagraphStyle
import fleet.compose.theme.text.TextMatching
import fleet.frontend.FeatureFlags
import fleet.frontend.editor.multiCaret
import fleet.frontend.fsd.fileIcon
import fleet.frontend.icons.Icons
import fleet.frontend.maybeStatusColor
import fleet.frontend.navigation.NavigationCaretPosition
import fleet.frontend.navigation.currentLocation
import fleet.frontend.navigation.fileViewId
import fleet.navigation.common.api.ViewLocation

import noria.ClosureContext
import noria.NoriaContext
import noria.StateCell
import noria.memo
import noria.set
import noria.model.CommonTrigger
import noria.model.buildAction
import noria.ui.components.list.ListItemOpts
import noria.ui.components.list.ListViewLayoutStrategy
import noria.ui.components.list.ListViewOptions
import noria.ui.components.list.defaultListItemSpacing
import noria.ui.components.list.listModel
import noria.ui.components.list.listView
import noria.ui.core.boundary
import noria.ui.core.contextActions
import noria.ui.layout.CullingLayout
import noria.ui.layout.Fixed
import noria.ui.layout.FocusFrame
import noria.ui.layout.Positioned

/**
 * Once the model reports at least this many expanded deltas, the scroll effect is told to optimize
 * for many expanded items; the same feature flag also forces this mode.
 */
private const val EXPANDED_ITEM_COUNT_OPTIMIZATION_THRESHOLD = 100
/**
 * Height of a delta's header plaque; bodies and decorations use this plus 6.dp as their top
 * offset.
 */
internal val PlaqueHeight = 40.dp
val IslandCornerRadius = 4.dp

/**
 * Draws the body of an expanded delta. A spacer of deltaPlaqueHeight pushes the patch below the
 * header, unless the height is Dp.Unspecified, in which case the patch starts at the top. A null
 * entry renders only an empty Delayed block.
 */
@Composable
fun renderPatchEntry(
    patchEntry: PatchEntry?,
    focusedElement: StateCell<DeltasViewFocusState?>,
    deltaPlaqueHeight: Dp,
) {
    if (patchEntry != null) {
        Column(modifier = Modifier.fillMaxWidth()) {
            if (deltaPlaqueHeight != Dp.Unspecified) {
                Spacer(Modifier.height(deltaPlaqueHeight))
            }
            patchEntryView(patchEntry, focusedElement)
        }
    } else {
        Delayed { }
    }
}

/**
 * Overload for callers that can only build a PatchEntry: it wraps the builder in a delta renderer
 * that memoizes the entry and passes it to renderPatchEntry together with the focus cell and
 * plaque height.
 */
@Composable
fun <D : Delta> DeltasView(
    modifier: Modifier = Modifier,
    model: DeltasViewModel<D>,
    plaqueRenderer: @Composable NoriaContext.(D, DeltaPlaqueTextColors) -> Unit,
    patchEntryBuilder: @Composable (D) -> PatchEntry?,
) {
    DeltasView(modifier, model, plaqueRenderer) { delta, focusedElement, deltaPlaqueHeight -> // render patch entry for expanded delta
        val patchEntry = memo { patchEntryBuilder(delta) }
        renderPatchEntry(patchEntry, focusedElement, deltaPlaqueHeight)
    }
}

@Composable
fun <D : Delta> DeltasView(
    modifier: Modifier = Modifier,
    model: DeltasViewModel<D>,
    plaqueRenderer: @Composable NoriaContext.(D, DeltaPlaqueTextColors) -> Unit,
    deltaRenderer: @Composable NoriaContext.(D, StateCell<DeltasViewFocusState?>, Dp) -> Unit,
) {
    // For example, with 120 expanded deltas 120 >= 100 holds, so the flag is true even when the
    // feature flag is off; with 99 it depends on the feature flag alone.
    val optimizedForManyExpandedItems = model.state.expandedCount >= EXPANDED_ITEM_COUNT_OPTIMIZATION_THRESHOLD || FeatureFlags.expandGitDiffByDefault
    // The item count equals the number of deltas, and each index is turned into a list item by the
    // factory. The list is focusable but not selectable, so a cursor moves over plaques without
    // any selection.
    val listModel = listModel(
        count = model.items.size,
        state = model.state.listState(),
        options = ListViewOptions(
            selectable = false,
            focusable = true,
            overscroll = ListViewOptions.Overscroll.Full,
            layoutStrategy = ListViewLayoutStrategy.EagerHeightKeyApproximation(true),
            spacing = defaultListItemSpacing(),
        ),
    ) {
        DeltasViewListItemFactory(model, plaqueRenderer, deltaRenderer)(this, it)
    }

    // The list cursor index is mapped to that delta's path and written to the model's focus state,
    // or null when there is no cursor; the index is assumed to be within model.items. The scroll
    // effect then receives the same list model and the optimization flag.
    rememberCell {
        model.state.focusState().set(listModel.cursorItem?.let { index -> DeltasViewFocusState.Delta(model.items[index].path) })
        DeltasViewScrollEffect(model, listModel, optimizedForManyExpandedItems)(this)
    }
    // The island background goes after the caller's modifier. The scroll position is read from and
    // kept in the model's scroll state.
    listView(
        listModel,
        modifier.then(Modifier.background(getTheme()[ThemeKeys.islandBackground])),
        model.state.scrollState())
}

/**
 * The old path is passed only when the delta has a new path that differs from the old one, so
 * added deltas and deltas with an unchanged path show no old location. The name uses the VCS
 * status color when one exists, else the primary text color.
 */
@Composable
fun RowScope.FileWithIcon(
    delta: Delta,
    workspaceRoot: FileAddress? = null,
    colors: DeltaPlaqueTextColors,
) = FileWithIcon(
    address = delta.path,
    oldAddress = delta.oldPath.takeIf { delta.newPath != null && delta.newPath != delta.oldPath },
    workspaceRoot = workspaceRoot,
    nameColor = delta.vcsStatus.maybeStatusColor()?.let { getTheme()[it] } ?: colors.primaryText,
    oldAddressColor = colors.primaryText,
    pathColor = colors.secondaryText,
)

/**
 * Draws the file-type icon for the address, then hands every argument unchanged to FilePath.
 */
@Composable
fun RowScope.FileWithIcon(
    address: FileAddress,
    oldAddress: FileAddress? = null,
    workspaceRoot: FileAddress? = null,
    nameColor: Color,
    pathColor: Color,
    oldAddressColor: Color? = null,
    renderParent: Boolean = true,
    namePrefix: String = "",
    nameSuffix: String = "",
    matcher: TextMatching.Matcher? = null,
) {
    Icon(fileIcon(address))
    FilePath(
        address = address,
        oldAddress = oldAddress,
        workspaceRoot = workspaceRoot,
        nameColor = nameColor,
        pathColor = pathColor,
        oldAddressColor = oldAddressColor,
        renderParent = renderParent,
        namePrefix = namePrefix,
        nameSuffix = nameSuffix,
        matcher = matcher,
    )
}

/**
 * Writes the name first, with prefix and suffix, highlighted by the matcher when one is given, on
 * one line. It then compares parent folders to choose how the parent and the old location follow.
 */
@Composable
fun RowScope.FilePath(
    address: FileAddress,
    oldAddress: FileAddress? = null,
    workspaceRoot: FileAddress? = null,
    nameColor: Color,
    pathColor: Color,
    oldAddressColor: Color? = null,
    renderParent: Boolean = true,
    namePrefix: String = "",
    nameSuffix: String = "",
    matcher: TextMatching.Matcher? = null,
) {
    UiText(
        text = buildStringWithMatcher(text = "$namePrefix${address.name}$nameSuffix",
                                      matcher = matcher,
                                      sourceColor = nameColor),
        color = nameColor,
        style = TextStyleKeys.default,
        paragraphStyle = NoriaParagraphStyle.oneLine,
    )

    // The address must have a parent; `!!` throws for an address without one.
    val parent = address.parent!!
    val oldParent = oldAddress?.parent
    // Because parent is non-null, the first branch can only match when an old address exists in
    // the same folder (a pure rename). A different old folder takes the second branch. With no old
    // address only the parent is shown, and nothing follows when renderParent is false.
    when {
        parent == oldParent -> {
            // here path are in the same folder but one has been renamed
            MovedPath(components = listOf(oldAddress.name),
                      separator = address.getSeparator(),
                      color = oldAddressColor ?: nameColor)
            if (renderParent) {
                FlexiblePath(parent, workspaceRoot, pathColor)
            }
        }
        oldParent != null -> {
            if (renderParent) {
                FlexiblePath(parent, workspaceRoot, pathColor)
            }
            // long relative paths fall back to the path relative to the workspace root
            val relativeOldPath = address
                .relativize(oldAddress)
                .let {
                    // A relative path of 6 components is kept; one of 7 or more is replaced by the
                    // old path relative to the workspace root, but only when a root is given. The
                    // `!!` below throws if the old address is not under that root.
                    if (it.size < 7 || workspaceRoot == null) {
                        it
                    } else {
                        oldAddress.relativePath(workspaceRoot)!!
                    }
                }
            MovedPath(components = relativeOldPath,
                      separator = address.getSeparator(),
                      color = oldAddressColor ?: pathColor)

        }
        renderParent -> {
            FlexiblePath(parent, workspaceRoot, pathColor)
        }
    }
}

/**
 * With relativeTo, shows only the components relative to it, with no root prefix; `!!` throws if
 * the address is not under it. Otherwise shows the root string followed by all components. The
 * path is joined with the address's separator and trimmed in the middle, and weight(1f, false)
 * lets it shrink to the row's remaining width without forcing it to fill.
 */
@Composable
private fun RowScope.FlexiblePath(address: FileAddress, relativeTo: FileAddress? = null, color: Color) {
    val root: Root?
    val components: List<String>
    if (relativeTo != null) {
        root = null
        components = address.relativePath(relativeTo)!!
    } else {
        root = address.path.root
        components = address.path.components
    }

    UiText(
        text = (root?.toString() ?: "") + components.joinToString(address.getSeparator()),
        color = color,
        style = TextStyleKeys.default,
        overflow = Trim.Middle,
        modifier = Modifier.weight(1f, false)
    )
}

/**
 * Shows the old location in parentheses with a strike-through; for example, components ["a", "b"]
 * with separator "/" become "(a/b)". Long text is trimmed in the middle.
 */
@Composable
private fun RowScope.MovedPath(components: List<String>, separator: String, color: Color) {
    UiText(
        text = "(${components.joinToString(separator)})",
        style = TextStyleKeys.default,
        color = color,
        decoration = NoriaTextDecoration(position = NoriaTextDecoration.Position.THROUGH),
        overflow = Trim.Middle,
    )
}

/**
 * The theme color is composited over the island background, so a translucent key blends with the
 * island and not with whatever lies behind. Padding is applied before fillMaxWidth inside the
 * fixed PlaqueHeight.
 */
@Composable
fun DeltaPlaqueModifier(color: ThemeKey<Color>) = Modifier
    .height(PlaqueHeight)
    .background(getTheme()[color].compositeOver(getTheme()[ThemeKeys.islandBackground]),
                RoundedCornerShape(IslandCornerRadius))
    .padding(8.dp)
    .fillMaxWidth()

/**
 * Only the cursor item gets the Toggle Chunk context action, bound to both the Toggle and Confirm
 * triggers, so these shortcuts act on one delta at a time. The dynamic menu item receives the
 * current expanded state and the toggle callback. Other items get a plain Modifier.
 */
@Composable
internal fun NoriaContext.DeltaActionsModifier(
    isCursor: Boolean,
    expanded: Boolean,
    toggleExpanded: (ClosureContext) -> Unit,
): Modifier {
    return if (isCursor) {
        Modifier.contextActions(buildAction(DiffActionIds.ToggleChunk.id, "Toggle Chunk") {
            shortcut(CommonTrigger.Toggle)
            shortcut(CommonTrigger.Confirm)
            dynamic(DeltaActionsModifierMenuItem(expanded, toggleExpanded, this@DeltaActionsModifier))
        })
    } else Modifier
}

/**
 * Draws one list item: the focus subscription, the header plaque with its arrow, and then either
 * the expanded body with an optional focus frame or, for a collapsed cursor item, a decoration
 * strip.
 */
@Composable
internal fun <D : Delta> NoriaContext.deltaView(
    delta: D,
    expanded: Boolean,
    deltaFocusedElement: StateCell<DeltasViewFocusState?>,
    plaqueRenderer: @Composable NoriaContext.(D, DeltaPlaqueTextColors) -> Unit,
    deltaRenderer: @Composable NoriaContext.(D, StateCell<DeltasViewFocusState?>, Dp) -> Unit,
    listItemOpts: ListItemOpts,
    toggleExpanded: (ClosureContext) -> Unit,
) {
    val focused = listItemOpts.isFocused
    val isCursor = listItemOpts.isCursor
    boundary {
        subscribeToDeltaListItemCursor(deltaFocusedElement, delta, isCursor)
        Box(modifier = Modifier.padding(horizontal = 6.dp)) {
            // The arrow rotates from 90° when collapsed to 180° when expanded, animated over 200
            // ms.
            val arrowRotation by animateFloatAsState(targetValue = if (expanded) 180f else 90f, tween(200))
            // 40.dp plaque + 6.dp = 46.dp. This offset is handed to the body renderer and sizes
            // the focus frame and decoration.
            val deltaPlaqueHeight = PlaqueHeight + 6.dp
            val bodyShape = RoundedCornerShape(IslandCornerRadius)
            // Cursor items take the selected colors, which depend on whether the list has focus;
            // other items use the theme's primary and secondary list text colors.
            val plaqueColors = if (isCursor) {
                PlaqueColorSelected(focused)
            } else DeltaPlaqueTextColors(getTheme()[ThemeKeys.textPrimary], getTheme()[ThemeKeys.listItemTextSecondary])

            val bottomBodyShape = RoundedCornerShape(bottomStart = IslandCornerRadius, bottomEnd = IslandCornerRadius)
            Column(modifier = Modifier
                .clip(RoundedCornerShape(IslandCornerRadius))
                .background(getTheme()[ThemeKeys.groupedBackground]),
                   verticalArrangement = Arrangement.spacedBy(0.dp)) {
                boundary {
                    Positioned(
                        left = 0.dp,
                        top = 0.dp,
                        bodyShape = bottomBodyShape,
                        plaqueShape = RoundedCornerShape(IslandCornerRadius),
                        bodyActive = false,
                        modifier = Modifier.fillMaxWidth(),
                        actual = 0.0.dp,
                        content = {
                            Plaque(delta,
                                   plaqueColors,
                                   DeltaPlaqueModifier(
                                       when {
                                           // Background priority: the cursor color wins over the
                                           // expanded color, which wins over the default delta
                                           // background.
                                           isCursor -> CursorColor(focused)
                                           expanded -> ThemeKeys.deltaExpandedBackground
                                           else -> ThemeKeys.deltaBackground
                                       }) then DeltaActionsModifier(isCursor, expanded, toggleExpanded),
                                   plaqueRenderer)
                            Box(Modifier.rotate(arrowRotation)) {
                                Icon(Icons.ElementArrowToExpandDown)
                            }

                        })
                }
                // The body is drawn only when expanded, inside a CullingLayout. The focus ring
                // appears only when the item is both the cursor and focused, and it is limited to
                // the plaque-height band.
                if (expanded) {
                    CullingLayout(modifier = Modifier) {
                        deltaRenderer(delta, deltaFocusedElement, deltaPlaqueHeight)
                    }
                    if (isCursor && focused) {
                        FocusFrame(getTheme()[ThemeKeys.focusRingColor],
                                   shape = bodyShape,
                                   modifier = Modifier.height(deltaPlaqueHeight).fillMaxSize())
                    }
                } else {
                    // A collapsed cursor item gets a 46.dp strip in the expanded background color,
                    // so the cursor stays visible without a body.
                    if (isCursor) {
                        val bodyBackgroundColor = getTheme()[ThemeKeys.deltaExpandedBackground]
                        DeltaDecoration(
                            modifier = Modifier
                                .background(bodyBackgroundColor)
                                .fillMaxWidth()
                                .height(deltaPlaqueHeight))
                    }
                }
            }
        }
    }
}

/**
 * Draws an opaque fixed block 6.dp from the top, full width and 46.dp high, inside a CullingLayout
 * that uses the caller's modifier.
 */
@Composable
internal fun NoriaContext.DeltaDecoration(modifier: Modifier) = boundary {
    val deltaPlaqueHeight = PlaqueHeight + 6.dp
    val bodyShape = RoundedCornerShape(IslandCornerRadius)

    CullingLayout(modifier = modifier) {
        Fixed(left = 0.dp,
              top = 6.dp,
              bodyShape = bodyShape,
              plaqueShape = RoundedCornerShape(6.dp),
              bodyActive = false,
              modifier = Modifier.fillMaxWidth().height(deltaPlaqueHeight),
              opaque = true) {}
    }
}

/**
 * Relaunched whenever isCursor changes. On becoming the cursor, the delta's new path is written to
 * the focus cell, falling back to the old path. A delta with neither path returns early and leaves
 * the cell unchanged; losing the cursor writes nothing.
 */
@Composable
private fun subscribeToDeltaListItemCursor(
    focusElement: StateCell<DeltasViewFocusState?>,
    delta: Delta,
    isCursor: Boolean,
) = LaunchedBackgroundEffect(isCursor) {
    if (isCursor) {
        focusElement.set(delta.newPath?.let(DeltasViewFocusState::Delta)
                         ?: delta.oldPath?.let(DeltasViewFocusState::Delta) ?: return@LaunchedBackgroundEffect)
    }
}

/**
 * Returns null when no working copy editor can be loaded for the delta's path. If the current
 * editor already shows that document, its own location is reused. Otherwise a source location is
 * built: the current editor's text and caret line, or the delta's default location when there is
 * no editor. That source is then mapped onto the working copy editor's location.
 */
suspend fun deltaViewLocation(
    delta: Delta,
    currentEditor: EditorEntity?,
): ViewLocation<*>? {
    val path = delta.path
    return loadWorkingCopyEditor(path)?.let { workingCopyEditor ->
        val sourceLocation = when {
            workingCopyEditor.document == currentEditor?.document -> currentEditor.currentLocation()
            else -> {
                val fromLocation = if (currentEditor != null) {
                    val text = currentEditor.document.text
                    // Converts the primary caret's offset into its line number in the current
                    // editor's text.
                    val line = text.view()
                        .textLineAtOffset(currentEditor.multiCaret.primaryCaret.offset.toInt())
                        .lineNumber
                        .toInt()
                    DeltaLocation.TextAndLine(text, line)
                } else {
                    delta.defaultNavigateLocation()
                }
                workingCopyEditor.currentLocation().run {
                    // A working-copy source carries an offset, which is used directly. A
                    // text-and-line source must be translated into working copy lines first. Any
                    // other kind keeps the working copy editor's current location.
                    when (fromLocation) {
                        is DeltaLocation.WorkingCopy ->
                            copy(navigationPosition = listOf(NavigationCaretPosition.Offset(fromLocation.offset)))
                        is DeltaLocation.TextAndLine -> {
                            val toLineNumber = Diff.translateLine(fromLocation.text.view().charSequence(),
                                                                  workingCopyEditor.document.text.view().charSequence(),
                                                                  fromLocation.line,
                                                                  true)
                            copy(navigationPosition = listOf(NavigationCaretPosition.LineColumn(line = toLineNumber)))
                        }
                        else -> this
                    }
                }
            }
        }
        // Wraps the chosen location in a file view location.
        ViewLocation(fileViewId, sourceLocation)
    }
}
