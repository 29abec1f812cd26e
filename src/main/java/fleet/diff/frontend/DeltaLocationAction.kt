/*
 * Action that resolves the view location of one delta for the context's editor entity and returns
 * it as a list.
 */
package fleet.diff.frontend

import fleet.frontend.actions.editorEntity

import noria.model.ActionContext

class DeltaLocationAction(private val delta: Delta) : suspend (ActionContext) -> List<Any> {
  override suspend fun invoke(context: ActionContext): List<Any> {
    val editorEntity = context.editorEntity
    // listOfNotNull gives an empty list when no location is found.
    return listOfNotNull(deltaViewLocation(delta, editorEntity))
  }
}
