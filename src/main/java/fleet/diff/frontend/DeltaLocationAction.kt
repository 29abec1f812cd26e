package fleet.diff.frontend

import fleet.frontend.actions.getEditorEntity

import noria.model.ActionContext

class DeltaLocationAction(private val delta: Delta) : suspend (ActionContext) -> List<Any> {
  override suspend fun invoke(context: ActionContext): List<Any> {
    val editorEntity = context.getEditorEntity()
    return listOfNotNull(deltaViewLocation(delta, editorEntity))
  }
}
